package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.pritafen.app.view.activities.LanguageActivity;
import com.pritafen.app.view.activities.ProfileNewActivity;
import com.pritafen.app.view.activities.SearchNearByUserActivity;
import com.pritafen.app.view.activities.SeedCategoryActivity;
import com.pritafen.app.view.activities.SettingsActivity;
import com.pritafen.app.view.activities.ShowCaseActivity;
import com.pritafen.app.view.activities.SplashScreenActivity;
import com.pritafen.app.view.fragments.AddEventFragment;
import com.pritafen.app.view.fragments.ChatListFragment;
import com.pritafen.app.view.fragments.CreateNewGoyoFragment;
import com.pritafen.app.view.fragments.EditProfileFragment;
import com.pritafen.app.view.fragments.LiveCctvFragment;
import com.pritafen.app.view.fragments.MyEventNewFragment;
import com.pritafen.app.view.fragments.ProfileFragment;
import com.pritafen.app.view.fragments.SettingsFragment;
import com.pritafen.app.view.fragments.ShareLocationFragment;
import com.pritafen.app.view.fragments.ContactListFragment;
import com.pritafen.app.view.fragments.GroupListFragment;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.stub.QBClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The device's contacts, as ContactsContract's phone rows. */
    public static class Contacts extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private TestSupport.Account me, ann, bob;
    private QBClient annClient, bobClient;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        App.getInstance().clearArrayList();
        App.getInstance().setPriavteChatDialogs(null);
        App.getInstance().setGroupChatDialogs(null);
        me = TestSupport.logIn(TestSupport.register("Me"));
        ann = TestSupport.register("Ann");
        bob = TestSupport.register("Bob");
        annClient = TestSupport.other(ann);
        bobClient = TestSupport.other(bob);
        Contacts.rows.add(new Object[]{"Annie", ann.login(), null});
    }

    /** The user creates a dialog with me (a group when named) and says the text in it. */
    private void says(QBClient client, String groupName, String text) throws Exception {
        QBChatDialog request = new QBChatDialog();
        request.setType(groupName == null ? QBDialogType.PRIVATE : QBDialogType.GROUP);
        request.setName(groupName);
        request.setOccupantsIds(Arrays.asList(me.qbId));
        Object[] dialog = new Object[1];
        client.run(() -> QBRestChatService.createChatDialog(request).performAsync(new QBEntityCallback<QBChatDialog>() {
            public void onSuccess(QBChatDialog d, Bundle b) {
                dialog[0] = d;
            }

            public void onError(QBResponseException e) {
                throw new AssertionError(e);
            }
        }));
        TestSupport.idleUntil(() -> dialog[0] != null);
        QBChatMessage m = new QBChatMessage();
        m.setBody(text);
        m.setProperty("save_to_history", "1");
        client.run(() -> {
            if (groupName != null) ((QBChatDialog) dialog[0]).join(null);
            ((QBChatDialog) dialog[0]).sendMessage(m);
        });
        TestSupport.idle();
    }

    private static HomeNewActivity home() {
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        TestSupport.idle();
        return home;
    }

    /** The texts the tab's fragment shows. */
    private static String tab(HomeNewActivity home, Class<? extends Fragment> tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) {
                StringBuilder out = new StringBuilder();
                texts(f.getView(), out);
                return out.toString();
            }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void h1_tabsShowChatsGroupsAndContactsWithBadges() throws Exception {
        says(annClient, null, "hi");
        says(bobClient, "Trip", "tomorrow?");
        HomeNewActivity home = home();
        TestSupport.idleUntil(() -> tab(home, ChatListFragment.class).contains("|Ann|1|hi|"));
        assertEquals("1", text(home, R.id.txtUnreadCountPrivateDialog));
        assertEquals("1", text(home, R.id.txtUnreadCountGroupDialog));
        ViewPager pager = home.findViewById(R.id.vpgr_dashboard);
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        TestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab(home, GroupListFragment.class).contains("|Trip|1|tomorrow?|"));
        tabs.getTabAt(2).select();
        TestSupport.idleUntil(() -> tab(home, ContactListFragment.class).contains("|Annie|"));
        assertTrue(tab(home, ContactListFragment.class).contains("|Annie|" + ann.login() + "|"));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void h2_searchFiltersTheShownTab() throws Exception {
        says(annClient, null, "hi");
        says(bobClient, null, "yo");
        says(annClient, "Trip", "tomorrow?");
        says(bobClient, "Hikes", "at 7");
        HomeNewActivity home = home();
        TestSupport.idleUntil(() -> tab(home, ChatListFragment.class).contains("|Bob|"));
        EditText search = home.findViewById(R.id.edtSearch);
        search.setText("bo");
        TestSupport.idle();
        assertFalse(tab(home, ChatListFragment.class).contains("|Ann|"));
        assertTrue(tab(home, ChatListFragment.class).contains("|Bob|"));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.idle();
        assertEquals("", search.getText().toString());
        assertTrue(tab(home, ChatListFragment.class).contains("|Ann|"));
        search.setText("hik");
        TestSupport.idle();
        String groups = tab(home, GroupListFragment.class);
        assertTrue(groups, groups.contains("|Hikes|") && !groups.contains("|Trip|"));
    }

    @Test
    public void homeMenuOpensEachScreen() throws Exception {
        HomeNewActivity home = home();
        Object[][] items = {{R.id.action_profile, "profile", ProfileFragment.class},
                {R.id.action_edit_profile, "editprofile", EditProfileFragment.class},
                {R.id.action_new_group, "createnewgoyo", CreateNewGoyoFragment.class},
                {R.id.action_my_events, "myevets", MyEventNewFragment.class},
                {R.id.action_add_event, "addevent", AddEventFragment.class},
                {R.id.action_share_location, "sharelocation", ShareLocationFragment.class},
                {R.id.action_live_cctv, "livecctv", LiveCctvFragment.class},
                {R.id.action_settings, "settings", SettingsFragment.class},
                {R.id.action_search_nearby, SearchNearByUserActivity.class}, {R.id.action_seeds, SeedCategoryActivity.class},
                {R.id.action_notification_settings, SettingsActivity.class}, {R.id.action_my_profile, ProfileNewActivity.class}};
        for (Object[] item : items) {
            assertTrue(shadowOf(home).clickMenuItem((Integer) item[0]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            Class<?> expected = item[1] instanceof Class ? (Class<?>) item[1] : ChildActivity.class;
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            if (expected == ChildActivity.class) {
                assertEquals(item[1], intent.getStringExtra("which"));
                ChildActivity shown = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
                TestSupport.idle();
                assertEquals(item[2], shown.getSupportFragmentManager().findFragmentById(R.id.container_child).getClass());
            }
        }
    }

    @Test
    public void a7_logOutThenTheAppStartsLoggedOut() throws Exception {
        HomeNewActivity home = home();
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_logout));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(QBChatService.getInstance().isLoggedIn());
        assertFalse(App.getInstance().getValue(Constants.isLoggedIn, Boolean.class));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        intent = shadowOf(splash).getNextStartedActivity();
        Activity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        language.findViewById(R.id.btn_english).performClick();
        assertEquals(ShowCaseActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }
}
