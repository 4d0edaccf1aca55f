/*
 * Robolectric tests of the home screen: the chats, groups and contacts tabs with their unread
 * badges, messages that arrive while the screen is open, behaviour when every backend fetch fails,
 * search limited to the shown tab, the menu's screens, and logging out. Each test first arranges
 * the other users' dialogs and messages through their own QBClient sessions, then opens
 * HomeNewActivity and waits with idleUntil until a tab's flattened text holds the expected run.
 * The helpers dialog and say act as another user toward the logged-in account. The helpers tab and
 * texts turn a fragment's visible TextViews into one '|'-separated string, which the assertions
 * search with contains.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.*;
import com.pritafen.app.view.fragments.ChatListFragment;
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
import com.quickblox.stub.QBServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The logged-in account and two other registered accounts. Each test's own setUp makes them
     * fresh.
     */
    private TestSupport.Account me, ann, bob;
    /**
     * The other two accounts' chat sessions, used to create dialogs with the logged-in account and
     * to send into them.
     */
    private QBClient annClient, bobClient;

    @Before
    public void setUp() throws Exception {
        // Resets the backend before any account is made, so that each test starts from an empty
        // server.
        TestSupport.backend();
        Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Clears the dialog lists that App caches, so that a tab shows only what this test's
        // server returns.
        App.getInstance().setPriavteChatDialogs(null);
        App.getInstance().setGroupChatDialogs(null);
        // Only this account is logged in on the app. The other two act through their own clients
        // from the next lines on.
        me = TestSupport.logIn(TestSupport.register("Me"));
        ann = TestSupport.register("Ann");
        bob = TestSupport.register("Bob");
        annClient = TestSupport.other(ann);
        bobClient = TestSupport.other(bob);
        // Adds one device contact whose number column holds the first other user's login under a
        // different display name. The contacts tab test can then check that both values appear in
        // the row.
        TestSupport.Contacts.rows.add(new Object[]{"Annie", ann.login(), null});
    }

    /** The user creates a dialog with me (a group when named) and says the text in it. */
    private void says(QBClient client, String groupName, String text) throws Exception {
        // Always creates a new dialog, so two calls for the same user give two dialogs.
        say(client, dialog(client, groupName), text);
    }

    /** The user creates a dialog with me, a group when named. */
    private QBChatDialog dialog(QBClient client, String groupName) throws Exception {
        QBChatDialog request = new QBChatDialog();
        // A null name is the only signal for a private dialog. Any name, even an empty one, makes
        // a group.
        request.setType(groupName == null ? QBDialogType.PRIVATE : QBDialogType.GROUP);
        request.setName(groupName);
        // Only the logged-in account is listed as occupant. The creating client is the dialog's
        // other member.
        request.setOccupantsIds(Arrays.asList(me.qbId));
        // A one-slot array, because the callback cannot assign a local variable. It stays null
        // until the server answers.
        Object[] dialog = new Object[1];
        client.run(() -> QBRestChatService.createChatDialog(request).performAsync(new QBEntityCallback<QBChatDialog>() {
            public void onSuccess(QBChatDialog d, Bundle b) { dialog[0] = d; }

            // Fails the test from inside the callback if the server refuses the dialog.
            public void onError(QBResponseException e) { throw new AssertionError(e); }
        }));
        // Blocks until onSuccess has filled the slot, so the caller always gets a created dialog.
        TestSupport.idleUntil(() -> dialog[0] != null);
        return (QBChatDialog) dialog[0];
    }

    private static void say(QBClient client, QBChatDialog dialog, String text) throws Exception {
        QBChatMessage m = new QBChatMessage();
        m.setBody(text);
        // Asks the server to keep the message in the dialog's history, which lets the chat list
        // show it as last message and count it as unread.
        m.setProperty("save_to_history", "1");
        client.run(() -> {
            // A group dialog must be joined before it accepts a message. Private dialogs are sent
            // to directly.
            if (dialog.getType() == QBDialogType.GROUP) dialog.join(null);
            dialog.sendMessage(m);
        });
        // Lets the main looper run, so the app can handle the message before the test goes on.
        TestSupport.idle();
    }

    /** The texts the tab's fragment shows. */
    private static String tab(HomeNewActivity home, Class<? extends Fragment> tab) {
        // Takes the first fragment of the requested class that the activity's fragment manager
        // holds. A tab that was never created fails with an AssertionError naming the class.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) {
                StringBuilder out = new StringBuilder();
                texts(f.getView(), out);
                return out.toString();
            }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Skips a view that is not VISIBLE together with all its children, so hidden badges and empty
     * rows add nothing. For example, a row with name Ann, badge 1 and last message hi, after any
     * earlier text, adds "|Ann|1|hi|", which is the form the tests look for.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Chats are tab 0, groups tab 1, contacts tab 2. Each badge counts the one unread message sent
     * in its kind of dialog before the screen opened.
     */
    @Test
    public void h1_tabsShowChatsGroupsAndContactsWithBadges() throws Exception {
        says(annClient, null, "hi");
        says(bobClient, "Trip", "tomorrow?");
        HomeNewActivity home = TestSupport.open(HomeNewActivity.class, null);
        TestSupport.idleUntil(() -> tab(home, ChatListFragment.class).contains("|Ann|1|hi|"));
        assertEquals("1", TestSupport.text(home, R.id.txtUnreadCountPrivateDialog));
        assertEquals("1", TestSupport.text(home, R.id.txtUnreadCountGroupDialog));
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        TestSupport.idle();
        assertTrue(tab(home, GroupListFragment.class).contains("|Trip|1|tomorrow?|"));
        tabs.getTabAt(2).select();
        // The contacts tab loads the device contacts after it is selected, so the test waits for
        // the display name and then checks that the login from the same row follows it.
        TestSupport.idleUntil(() -> tab(home, ContactListFragment.class).contains("|Annie|"));
        assertTrue(tab(home, ContactListFragment.class).contains("|Annie|" + ann.login() + "|"));
    }

    @Test
    public void h1_messagesInChatsNeverOpenedReachTheirTabs() throws Exception {
        // Both dialogs exist before home opens, but neither has a message yet, so the chat row
        // first shows the name without a count.
        QBChatDialog chat = dialog(annClient, null), group = dialog(bobClient, "Trip");
        HomeNewActivity home = TestSupport.open(HomeNewActivity.class, null);
        TestSupport.idleUntil(() -> tab(home, ChatListFragment.class).contains("|Ann|"));
        // The message arrives while home is shown, so the row and the badge must update live
        // rather than on reload.
        say(annClient, chat, "hi");
        TestSupport.idleUntil(() -> tab(home, ChatListFragment.class).contains("|Ann|1|hi|"));
        assertEquals("1", TestSupport.text(home, R.id.txtUnreadCountPrivateDialog));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Sent after the groups tab is selected, so the group row must update while that tab is
        // the shown one.
        say(bobClient, group, "tomorrow?");
        TestSupport.idleUntil(() -> tab(home, GroupListFragment.class).contains("|Trip|1|tomorrow?|"));
        assertEquals("1", TestSupport.text(home, R.id.txtUnreadCountGroupDialog));
    }

    @Test
    public void h1_chatsThatCannotLoadCloseTheirProgressAndTakeTyping() throws Exception {
        // With every session gone, each chat fetch the screen makes fails.
        QBServer.get().reset(); // the server has dropped every session
        String goyo = System.getProperty("goyo.baseUrl");
        // The base URL property points at port 1 only while the activity is built. It is restored
        // straight after, so later requests in this and other tests use the normal address.
        System.setProperty("goyo.baseUrl", "http://127.0.0.1:1/"); // and Goyo can't be reached, as offline
        ActivityController<HomeNewActivity> home = Robolectric.buildActivity(HomeNewActivity.class).setup();
        System.setProperty("goyo.baseUrl", goyo);
        // The failure toast shows that the fetch error reached the screen. The checks that follow
        // confirm that the progress dialog was closed on that path.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Something wen't wrong..."));
        TestSupport.idle();
        assertFalse(CommonUtils.progressDialog.isShowing());
        // A typing event for a private dialog, sent synchronously while no list was ever loaded.
        // The test passes as long as handling it does not throw.
        Intent typing = new Intent(Constants.BR_INTENT_IS_TYPING_PRIVATE).putExtra("dialog_id", "1").putExtra("isTyping", true);
        LocalBroadcastManager.getInstance(home.get()).sendBroadcastSync(typing);

        // Resuming fetches the chats again. Destroying before idle makes that answer arrive after
        // the screen is gone, which must not throw.
        home.pause().resume(); // asks for the chats again
        home.pause().stop().destroy(); // and is left before the answer
        TestSupport.idle();
    }

    @Test
    public void h2_searchFiltersTheShownTab() throws Exception {
        says(annClient, null, "hi");
        says(bobClient, null, "yo");
        says(annClient, "Trip", "tomorrow?");
        says(bobClient, "Hikes", "at 7");
        HomeNewActivity home = TestSupport.open(HomeNewActivity.class, null);
        TestSupport.idleUntil(() -> tab(home, ChatListFragment.class).contains("|Bob|"));
        EditText search = home.findViewById(R.id.edtSearch);
        // "bo" matches only the second user's name, so the first user's chat row must disappear.
        search.setText("bo");
        TestSupport.idle();
        assertFalse(tab(home, ChatListFragment.class).contains("|Ann|"));
        assertTrue(tab(home, ChatListFragment.class).contains("|Bob|"));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.idle();
        // Switching tabs clears the search text, and the chats list goes back to showing every
        // row.
        assertEquals("", search.getText().toString());
        assertTrue(tab(home, ChatListFragment.class).contains("|Ann|"));
        // "hik" matches one group name and not the other, so the filter applies to the groups tab
        // now shown.
        search.setText("hik");
        TestSupport.idle();
        String groups = tab(home, GroupListFragment.class);
        assertTrue(groups, groups.contains("|Hikes|") && !groups.contains("|Trip|"));
    }

    @Test
    public void h2_searchOnTheGroupsTabWhenTheGroupsCouldNotBeFetched() throws Exception {
        // The server has lost the app's session, so every fetch fails.
        QBServer.get().reset();
        // Built without TestSupport.open, which leaves the controller at hand for the teardown at
        // the end.
        ActivityController<HomeNewActivity> shown = Robolectric.buildActivity(HomeNewActivity.class).setup();
        HomeNewActivity home = shown.get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.idle();
        assertEquals("Something wen't wrong...", ShadowToast.getTextOfLatestToast());
        EditText search = home.findViewById(R.id.edtSearch);
        // Typing and then clearing a search on lists that never received any dialogs must not
        // throw. The test makes no further assertion.
        search.setText("tr");
        search.setText("");
        TestSupport.idle();
        // Closed, so its lists, which never got their dialogs, hear no later test's messages.
        shown.pause().stop().destroy();
    }

    @Test
    public void homeMenuOpensEachScreen() throws Exception {
        HomeNewActivity home = TestSupport.open(HomeNewActivity.class, null);
        // Pairs each menu item with the simple class name of the fragment that ChildActivity must
        // host in container_child.
        Object[][] children = {{R.id.action_profile, "ProfileFragment"},
                {R.id.action_edit_profile, "EditProfileFragment"}, {R.id.action_new_group, "CreateNewGoyoFragment"},
                {R.id.action_my_events, "MyEventNewFragment"}, {R.id.action_add_event, "AddEventFragment"},
                {R.id.action_share_location, "ShareLocationFragment"}, {R.id.action_live_cctv, "LiveCctvFragment"},
                {R.id.action_settings, "SettingsFragment"}};
        for (Object[] item : children) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(home).clickMenuItem((Integer) item[0]));
            ChildActivity child = TestSupport.next(home, ChildActivity.class);
            assertEquals(item[1], child.getSupportFragmentManager().findFragmentById(R.id.container_child).getClass().getSimpleName());
        }
        // These menu items start their own activities instead of ChildActivity.
        Object[][] activities = {{R.id.action_search_nearby, SearchNearByUserActivity.class},
                {R.id.action_seeds, SeedCategoryActivity.class}, {R.id.action_notification_settings, SettingsActivity.class},
                {R.id.action_my_profile, ProfileNewActivity.class}};
        for (Object[] item : activities) {
            assertTrue(shadowOf(home).clickMenuItem((Integer) item[0]));
            TestSupport.started(home, ((Class<?>) item[1]).asSubclass(Activity.class));
        }
    }

    @Test
    public void a7_logOutThenTheAppStartsLoggedOut() throws Exception {
        HomeNewActivity home = TestSupport.open(HomeNewActivity.class, null);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_logout));
        // Logging out finishes home and logs the chat service out before the splash screen starts.
        assertTrue(home.isFinishing());
        assertFalse(QBChatService.getInstance().isLoggedIn());
        Activity splash = TestSupport.next(home, SplashScreenActivity.class);
        // The splash screen moves on only after a delay, so one second of main-looper time is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity language = TestSupport.next(splash, LanguageActivity.class);
        TestSupport.click(language, R.id.btn_english);
        // English leads to the showcase rather than home, which shows that the logged-in flag was
        // cleared. In the onboarding tests the same button opens home when the flag is set.
        TestSupport.started(language, ShowCaseActivity.class);
    }
}
