/*
 * Robolectric tests of the home screen's Contacts tab. Phone contacts are inserted into a test
 * contacts provider, and accounts are registered on the test backend. contactsTab opens
 * HomeNewActivity on tab 2 and waits for text to appear. row finds a contact's row by its shown
 * name, and the tests check the listing, chat opening, invites, the sync service and the
 * permission paths.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.SyncContactsService;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.util.AccessContacts;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.pritafen.app.view.fragments.ContactListFragment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private TestSupport.Account me;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // Phone contacts that addContact inserts go through this provider at the contacts
        // authority.
        Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
        // The logged-in account is registered as "Me". The invite SMS test expects that name at
        // the start of the message.
        me = TestSupport.logIn(TestSupport.register("Me"));
        // As in a new process: AccessContacts keeps the last list it read.
        ReflectionHelpers.setStaticField(AccessContacts.class, "contactList", null);
    }

    /**
     * A single phone row holding both the display name and the number, stored as given.
     * Normalising is left to the app.
     */
    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** Home with its Contacts tab shown, READ_CONTACTS granted, once the list shows the text. */
    private Activity contactsTab(String shown) throws Exception {
        // Granted before the activity is built, so the tab reads contacts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vpgr_dashboard)).setCurrentItem(2);
        // Polls until the rendered screen text contains the expected string. Callers pass text
        // that only appears once loading is done.
        TestSupport.idleUntil(() -> Start.screen(home).contains(shown));
        return home;
    }

    /** The Contacts tab's row with that name. */
    private View row(Activity home, String text) {
        // Looks only at the list's attached children, so the row must be visible on screen.
        ListView list = (ListView) ((ViewPager) home.findViewById(R.id.vpgr_dashboard)).getChildAt(2).findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) return row;
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void listsAppUsersUnderTheirContactNameThenContactsToInvite() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        addContact("Annie", "+62 " + ann.mobile);
        addContact("Bob", "(555) 010-1234");
        String screen = Start.screen(contactsTab("Bob"));
        // The app user is listed by contact name under the first header, with "+62 " losing its
        // space. The other number is shown normalised: "(555) 010-1234" becomes +15550101234.
        assertTrue(screen, screen.contains("Friends on Pritafen\n  Annie\n  +62" + ann.mobile
                + "\n  Invite friends to Pritafen\n  Bob\n  +15550101234\n"));
    }

    @Test
    public void firstVisitListsAnAppUserWithAProfilePicture() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        QBClient annPhone = TestSupport.other(ann);
        File photo = new File(app.getCacheDir(), "ann.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The picture is uploaded as the registered account's own client, then set as that user's
        // file id.
        QBFile picture = TestSupport.as(annPhone, () -> QBContent.uploadFileTask(photo, false, null, null));
        QBUser withPicture = new QBUser();
        withPicture.setId(ann.qbId);
        withPicture.setFileId(picture.getId());
        TestSupport.as(annPhone, () -> QBUsers.updateUser(withPicture));
        addContact("Annie", "+62" + ann.mobile);
        addContact("Bob", "(555) 010-1234");
        // The whole expected listing is the wait condition, so the picture must not keep the user
        // out of the friends section.
        contactsTab("Friends on Pritafen\n  Annie\n  +62" + ann.mobile + "\n  Invite friends to Pritafen\n  Bob\n");
    }

    @Test
    public void contactsWithoutANameSortFirstUnderTheInviteHeader() {
        ArrayList<ContactListModel> invite = new ArrayList<>();
        // Two names are null, and the others differ in case.
        for (String name : new String[]{null, "Zed", null, "amy", "Bob"}) {
            ContactListModel contact = new ContactListModel();
            contact.setContactName(name);
            invite.add(contact);
        }
        ContactListModel header = invite.get(0);
        List<String> names = new ArrayList<>();
        for (ContactListModel contact : new ContactListFragment().sortAlphabeticallyContacts(invite)) names.add(contact.getContactName());
        // Null names sort first, then names ignoring case: amy, Bob, Zed.
        assertEquals(Arrays.asList(null, null, "amy", "Bob", "Zed"), names);
        // This is an identity check: the first nameless entry is still the object at index 0 of
        // the list passed in.
        assertTrue(invite.get(0) == header);
    }

    @Test
    public void laterVisitFindsAContactWhoJoinedSince() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        addContact("Annie", "+62" + ann.mobile);
        contactsTab("Annie");
        TestSupport.Account bob = TestSupport.register("Bob");
        addContact("Bobby", "+62" + bob.mobile);
        String friends = "Annie\n  +62" + ann.mobile + "\n  Bobby\n  +62" + bob.mobile + "\n  Invite friends";
        // The cache is not reset between the two visits. The second home screen must still pick up
        // the contact added after the first.
        contactsTab(friends);
    }

    @Test
    public void tappingAnAppUserOpensAPrivateChatWithThem() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        addContact("Annie", "+62" + ann.mobile);
        Activity home = contactsTab("Annie");
        row(home, "Annie").findViewById(R.id.llRowContent).performClick();
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat", chat.getStringExtra("which"));
        QBChatDialog dialog = (QBChatDialog) chat.getBundleExtra("dialog").getSerializable("chatDialog");
        // The other account's own view of its private dialogs must hold the same dialog id with
        // the logged-in account as occupant.
        List<QBChatDialog> annDialogs = QBServer.get().getDialogs(TestSupport.other(ann), QBDialogType.PRIVATE, new QBRequestGetBuilder());
        assertEquals(dialog.getDialogId(), annDialogs.get(0).getDialogId());
        assertTrue(annDialogs.get(0).getOccupants().contains(me.qbId));
        assertEquals("" + ann.qbId, chat.getStringExtra("opponentID")); // the chat menu blocks and reports her
        // The Chats tab had no chats cached; the new one is cached for it.
        assertEquals(dialog.getDialogId(), App.getInstance().getPriavteChatDialogs().get(0).getDialogId());
    }

    @Test
    public void afterLoggingOutAndInAsAnotherAccountThePreviousOneIsListed() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        addContact("Annie", "+62" + ann.mobile);
        // This contact's number is the logged-in account's login, so it becomes a listed app user
        // once another account logs in.
        addContact("Myself", me.login());
        Activity home = contactsTab("Annie");
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_logout));
        TestSupport.idle();
        TestSupport.logIn(ann);
        contactsTab("Myself");
    }

    @Test
    public void aChatTheServerRefusesShowsItsError() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        addContact("Annie", "+62" + ann.mobile);
        Activity home = contactsTab("Annie");
        QBServer.get().reset(); // the server has dropped every session
        row(home, "Annie").findViewById(R.id.llRowContent).performClick();
        // The expected alert text, including the line break, is compared exactly.
        String error = "dialog creation errors: \nUnauthorized no session, create one with QBAuth.createSession";
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void invitingAContactWritesThemAnSms() throws Exception {
        addContact("Bob", "+62 812 555 0101");
        Activity home = contactsTab("Bob");
        row(home, "Bob").findViewById(R.id.txtInvite).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Spaces are dropped from "+62 812 555 0101" to give smsto:+628125550101.
        assertEquals("smsto:+628125550101", sms.getDataString());
        // The SMS body begins with the inviter's registered name, "Me".
        assertTrue(sms.getStringExtra("sms_body").startsWith("Me wants you to come on Talkwave."));
    }

    @Test
    public void serviceStoresAUserAddedToTheContactsLater() throws Exception {
        contactsTab("Contacts");
        // Opening the tab starts SyncContactsService. Robolectric only records the start, so the
        // test builds and starts the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncContactsService.class.getName(), started.getComponent().getClassName());
        // flags 0 and startId 1 are passed to onStartCommand.
        Robolectric.buildService(SyncContactsService.class, started).create().startCommand(0, 1);
        TestSupport.Account cid = TestSupport.register("Cid");
        addContact("Cid Home", "+62" + cid.mobile);
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        String[] phone = {"+62" + cid.mobile};
        TestSupport.idleUntil(() -> {
            // Waits for the database row of the new contact's number. FullName must be the
            // registered name, and UserNameSaveInContact must be the contact's name.
            try (Cursor c = db.rawQuery("SELECT FullName, UserNameSaveInContact FROM RegisterUser WHERE Phone = ?", phone)) {
                return c.moveToFirst() && c.getString(0).equals("Cid") && c.getString(1).equals("Cid Home");
            }
        });
    }

    @Test
    public void noContactsToDisplay() throws Exception {
        // With an empty address book, the wait is on the tab's own "Contacts" text and then on the
        // empty toast.
        contactsTab("Contacts");
        TestSupport.idleUntil(() -> ShadowToast.showedToast("No Contacts to display"));
    }

    @Test
    public void refusedPermissionShowsNoContacts() throws Exception {
        addContact("Bob", "+62 812 555 0101");
        Activity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vpgr_dashboard)).setCurrentItem(2);
        // Dexter asks through its own activity; the user refuses there.
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The request's activity class is taken from the started intent and built with that same
        // intent.
        Activity dexter = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Denies the one requested permission, as the user refusing the dialog.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        assertTrue(ShadowToast.showedToast("Sorry!!! Permission Denied"));
        // After the refusal, the existing contact never reaches the screen.
        assertFalse(Start.screen(home).contains("Bob"));
    }
}
