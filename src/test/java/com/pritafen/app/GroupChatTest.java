/*
 * Robolectric tests that drive the app's group chat screens as the logged-in account, while two
 * other registered accounts act through their own QuickBlox stub clients against the stub server.
 * setUp resets the backend, grants contacts permission, clears the App's group dialogs and gives
 * ChatMessageUtils a table on the current App, then registers the accounts. Helpers create a group
 * with an uploaded photo and an opening message, fill the contacts table, open Home, tap the first
 * group row and open the group info screen. Each step then waits on the main looper through idle
 * or idleUntil. Tests assert on views, toasts, dialogs, started intents, and on what the other
 * clients read back from the server.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritafen.app.TestSupport.Account;
import com.pritafen.app.data.ChatMessageUtils;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.pritafen.app.view.fragments.AddFriendsToGroupFragment;
import com.pritafen.app.view.fragments.ChatFragment;
import com.pritafen.app.view.fragments.GroupListFragment;
import com.pritafen.app.view.fragments.ProfileFragment;
import com.pritafen.app.view.fragments.ShowImageFragment;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.pritafen.app.TestSupport.answerDexter;
import static com.pritafen.app.TestSupport.as;
import static com.pritafen.app.TestSupport.click;
import static com.pritafen.app.TestSupport.idle;
import static com.pritafen.app.TestSupport.idleUntil;
import static com.pritafen.app.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chats (issue 10, jobs G1-G11): the user acts through the app's screens, Bob and Cat through their own clients. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * Only me is logged in, so the app's screens act as me; bob and cat act only through the
     * clients below.
     */
    private Account me, bob, cat;
    private QBClient bobClient, catClient;
    /**
     * Set by each group() call to the last uploaded photo; g4 checks the image screen's URL
     * against it and g6 waits for the group to drop its id.
     */
    private QBFile photo;
    /**
     * Granted only by the tests that pick a picture; the refusal test leaves them ungranted so
     * Dexter asks.
     */
    private static final String[] PICTURE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // The Contacts tab asks for this through Dexter as Home opens; granted, Dexter answers at once.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Starts each test with no group dialogs held by App.
        App.getInstance().setGroupChatDialogs(null);
        // ChatMessageUtils keeps the contacts table of the App it first met; each test has a new App and table.
        ReflectionHelpers.setStaticField(ChatMessageUtils.class, "dbHelper", new DBHelper(App.getInstance()));
        me = TestSupport.logIn(TestSupport.register("Me"));
        bob = TestSupport.register("Bob");
        cat = TestSupport.register("Cat");
        // Calls passed to as(...) or run(...) on these clients run as Bob or Cat rather than as
        // me.
        bobClient = TestSupport.other(bob);
        catClient = TestSupport.other(cat);
    }

    /** A group with a photo, owned by the client's user, who says the text in it. */
    private QBChatDialog group(QBClient owner, String name, String text, Integer... members) throws Exception {
        // A new PNG is uploaded on every call, so photo always refers to the latest group built
        // here.
        File png = picture();
        photo = as(owner, () -> QBContent.uploadFileTask(png, false, null, null));
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.GROUP);
        request.setName(name);
        // The photo is stored on the dialog as the file id in text; g6 compares against this same
        // string.
        request.setPhoto(String.valueOf(photo.getId()));
        // The owner is not passed in; g7 and g9 show the server listing the owner first among
        // occupants.
        request.setOccupantsIds(Arrays.asList(members));
        QBChatDialog group = as(owner, () -> QBRestChatService.createChatDialog(request));
        // The opening message gives the group a last message and, for me, an unread count of 1, as
        // g1 checks.
        say(owner, group, text);
        return group;
    }

    /** The client's user joins the group and says the text. */
    private static void say(QBClient client, QBChatDialog group, String text) throws Exception {
        QBChatMessage m = new QBChatMessage();
        m.setBody(text);
        // Kept in history so the chat screen and the list's last message can read it later, as g3
        // and g11 check.
        m.setProperty("save_to_history", "1");
        client.run(() -> {
            // The client joins before sending, since a group message goes only to a joined room.
            group.join(null);
            group.sendMessage(m);
        });
        // Lets the app's main looper handle whatever the message delivered.
        idle();
    }

    /** Puts the accounts in the device contacts table, saved under "<name>y" (Bob as "Boby"). */
    private static void contacts(Account... accounts) {
        DBHelper db = new DBHelper(App.getInstance());
        // The last argument is the saved contact name, so tests find rows as "Boby" or "Caty";
        // qbId and mobile tie the row to the account.
        for (Account a : accounts)
            db.insertUser(a.qbId, "", "", "", 0, "", "", "", a.name, "", a.login(), a.mobile, "", a.name + "y");
    }

    private static Fragment shown(ChildActivity child) {
        // Tests check the type of this fragment to know which screen the single-container activity
        // shows.
        return child.getSupportFragmentManager().findFragmentById(R.id.container_child);
    }

    private static String toast() {
        // Can be null before any toast, which is why the Not found test checks for null first.
        return ShadowToast.getTextOfLatestToast();
    }

    private static File picture() throws Exception {
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 ARGB bitmap is enough for a real PNG that the upload and the picker can take.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Picks a picture in the image picker the click opened: Gallery, then a file. */
    private static void pickPicture(Activity activity) throws Exception {
        // Lets the picker dialog show before it is read as the latest dialog.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        // The gallery request the app started for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers as a gallery would, with RESULT_OK and the file URI of a fresh PNG.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // Lets the screen handle the result, such as showing or uploading the picture.
        idle();
    }

    /** The first row of the Groups tab on a new Home screen. */
    private static View firstGroupRow(HomeNewActivity home) throws Exception {
        idle();
        RecyclerView list = null;
        // The Groups tab is found by fragment type among Home's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof GroupListFragment) list = f.getView().findViewById(R.id.listView);
        // Copied to an effectively final variable so the lambda below can capture it.
        RecyclerView groups = list;
        // Rows load asynchronously, so the wait lasts until at least one is laid out.
        idleUntil(() -> groups.getChildCount() > 0);
        return groups.getChildAt(0);
    }

    /** The chat of the first group on the Groups tab, opened by a tap on its row. */
    private static ChildActivity openFirstGroup() throws Exception {
        // setup runs create, start and resume, so the tabs and their lists start loading.
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        // A tap on the row starts ChildActivity with that group.
        firstGroupRow(home).findViewById(R.id.rowRelative).performClick();
        return open(ChildActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** The first group's info screen, opened from its chat's header, once its members are listed. */
    private static ChildActivity openFirstGroupInfo() throws Exception {
        ChildActivity child = openFirstGroup();
        // The chat header opens the group's info screen.
        click(child, R.id.lName_new);
        memberList(child);
        return child;
    }

    private static ListView memberList(ChildActivity child) throws Exception {
        // Waits for the member list and for more than one adapter row; the member counts elsewhere
        // subtract footer views from this same count.
        idleUntil(() -> child.findViewById(R.id.listGroupMemebers) != null
                && ((ListView) child.findViewById(R.id.listGroupMemebers)).getAdapter().getCount() > 1);
        return child.findViewById(R.id.listGroupMemebers);
    }

    /** The texts of the group messages the client's user receives, once joined. */
    private static List<String> inbox(QBClient client, QBChatDialog group) throws Exception {
        List<String> got = new ArrayList<>();
        // The listener fills the list on the client's side, so callers poll it with idleUntil
        // rather than read it at once.
        client.run(() -> {
            // Joining is needed before group messages reach this client.
            group.join(null);
            group.addMessageListener(new QBChatDialogMessageListener() {
                public void processMessage(String dialogId, QBChatMessage m, Integer senderId) { got.add(m.getBody()); }
                public void processError(String dialogId, QBChatException e, QBChatMessage m, Integer senderId) { }
            });
        });
        return got;
    }

    @Test
    public void g1GroupsTabListsGroups() throws Exception {
        group(bobClient, "Hikers", "see you at 7", me.qbId, cat.qbId);
        View row = firstGroupRow(Robolectric.buildActivity(HomeNewActivity.class).setup().get());
        assertEquals("Hikers", text(row.findViewById(R.id.txtName)));
        assertEquals("see you at 7", text(row.findViewById(R.id.txtLastMessage)));
        // One unread, Bob's opening message.
        assertEquals("1", text(row.findViewById(R.id.txtUnreadCount)));
        ImageView picture = row.findViewById(R.id.imgProfileImage);
        // Passes once the row's image is no longer the user_new placeholder, meaning the group
        // photo was loaded.
        idleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.user_new);
    }

    @Test
    public void g2CreateGroupWithNameAndPhotoThenMembers() throws Exception {
        Account gone = new Account();
        // Id 999 is never registered on the server, so picking Zed makes group creation fail.
        gone.qbId = 999;
        gone.name = "Zed";
        gone.mobile = "81999999";
        contacts(bob, cat, gone);
        shadowOf(App.getInstance()).grantPermissions(PICTURE_PERMISSIONS);
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_new_group);
        // The controller is kept so the screen can be paused, stopped and resumed later in this
        // test.
        ActivityController<ChildActivity> shown = Robolectric.buildActivity(ChildActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ChildActivity child = shown.get();
        idle();
        // Next with an empty name is refused by a toast.
        click(child, R.id.llNext);
        assertEquals("Please enter Group name.", toast());
        ((EditText) child.findViewById(R.id.edtGroupName)).setText("Hikers");
        click(child, R.id.imgGroupPic);
        pickPicture(child);
        // The user leaves the app and comes back, twice, before going on.
        for (int i = 0; i < 2; i++) {
            // A full pause-to-resume round trip; the steps after it check the name and picture
            // still carry on.
            shown.pause().stop().restart().start().resume();
            idle();
        }
        click(child, R.id.llNext);
        // Create with no member picked is refused.
        click(child, R.id.txtCreate);
        assertEquals("Select at least one user", toast());
        ListView friends = child.findViewById(R.id.lstFriends);
        tap(friends, "Zedy");
        tap(friends, "Boby");
        // The title counts picked members: Zed and Bob make 2.
        assertEquals("New Group (2)", text(child.findViewById(R.id.txtName)));
        click(child, R.id.txtCreate);
        // Zed's unknown id makes the server refuse the group.
        assertTrue(toast(), toast().startsWith("dialog creation errors: "));
        // Tapping a picked row again unpicks it.
        tap(friends, "Zedy");
        assertEquals("New Group (1)", text(child.findViewById(R.id.txtName)));
        tap(friends, "Caty");
        assertEquals("New Group (2)", text(child.findViewById(R.id.txtName)));
        RecyclerView picked = child.findViewById(R.id.recHorizontalGroup);
        // Position 1 of the picked strip is Cat, the second member still picked.
        idleUntil(() -> picked.findViewHolderForAdapterPosition(1) != null);
        // Its check icon unpicks Cat from the strip, as the count back to 1 shows.
        picked.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_checked).performClick();
        idle();
        assertEquals("New Group (1)", text(child.findViewById(R.id.txtName)));
        // Only Bob's picture is left among the picked members.
        assertEquals(1, AddFriendsToGroupFragment.getSelectedMembersPic().size());
        click(child, R.id.txtCreate);
        idleUntil(() -> shown(child) instanceof ChatFragment);
        String screen = Start.screen(child);
        assertTrue(screen, screen.contains("Hikers") && screen.contains("You created group Hikers"));
        QBChatDialog seen = as(bobClient, () -> QBRestChatService.getChatDialogs(QBDialogType.GROUP, new QBRequestGetBuilder())).get(0);
        assertEquals("Hikers", seen.getName());
        // Zed and Cat were both unpicked, so the group holds me and Bob.
        assertEquals(Arrays.asList(me.qbId, bob.qbId), seen.getOccupants());
        assertTrue(seen.getPhoto() != null);
        assertTrue(seen.getLastMessage(), seen.getLastMessage().endsWith(" created group Hikers"));
        // The creation also sends Bob a push.
        assertTrue(QBServer.get().pushEvents(bob.qbId).get(0).getMessage().contains("created group"));
    }

    @Test
    public void g2PictureWithoutPermissionsIsRefused() throws Exception {
        // The "which" extra opens the create-group screen directly without going through Home.
        ChildActivity child = open(ChildActivity.class, new Intent(App.getInstance(), ChildActivity.class).putExtra("which", "createnewgoyo"));
        click(child, R.id.imgGroupPic);
        // Dexter is answered with a denial.
        answerDexter(child, false);
        assertEquals("Sorry!!! Permission Denied", toast());
    }

    @Test
    public void g3SendInGroupReachesEveryJoinedMember() throws Exception {
        QBChatDialog group = group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        // Both clients join and listen before me sends, so both should receive it.
        List<String> bobGot = inbox(bobClient, group), catGot = inbox(catClient, group);
        ChildActivity chat = openFirstGroup();
        ((EditText) chat.findViewById(R.id.edtMessage)).setText("on my way");
        click(chat, R.id.lnrSend);
        idleUntil(() -> bobGot.contains("on my way") && catGot.contains("on my way"));
        // Exactly one push reaches Cat, for my message; its text reads sender @ "group" : body.
        idleUntil(() -> QBServer.get().pushEvents(cat.qbId).size() == 1);
        assertEquals("Me @ \"Hikers\" : on my way", QBServer.get().pushEvents(cat.qbId).get(0).getMessage());
        String screen = Start.screen(chat);
        assertTrue(screen, screen.contains("hi all") && screen.contains("on my way"));
    }

    @Test
    public void g4GroupInfoShowsMembersSearchesThemAndOpensThePhoto() throws Exception {
        // With contacts saved, members and the creator show as "Boby" and "Caty".
        contacts(bob, cat);
        QBChatDialog group = group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        // On a device set to another language than English.
        Locale locale = Locale.getDefault();
        // The screen is opened under a German locale, which is restored in finally even if opening
        // fails.
        Locale.setDefault(Locale.GERMANY);
        ChildActivity child;
        try {
            child = openFirstGroupInfo();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("Hikers", text(child.findViewById(R.id.txtGroupName)));
        // The creator is shown by contact name, with the creation date in dd-MM-yyyy.
        assertEquals("Created by Boby, " + new SimpleDateFormat("dd-MM-yyyy").format(group.getCreatedAt()),
                text(child.findViewById(R.id.txtGrpCreatedAt)));
        // Three participants: Bob, me and Cat, with two spaces as the screen writes it.
        assertEquals("3  PARTICIPANTS", text(child.findViewById(R.id.txtParticipantts)));
        click(child, R.id.imgSearchParticipants);
        ((EditText) child.findViewById(R.id.edtSearch)).setText("ca");
        ListView members = child.findViewById(R.id.listGroupMemebers);
        assertEquals(0, rowOf(members, "Caty"));
        // One member row once footer views are left out.
        assertEquals(1, members.getAdapter().getCount() - members.getFooterViewsCount());
        Dialog actions = memberActions(child, "Caty");
        assertEquals("Message Cat", text(actions.findViewById(R.id.txtMessage)));
        // Remove is hidden because me is not the owner.
        assertEquals(View.GONE, actions.findViewById(R.id.txtRemove).getVisibility());
        actions.findViewById(R.id.btnCancel).performClick();
        click(child, R.id.imgGroupPic);
        assertTrue(shown(child) instanceof ShowImageFragment);
        // The photo opens full screen with the group photo's private URL.
        assertEquals(photo.getPrivateUrl(), shown(child).getArguments().getString("imageUrl"));
    }

    @Test
    public void g4BackFromGroupInfoToTheChatShowsNoMenu() throws Exception {
        group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        ChildActivity child = openFirstGroupInfo();
        // Back leaves the info screen for the chat.
        child.onBackPressed();
        idle();
        assertTrue(shown(child) instanceof ChatFragment);
        // Block and report need a private chat's opponent.
        assertEquals(View.GONE, child.findViewById(R.id.imgMenuitem).getVisibility());
    }

    @Test
    public void g5RenameGroup() throws Exception {
        QBChatDialog group = group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        ChildActivity child = openFirstGroupInfo();
        click(child, R.id.imgEditGroupName);
        // The counter is the name's length over a limit of 50: "Hikers" is 6, "Trail crew" 10.
        assertEquals("6/50", text(child.findViewById(R.id.charText)));
        ((EditText) child.findViewById(R.id.etdGrpName)).setText("Trail crew");
        assertEquals("10/50", text(child.findViewById(R.id.charText)));
        // Bob takes me out of the group, so my rename is refused.
        as(bobClient, () -> QBRestChatService.updateGroupChatDialog(group, new QBRequestUpdateBuilder().pullAll("occupants_ids", me.qbId)));
        click(child, R.id.btnOk);
        assertEquals("please try again", toast());
        // Once Bob puts me back, the same rename goes through.
        as(bobClient, () -> QBRestChatService.updateGroupChatDialog(group, new QBRequestUpdateBuilder().pushAll("occupants_ids", me.qbId)));
        click(child, R.id.btnOk);
        // Waits for the info screen to show the group name again after saving.
        idleUntil(() -> child.findViewById(R.id.txtGroupName) != null);
        assertEquals("Trail crew", text(child.findViewById(R.id.txtGroupName)));
        assertEquals("Trail crew", seenBy(bobClient, group).getName());
    }

    @Test
    public void g6ChangeGroupPhoto() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(PICTURE_PERMISSIONS);
        QBChatDialog group = group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        ChildActivity child = openFirstGroupInfo();
        click(child, R.id.imgAddProfilePicLayout);
        pickPicture(child);
        // Passes once the server's photo id differs from the one group() uploaded.
        idleUntil(() -> !seenBy(bobClient, group).getPhoto().equals(String.valueOf(photo.getId())));
    }

    /** The first group's info screen, as openFirstGroupInfo, with the controller that can recreate it. */
    private static ActivityController<ChildActivity> firstGroupInfoScreen() throws Exception {
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        firstGroupRow(home).findViewById(R.id.rowRelative).performClick();
        // The controller is kept so the test can recreate the screen.
        ActivityController<ChildActivity> screen = Robolectric.buildActivity(ChildActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        click(screen.get(), R.id.lName_new);
        memberList(screen.get());
        return screen;
    }

    @Test
    public void renameAnsweredAfterTheScreenWasRecreated() throws Exception {
        QBChatDialog group = group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        ActivityController<ChildActivity> screen = firstGroupInfoScreen();
        ChildActivity child = screen.get();
        click(child, R.id.imgEditGroupName);
        ((EditText) child.findViewById(R.id.etdGrpName)).setText("Trail crew");
        child.findViewById(R.id.btnOk).performClick();
        // The screen is rebuilt before the rename's answer is handled; the rename must still reach
        // the server.
        screen.recreate();
        idleUntil(() -> "Trail crew".equals(seenBy(bobClient, group).getName()));
    }

    private static QBChatDialog seenBy(QBClient member, QBChatDialog group) {
        // Reads the group fresh from the server as that member, not from the app's copy.
        return as(member, () -> QBRestChatService.getChatDialogById(group.getDialogId()));
    }

    /** The position of the row that shows the name. */
    private static int rowOf(ListView list, String name) {
        // Footer views are skipped; getView with no recycled view inflates each row, so no layout
        // is needed.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            if (name.equals(text(list.getAdapter().getView(i, null, list).findViewById(R.id.txtName)))) return i;
        // Fails the test when no row shows the name.
        throw new AssertionError("no row " + name);
    }

    private static void tap(ListView list, String name) {
        View row = list.getAdapter().getView(rowOf(list, name), null, list);
        (row.findViewById(R.id.llRowContent) != null ? row.findViewById(R.id.llRowContent) : row).performClick();
    }

    @Test
    public void g7OwnerAddsParticipantAndInvitesContact() throws Exception {
        // A stub contacts provider is registered under the Contacts authority, so the app's phone
        // query reads it.
        Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
        ContentValues dan = new ContentValues();
        dan.put(Phone.DISPLAY_NAME, "Dan");
        dan.put(Phone.NUMBER, "+6281999000");
        // Dan exists only in the device contacts and has no account, so adding him leads to an
        // invitation.
        App.getInstance().getContentResolver().insert(Phone.CONTENT_URI, dan);
        contacts(bob, cat);
        // Me owns this group, so the add-participant option is offered.
        QBChatDialog group = group(QBClient.current(), "Hikers", "hi all", bob.qbId);
        ChildActivity child = openFirstGroupInfo();
        click(child, R.id.rela);
        ListView list = child.findViewById(R.id.lstFriends);
        // The list sits in a scroll view and is made as tall as its rows, so every row is laid out.
        idleUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        click(child, R.id.txtCreate);
        // Nothing new picked is refused.
        assertEquals("Select at least one new user", toast());
        tap(list, "Caty");
        tap(list, "Dan");
        click(child, R.id.txtCreate);
        // A ProgressDialog is also an AlertDialog, so the wait skips the loading dialog and stops
        // at the invitation.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(invite).getMessage().toString().contains("Do you want to sent invitation"));
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting opens an SMS to Dan's number.
        assertEquals("smsto:+6281999000;", shadowOf(child).getNextStartedActivity().getDataString());
        // Cat was added on the server; Dan was not, having no account.
        assertEquals(Arrays.asList(me.qbId, bob.qbId, cat.qbId), seenBy(catClient, group).getOccupants());
        assertTrue(shown(child) instanceof ChatFragment);
    }

    /** Taps the member on the group info screen, once listed, and returns the dialog of actions. */
    private static Dialog memberActions(ChildActivity child, String name) throws Exception {
        ListView members = memberList(child);
        int i = rowOf(members, name);
        // Item position i of the member list, as found by name.
        members.performItemClick(null, i, i);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void g8MemberActionsProfileMessageRemove() throws Exception {
        contacts(bob, cat);
        // Me owns this group, so the remove action is shown.
        QBChatDialog group = group(QBClient.current(), "Hikers", "hi all", bob.qbId, cat.qbId);
        ChildActivity child = openFirstGroupInfo();
        Dialog actions = memberActions(child, "Boby");
        assertEquals("Message Bob", text(actions.findViewById(R.id.txtMessage)));
        actions.findViewById(R.id.txtProfileInfo).performClick();
        idle();
        assertTrue(shown(child) instanceof ProfileFragment);
        // Back returns from Bob's profile to the info screen.
        child.onBackPressed();
        memberActions(child, "Boby").findViewById(R.id.txtMessage).performClick();
        idleUntil(() -> shadowOf(child).peekNextStartedActivity() != null);
        // The chat opened for Bob is passed in the "dialog" bundle under "chatDialog"; it is a
        // private chat of me and Bob.
        QBChatDialog chat = (QBChatDialog) shadowOf(child).getNextStartedActivity().getBundleExtra("dialog").getSerializable("chatDialog");
        assertEquals(Arrays.asList(me.qbId, bob.qbId), chat.getOccupants());
        actions = memberActions(child, "Boby");
        assertEquals("Remove Bob", text(actions.findViewById(R.id.txtRemove)));
        actions.findViewById(R.id.txtRemove).performClick();
        // Bob is gone from the server's occupants as Cat reads them.
        idleUntil(() -> seenBy(catClient, group).getOccupants().equals(Arrays.asList(me.qbId, cat.qbId)));
    }

    @Test
    public void g9LeaveGroup() throws Exception {
        QBChatDialog group = group(bobClient, "Hikers", "hi all", me.qbId, cat.qbId);
        ChildActivity child = openFirstGroupInfo();
        // Delete is hidden for a member who is not the owner.
        assertEquals(View.GONE, child.findViewById(R.id.btnDeleteGroup).getVisibility());
        click(child, R.id.btnLeaveGroup);
        idleUntil(child::isFinishing);
        QBChatDialog seen = seenBy(bobClient, group);
        assertEquals(Arrays.asList(bob.qbId, cat.qbId), seen.getOccupants());
        // Leaving posts a notice that ends with "Me {{info}} left".
        assertTrue(seen.getLastMessage(), seen.getLastMessage().endsWith("Me {{info}} left"));
    }

    @Test
    public void g10OwnerDeletesGroup() throws Exception {
        group(QBClient.current(), "Hikers", "hi all", bob.qbId, cat.qbId);
        ChildActivity child = openFirstGroupInfo();
        click(child, R.id.btnDeleteGroup);
        idleUntil(child::isFinishing);
        // Deleted on the server: Bob has no group left.
        assertTrue(as(bobClient, () -> QBRestChatService.getChatDialogs(QBDialogType.GROUP, new QBRequestGetBuilder())).isEmpty());
    }

    private static boolean loading() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // True only while a progress dialog is still showing.
        return shown instanceof ProgressDialog && shown.isShowing();
    }

    @Test
    public void groupDeletedByItsOwnerStillShowsItsInfoAndALeaveFailsWithoutHanging() throws Exception {
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.GROUP);
        request.setName("Hikers");
        request.setOccupantsIds(Arrays.asList(me.qbId, cat.qbId));
        QBChatDialog group = as(bobClient, () -> QBRestChatService.createChatDialog(request));
        say(bobClient, group, "hi all");
        ChildActivity child = openFirstGroup();
        // Bob deletes the group on the server after me already opened its chat.
        bobClient.run(() -> QBChatService.getInstance().getGroupChatManager().deleteDialog(group.getDialogId(), true, null));
        idle();
        click(child, R.id.lName_new);
        ListView members = memberList(child);
        // The info screen still lists all three members from the dialog the app holds.
        assertEquals(3, members.getAdapter().getCount() - members.getFooterViewsCount());
        assertFalse(loading());
        click(child, R.id.btnLeaveGroup);
        // Leaving fails on the server with a "Not found" toast.
        idleUntil(() -> toast() != null && toast().contains("Not found"));
        // The loading dialog is closed and the screen stays open after the failure.
        assertFalse(loading());
        assertFalse(child.isFinishing());
    }

    @Test
    public void deleteAnsweredAfterTheScreenWasRecreated() throws Exception {
        group(QBClient.current(), "Hikers", "hi all", bob.qbId, cat.qbId);
        ActivityController<ChildActivity> screen = firstGroupInfoScreen();
        screen.get().findViewById(R.id.btnDeleteGroup).performClick();
        // Recreated before the delete is answered; the deletion must still reach the server.
        screen.recreate();
        idleUntil(() -> as(bobClient, () -> QBRestChatService.getChatDialogs(QBDialogType.GROUP, new QBRequestGetBuilder())).isEmpty());
    }

    /** A group notice by the account as the app words it (QBChatDialogImpl.sendNotifyMsgInGroup). */
    private static String notice(Account by, String info) {
        // For an account with id 7 named Bob and info " left", gives "{{notify}}7{{user}}Bob
        // {{info}} left".
        return "{{notify}}" + by.qbId + "{{user}}" + by.name + " {{info}}" + info;
    }

    @Test
    public void g11NoticesReadWithContactNamesInListAndChat() throws Exception {
        contacts(bob, cat);
        // Home is already open before the group exists, so the group arrives while it runs.
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        idle();
        // The opening message is itself a creation notice.
        QBChatDialog group = group(bobClient, "Hikers", notice(bob, " created group Hikers"), me.qbId, cat.qbId);
        QBChatMessage created = QBHelper.createChatNotificationForGroupChatCreation(group);
        created.setRecipientId(me.qbId);
        // A system message tells me about the new group, as the app does on creation.
        bobClient.run(() -> QBChatService.getInstance().getSystemMessagesManager().sendSystemMessage(created));
        View row = firstGroupRow(home);
        assertEquals("Hikers", text(row.findViewById(R.id.txtName)));
        // The notice is shown with Bob's contact name and without its markers.
        assertEquals("Boby created group Hikers", text(row.findViewById(R.id.txtLastMessage)));
        // Each pair is a raw notice and the text expected in the list; the unknown id 99 keeps its
        // own name, Dan.
        String[][] notices = {
                {notice(cat, " left"), "Caty left"},
                {notice(bob, "{{added}}" + cat.qbId + "{{user}}Cat, 99{{user}}Dan"), "Boby added Caty, Dan"},
                {notice(bob, "{{removed}}" + cat.qbId + "{{user}}Cat"), "Boby removed Caty"}};
        RecyclerView list = (RecyclerView) row.getParent();
        for (String[] notice : notices) {
            // Cat's leave notice is sent by Cat; the others by Bob.
            say(notice[0].contains("Cat {{info}}") ? catClient : bobClient, group, notice[0]);
            // The list's first row must show each notice in turn.
            idleUntil(() -> notice[1].equals(text(list.getChildAt(0).findViewById(R.id.txtLastMessage))));
        }
        firstGroupRow(home).findViewById(R.id.rowRelative).performClick();
        String screen = Start.screen(open(ChildActivity.class, shadowOf(home).getNextStartedActivity()));
        assertTrue(screen, screen.contains("Boby created group Hikers") && screen.contains("Caty left")
                && screen.contains("Boby added Caty, Dan") && screen.contains("Boby removed Caty"));
    }

    @Test
    public void newGroupWithoutMessagesShowsNoLastMessage() throws Exception {
        group(bobClient, "Hikers", "see you at 7", me.qbId);
        group(catClient, "Cooks", "bring salt", me.qbId);
        RecyclerView list = (RecyclerView) firstGroupRow(Robolectric.buildActivity(HomeNewActivity.class).setup().get()).getParent();
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.GROUP);
        request.setName("Quiet");
        request.setOccupantsIds(Arrays.asList(me.qbId));
        // A third group with no message at all, announced by a system message.
        QBChatMessage created = QBHelper.createChatNotificationForGroupChatCreation(as(bobClient, () -> QBRestChatService.createChatDialog(request)));
        created.setRecipientId(me.qbId);
        bobClient.run(() -> QBChatService.getInstance().getSystemMessagesManager().sendSystemMessage(created));
        // The new group is placed at the top of the list.
        idleUntil(() -> "Quiet".equals(text(list.getChildAt(0).findViewById(R.id.txtName))));
        // With no message, the row shows an empty last message.
        assertEquals("", text(list.getChildAt(0).findViewById(R.id.txtLastMessage)));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
