/*
 * Robolectric tests that drive the home screen's Chats tab and the chat screen, ChildActivity,
 * against the in-process QBServer, with a second QBClient acting as Ann. Before each test, setUp
 * registers and logs in Me, registers Ann, has Ann open a private dialog with Me, starts recording
 * what Ann receives and has her send "hello there". Each test therefore starts with one dialog
 * holding one message. The helpers build on one another: chats starts HomeNewActivity and waits
 * for its list, and openChat taps a row and starts ChildActivity from the intent that tap
 * produced. openChat keeps that screen in the chat field, which messages, shown, send, longPress
 * and menu all read. Blocking is checked on screen and through the block list DataManager returns.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pritafen.app.data.DataManager;
import com.pritafen.app.model.BlockUserListRequest;
import com.pritafen.app.model.BlockedUserList;
import com.pritafen.app.util.AccessContacts;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.pritafen.app.view.activities.TestBlockQbActivity;
import com.pritafen.app.view.fragments.ChatFragment;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.pritafen.app.TestSupport.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat jobs P1-P9, blocking S1/S2 and TestBlockQbActivity, from the Chats tab, with Ann as the other person. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    /**
     * Me is the signed-in device user; Ann is only registered and acts through her own client.
     */
    private TestSupport.Account me, ann;
    /**
     * Calls run through this client, directly or via as, are made as Ann.
     */
    private QBClient annClient;
    private QBChatDialog annDialog;
    /**
     * Filled by the listener from inbox, so assertions see messages that arrive after setUp
     * returns.
     */
    private List<String> annGot;
    /**
     * Seconds, starting an hour before class load; static, so it keeps rising across tests, and
     * says pre-increments it so every message gets a later send date than the one before.
     */
    private static long clock = System.currentTimeMillis() / 1000 - 3600;
    /**
     * Null until chats runs; openChat reuses it when set, so tests reset it to null to get a fresh
     * Chats tab.
     */
    private HomeNewActivity home;
    /**
     * The screen last started by openChat; the message, visibility, send and menu helpers all act
     * on it.
     */
    private ChildActivity chat;

    @Before
    public void setUp() throws Exception {
        // Called before any account is registered or logged in below.
        TestSupport.backend();
        // The device's contact book, empty: the other users are strangers.
        Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
        // Granted up front so the app can read contacts and phone state without a permission
        // prompt.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // As in a new process: AccessContacts keeps the last contact list it read.
        ReflectionHelpers.setStaticField(AccessContacts.class, "contactList", null);
        // Only Me is logged in on the device; Ann is registered and then used through her own
        // client.
        me = TestSupport.logIn(TestSupport.register("Me"));
        ann = TestSupport.register("Ann");
        annClient = TestSupport.other(ann);
        // Ann creates the dialog, with Me as its one listed occupant.
        annDialog = dialogOf(annClient, me.qbId);
        // The listener is attached before anything is sent; sentTextShowsReachesAnn expects it to
        // hold only Me's "hi ann", so Ann's own messages are not counted.
        annGot = inbox(annClient, annDialog);
        // This message puts the dialog on Me's Chats tab and is the oldest history entry, as
        // pullingDownLoadsOlderHistory checks.
        says(annClient, annDialog, "hello there");
    }

    /**
     * Returns the dialog the server created, not the request object.
     */
    private static QBChatDialog dialogOf(QBClient client, int with) throws Exception {
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.PRIVATE);
        request.setOccupantsIds(Collections.singletonList(with));
        // as runs the REST call under the given client and hands back its result.
        return as(client, () -> QBRestChatService.createChatDialog(request));
    }

    /** The bodies of the messages the client gets in the dialog. */
    private static List<String> inbox(QBClient client, QBChatDialog dialog) throws Exception {
        // The caller gets this same list, and the listener keeps appending to it after the method
        // returns.
        List<String> got = new ArrayList<>();
        // Registered through client.run so the listener belongs to that client's session and not
        // to Me's.
        client.run(() -> dialog.addMessageListener(new QBChatDialogMessageListener() {
            public void processMessage(String id, QBChatMessage m, Integer from) { got.add(m.getBody()); }
            // Errors are ignored, so a failed delivery just leaves no entry.
            public void processError(String id, QBChatException e, QBChatMessage m, Integer from) { }
        }));
        return got;
    }

    private static void says(QBClient client, QBChatDialog dialog, String text) throws Exception {
        QBChatMessage m = new QBChatMessage();
        m.setBody(text);
        // Marks the message to be saved to server history, which the chat screen loads and the
        // Chats tab shows as last message.
        m.setProperty("save_to_history", "1");
        // Example: with 30 messages sent in a row, each gets a date one second after the one
        // before.
        m.setDateSent(++clock);
        client.run(() -> dialog.sendMessage(m));
        // Lets delivery and the UI updates it triggers finish before the caller asserts.
        TestSupport.idle();
    }

    /** The home screen's Chats tab, once its list is filled. */
    private ListView chats() throws Exception {
        // setup runs create, start and resume; the screen is kept in home so openChat can reuse
        // it.
        home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listView);
        // Waits for the first rows, then drains whatever work is still queued so counts and texts
        // are final.
        TestSupport.idleUntil(() -> list.getCount() > 0);
        TestSupport.idle();
        return list;
    }

    /**
     * Asks the adapter for a fresh view, so this works whether or not the list has laid out its
     * children.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row of the Chats tab and starts the chat screen from the intent it sent. */
    private ActivityController<ChildActivity> openChat(int position) throws Exception {
        // A null home builds a new Chats tab through chats; otherwise the current list is reused.
        // The click goes to the row's rowRelative view.
        row(home == null ? chats() : home.findViewById(R.id.listView), position).findViewById(R.id.rowRelative).performClick();
        // Robolectric records started activities instead of launching them; this takes the
        // recorded intent so the test can start the screen itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned so callers can recreate or destroy the screen.
        ActivityController<ChildActivity> controller = Robolectric.buildActivity(ChildActivity.class, next).setup();
        chat = controller.get();
        TestSupport.idle();
        return controller;
    }

    /** The texts of the message rows shown in the chat. */
    private String messages() {
        // Builds a transcript with one line per row, used both for contains checks and as the
        // assertion message.
        ListView list = chat.findViewById(R.id.listView);
        String out = "";
        for (int i = 0; i < list.getCount(); i++) out += allTexts(row(list, i)) + "\n";
        return out;
    }

    private static String allTexts(View view) {
        // Hidden views and everything under them add nothing, so text that is not on screen is
        // never matched.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each visible TextView adds its text and a space; a row showing "A" then "B" yields "A B
        // ".
        String out = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out += allTexts(((ViewGroup) view).getChildAt(i));
        return out;
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private boolean shown(int id) {
        return chat.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void send(String text) {
        ((TextView) chat.findViewById(R.id.edtMessage)).setText(text);
        // Sending is triggered by clicking lnrSend after the text is typed into edtMessage.
        chat.findViewById(R.id.lnrSend).performClick();
        TestSupport.idle();
    }

    private void longPress(int position) {
        ListView list = chat.findViewById(R.id.listView);
        // Calls the long-click listener directly with a fresh row view, passing the position as
        // the id too; each call selects one more row, as selectedMessagesAreCopiedOrDeleted relies
        // on.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    private static void expectToast(String text) throws InterruptedException {
        // Waits rather than checks once, because the toast often follows async work.
        TestSupport.idleUntil(() -> ShadowToast.showedToast(text));
    }

    /**
     * Reads Me's block list from the backend, waits for the first result and returns the blocked
     * ids as strings, so callers compare them with String.valueOf of a qbId.
     */
    private List<String> blockedByMe() {
        BlockUserListRequest request = new BlockUserListRequest();
        request.setUser_id(String.valueOf(me.qbId));
        List<String> ids = new ArrayList<>();
        for (BlockedUserList user : new DataManager().blockUserList(me.authKey, request).blockingFirst().getData().getBlockedUsers())
            ids.add(user.getId());
        return ids;
    }

    /**
     * Bob writes after setUp's message, so his dialog is the newest row and Ann's is row 1.
     */
    @Test
    public void chatsTabListsDialogsNewestFirstAndRefreshesOnNewMessage() throws Exception {
        TestSupport.Account bob = TestSupport.register("Bob");
        QBClient bobClient = TestSupport.other(bob);
        says(bobClient, dialogOf(bobClient, me.qbId), "later from bob");
        ListView list = chats();
        assertEquals(2, list.getCount());
        View first = row(list, 0);
        assertEquals("Bob", text(first, R.id.txtName));
        assertEquals("later from bob", text(first, R.id.txtLastMessage));
        // One unread from Bob on his row; the tab's total of 2 adds Ann's one unread message.
        assertEquals("1", text(first, R.id.txtUnreadCount));
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.txtUnreadCountPrivateDialog));
        // A chat once opened keeps QBHelper's listener, so its new messages refresh the list.
        openChat(1).pause().stop().destroy();
        // The closed chat screen is no longer held by the chat service's privacy-list listeners.
        Map<String, List<Object>> listeners = ReflectionHelpers.getField(QBClient.current(), "listeners");
        // Only listeners kept under the "privacy" key are checked; a missing key counts as none.
        for (Object listener : listeners.getOrDefault("privacy", Collections.emptyList()))
            assertFalse(listener instanceof ChatFragment || listener instanceof ChildActivity);
        // Ann's new message must move her row back to the top with the new text.
        says(annClient, annDialog, "news from ann");
        TestSupport.idleUntil(() -> "news from ann".equals(text(row(list, 0), R.id.txtLastMessage)));
        assertEquals("Ann", text(row(list, 0), R.id.txtName));
    }

    @Test
    public void tappingARowOpensTheChatWithHeaderAndHistory() throws Exception {
        // The controller is kept so the screen can be recreated, as on rotation.
        ActivityController<ChildActivity> controller = openChat(0);
        assertEquals("Ann", text(chat.findViewById(R.id.toolbar_child), R.id.txtName_sec));
        // Offline because Ann has not confirmed the presence subscription;
        // annsMessagesTypingAndPresenceShowWhileOpen covers the confirmed case.
        assertEquals("offline", text(chat.findViewById(R.id.toolbar_child), R.id.txtStatus_sec));
        assertTrue(messages(), messages().contains("hello there"));
        // Turned, the screen keeps its one chat and the chat's header.
        chat = controller.recreate().get();
        TestSupport.idle();
        // Counts ChatFragments after recreation; exactly one means recreating did not add a
        // second.
        int chats = 0;
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) if (f instanceof ChatFragment) chats++;
        assertEquals(1, chats);
        assertTrue(shown(R.id.secondary_toolbar));
        assertFalse(shown(R.id.primary_toolbar));
    }

    @Test
    public void sentTextShowsReachesAnnAndPushesToHerUnlessNotConnected() throws Exception {
        openChat(0);
        // The send bar stays hidden until the message request is accepted.
        chat.findViewById(R.id.btn_accept).performClick();
        TestSupport.idleUntil(() -> shown(R.id.llSend));
        send("hi ann");
        assertTrue(messages(), messages().contains("hi ann"));
        // The input is empty after a send.
        assertEquals("", text(chat.findViewById(R.id.llSend), R.id.edtMessage));
        // Ann got exactly the one message.
        assertEquals(Collections.singletonList("hi ann"), annGot);
        TestSupport.idleUntil(() -> !QBServer.get().pushEvents(ann.qbId).isEmpty());
        // The push Ann gets is the sender's name, " : " and the text.
        assertEquals("Me : hi ann", QBServer.get().pushEvents(ann.qbId).get(0).getMessage());
        // With the chat connection logged out, the next send must show the toast and leave annGot
        // at one entry.
        QBChatService.getInstance().logout(null);
        TestSupport.idle();
        send("lost");
        expectToast("Can't send a message, You are not connected to chat");
        assertEquals(1, annGot.size());
    }

    @Test
    public void annsMessagesTypingAndPresenceShowWhileOpen() throws Exception {
        openChat(0);
        says(annClient, annDialog, "are you there?");
        assertTrue(messages(), messages().contains("are you there?"));
        // A typing notification from Ann replaces the header status with "typing...".
        annClient.run(() -> annDialog.sendIsTypingNotification());
        TestSupport.idle();
        assertEquals("typing...", text(chat.findViewById(R.id.toolbar_child), R.id.txtStatus_sec));
        // Opening the chat asked for Ann's presence; once she confirms, it shows.
        annClient.run(() -> QBChatService.getInstance().getRoster(QBRoster.SubscriptionMode.mutual, null).confirmSubscription(me.qbId));
        // Lets the confirmation reach Me before the status is checked.
        TestSupport.idle();
        assertEquals("online", text(chat.findViewById(R.id.toolbar_child), R.id.txtStatus_sec));
    }

    @Test
    public void pullingDownLoadsOlderHistory() throws Exception {
        // Thirty more messages after setUp's one, 31 in all.
        for (int i = 1; i <= 30; i++) says(annClient, annDialog, "m" + i);
        openChat(0);
        ListView list = chat.findViewById(R.id.listView);
        // The first page shows 25 rows, the newest 25 of the 31.
        assertEquals(25, list.getCount());
        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipe);
        // A pull that fails (the REST session has lapsed) loads nothing; once renewed, the next pull gets the older page once.
        Object session = ReflectionHelpers.getField(QBClient.current(), "sessionUserId");
        // The lapse is made by clearing the client's session user; it is put back before the
        // second pull.
        ReflectionHelpers.setField(QBClient.current(), "sessionUserId", null);
        // Calls the layout's private refresh listener directly instead of simulating a swipe.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The failed pull must end in a showing AlertDialog with the message below.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something wen't wrong.Please try after some time", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        ReflectionHelpers.setField(QBClient.current(), "sessionUserId", session);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Twenty-five shown plus the six older ones gives 31; the extra idle and exact count show
        // the page is not added twice.
        TestSupport.idleUntil(() -> list.getCount() >= 31);
        TestSupport.idle();
        assertEquals(31, list.getCount());
        // The oldest message, setUp's, is now the top row.
        assertTrue(allTexts(row(list, 0)).contains("hello there"));
    }

    /** The request bar's button tapped while Ann's QuickBlox user can't be fetched: the progress closes with the problem toast. */
    private void tapWithAnnGone(int button) throws Exception {
        // Removing Ann from QBServer's users map makes looking up her user fail.
        Map<Integer, Object> users = ReflectionHelpers.getField(QBServer.get(), "users");
        Object annUser = users.remove(ann.qbId);
        // Cleared so an earlier identical toast cannot end the wait.
        ShadowToast.reset();
        chat.findViewById(button).performClick();
        expectToast(chat.getString(R.string.problem));
        // The progress, the latest dialog, must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Ann is put back under the same id so the steps that follow work.
        users.put(ann.qbId, annUser);
    }

    @Test
    public void requestBarTellsWhenAnnCannotBeFetched() throws Exception {
        openChat(0);
        // Accept and block both fail while Ann is missing, and the request bar stays.
        tapWithAnnGone(R.id.btn_accept);
        tapWithAnnGone(R.id.btn_block);
        assertTrue(shown(R.id.ll_choose));
        // With Ann back, blocking works.
        chat.findViewById(R.id.btn_block).performClick();
        expectToast("User blocked successfully.");
        // A failed unblock leaves the unblock button and Ann on the block list.
        tapWithAnnGone(R.id.btn_unblock);
        assertTrue(shown(R.id.btn_unblock));
        assertEquals(Collections.singletonList(String.valueOf(ann.qbId)), blockedByMe());
    }

    @Test
    public void selectedMessagesAreCopiedOrDeleted() throws Exception {
        says(annClient, annDialog, "second");
        openChat(0);
        // Two long presses select both rows and bring up the selection menu.
        longPress(0);
        longPress(1);
        assertTrue(shown(R.id.menu_chat));
        chat.findViewById(R.id.btnCopySelectMsgs).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each selected message adds " \n " and its body in list order: " \n hello there" then "
        // \n second".
        assertEquals(" \n hello there \n second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only row 0 is selected for delete; the wait ends when "hello there" is gone and "second"
        // remains.
        longPress(0);
        chat.findViewById(R.id.btnDeleteSelectMsgs).performClick();
        TestSupport.idleUntil(() -> messages().contains("second") && !messages().contains("hello there"));
    }

    /** Selects the chat's last message and opens the forward screen; its list of target chats, once loaded. */
    private ListView forwardLastMessage() throws Exception {
        // The forward list is found in the same ChildActivity, so the chat field still points to
        // it.
        openChat(0);
        longPress(((ListView) chat.findViewById(R.id.listView)).getCount() - 1);
        chat.findViewById(R.id.btnForwardSelectMsgs).performClick();
        TestSupport.idle();
        ListView targets = chat.findViewById(R.id.lstFriends);
        // Waits until the target list has an adapter and at least one row.
        TestSupport.idleUntil(() -> targets.getAdapter() != null && targets.getCount() > 0);
        return targets;
    }

    @Test
    public void selectedMessagesAreForwardedToAnotherChat() throws Exception {
        TestSupport.Account bob = TestSupport.register("Bob");
        QBClient bobClient = TestSupport.other(bob);
        // Bob's dialog with Me exists and records what Bob receives.
        List<String> bobGot = inbox(bobClient, dialogOf(bobClient, me.qbId));
        says(annClient, annDialog, "pass it on");
        ListView targets = forwardLastMessage();
        // Done with no target picked only shows the toast.
        chat.findViewById(R.id.txtDone).performClick();
        expectToast("Select Dialogs to forward");
        assertEquals("Bob", text(row(targets, 0), R.id.txtName));
        row(targets, 0).performClick();
        chat.findViewById(R.id.txtDone).performClick();
        TestSupport.idle();
        // Bob receives exactly the forwarded body, and the screen then finishes.
        assertEquals(Collections.singletonList("pass it on"), bobGot);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void leavingTheForwardScreenBeforeItsChatsLoad() throws Exception {
        // Opens the forward screen straight from its extras, with no messages selected.
        Intent intent = new Intent(App.getInstance(), ChildActivity.class).putExtra("which", "forwardselectedmsgs")
                .putExtra("dialogId", annDialog.getDialogId());
        // Not setup: the screen is destroyed before idle lets its chat list load, and the test
        // only requires that it ends up destroyed.
        ActivityController<ChildActivity> forward = Robolectric.buildActivity(ChildActivity.class, intent).create().start().resume();
        forward.pause().stop().destroy();
        TestSupport.idle();
        assertTrue(forward.get().isDestroyed());
    }

    @Test
    public void forwardingToAGroupPushesEachMember() throws Exception {
        TestSupport.Account bob = TestSupport.register("Bob");
        // Bob's client exists but listens for nothing; only his pushes are checked.
        TestSupport.other(bob);
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.GROUP);
        request.setName("Team");
        request.setOccupantsIds(Arrays.asList(me.qbId, bob.qbId));
        // Ann creates the group with Me and Bob listed.
        QBChatDialog team = as(annClient, () -> QBRestChatService.createChatDialog(request));
        // Row 0 of the targets is picked; the push below shows it is the Team group.
        row(forwardLastMessage(), 0).performClick();
        chat.findViewById(R.id.txtDone).performClick();
        TestSupport.idleUntil(() -> !QBServer.get().pushEvents(bob.qbId).isEmpty());
        // The group push is JSON with the text, the dialog id and the dialog type.
        JSONObject push = new JSONObject(QBServer.get().pushEvents(bob.qbId).get(0).getMessage());
        // The text is a sender prefix followed by the fixed " : forward message " body.
        assertTrue(push.getString("message").endsWith(" : forward message "));
        assertEquals(team.getDialogId(), push.getString("dialogs_id"));
        assertEquals("GROUP", push.getString("dialogs_type"));
        // Ann gets the same payload as Bob, so each member other than the sender is pushed.
        assertEquals(push.toString(), QBServer.get().pushEvents(ann.qbId).get(0).getMessage());
    }

    @Test
    public void swipedRowDeletesTheChatAfterConfirming() throws Exception {
        ListView list = chats();
        // The delete button in the row opens a confirmation naming the other user.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete chat with \"Ann\"? ", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expectToast("Ann chat deleted");
        assertEquals(0, list.getCount());
        // After confirming, the server holds no private dialog for Me.
        assertTrue(as(QBClient.current(), () -> QBRestChatService.getChatDialogs(QBDialogType.PRIVATE, new QBRequestGetBuilder())).isEmpty());
    }

    @Test
    public void aChatWithoutMessagesTakingADeletedChatsRowShowsNoLastMessage() throws Exception {
        // Bob's dialog with Me has no messages.
        dialogOf(TestSupport.other(TestSupport.register("Bob")), me.qbId);
        ListView list = chats();
        // getChildAt is used so the views the list laid out are checked, not fresh adapter views.
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        // Ann's row, the one with a message, is first.
        assertEquals("hello there", text(list.getChildAt(0), R.id.txtLastMessage));
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Bob", text(list.getChildAt(0), R.id.txtName));
        // Bob's empty dialog now fills the view Ann's row used and must show a blank last message,
        // not "hello there".
        assertEquals("", text(list.getChildAt(0), R.id.txtLastMessage));
    }

    @Test
    public void acceptingAMessageRequestOpensTheSendBar() throws Exception {
        openChat(0);
        // A first-opened chat shows the request bar instead of the send bar; accepting swaps them.
        assertTrue(shown(R.id.ll_choose));
        assertFalse(shown(R.id.llSend));
        chat.findViewById(R.id.btn_accept).performClick();
        expectToast("Request accepted successfully.");
        assertTrue(shown(R.id.llSend));
        assertFalse(shown(R.id.ll_choose));
    }

    @Test
    public void requestBarBlocksAndUnblocksAnnAndBlockedCannotBeAccepted() throws Exception {
        openChat(0);
        chat.findViewById(R.id.btn_block).performClick();
        expectToast("User blocked successfully.");
        // Blocking swaps the block button for unblock and adds Ann to the backend block list.
        assertTrue(shown(R.id.btn_unblock));
        assertEquals(Collections.singletonList(String.valueOf(ann.qbId)), blockedByMe());
        says(annClient, annDialog, "blocked words");
        // While Ann is blocked her new messages stay off screen, and accepting is refused.
        assertFalse(messages().contains("blocked words"));
        chat.findViewById(R.id.btn_accept).performClick();
        expectToast("User is Blocked,unblock user to accept");
        chat.findViewById(R.id.btn_unblock).performClick();
        expectToast("User unblocked successfully.");
        // Unblocking restores the block button, empties the list and lets Ann's messages show
        // again.
        assertTrue(shown(R.id.btn_block));
        assertTrue(blockedByMe().isEmpty());
        says(annClient, annDialog, "free words");
        assertTrue(messages().contains("free words"));
    }

    @Test
    public void chatMenuBlocksReportsAndThenOffersUnblock() throws Exception {
        // Once read, the chat opens from a fresh Chats tab with the menu in place of the request bar.
        openChat(0).pause().stop().destroy();
        // Forces openChat to build a fresh Chats tab.
        home = null;
        openChat(0);
        assertTrue(shown(R.id.imgMenuitem));
        chat.findViewById(R.id.imgMenuitem).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Before blocking, the menu offers block.
        assertTrue(popup.getMenu().findItem(R.id.block_user).isVisible());
        popup.getMenu().performIdentifierAction(R.id.block_user, 0);
        expectToast("User blocked successfully.");
        assertEquals(Collections.singletonList(String.valueOf(ann.qbId)), blockedByMe());
        // The latest popup is fetched again to check the block and unblock items after the block.
        popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(R.id.unblock_user).isVisible());
        assertFalse(popup.getMenu().findItem(R.id.block_user).isVisible());
        says(annClient, annDialog, "blocked words");
        assertFalse(messages().contains("blocked words"));
        popup.getMenu().performIdentifierAction(R.id.report_user, 0);
        expectToast("User reported as spam.");
        // With no active network, the unblock attempt only shows the connection toast.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        popup.getMenu().performIdentifierAction(R.id.unblock_user, 0);
        expectToast("No Internet Connection");
    }

    /** Picks the item of the open chat's menu. */
    private void menu(int item) {
        // Cleared so the caller's expectToast waits for a toast from this pick.
        ShadowToast.reset();
        chat.findViewById(R.id.imgMenuitem).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    /** Opens the chat of a fresh Chats tab's row, which shows the menu once read, and picks the menu item. */
    private void fromMenu(int position, int item) throws Exception {
        home = null;
        openChat(position);
        menu(item);
    }

    /** Bob, just unblocked, gets through again; Ann, blocked before him, stays blocked. */
    private void bobFreeAnnStillBlocked(QBClient bobClient, QBChatDialog bobDialog) throws Exception {
        // Bob's message shows in his open chat; then a fresh Chats tab is built and Ann's chat,
        // now row 1 behind Bob's newer message, is opened.
        says(bobClient, bobDialog, "free bob");
        assertTrue(messages(), messages().contains("free bob"));
        home = null;
        openChat(1);
        says(annClient, annDialog, "still blocked");
        assertFalse(messages().contains("still blocked"));
    }

    @Test
    public void chatMenuBlocksTwoUsersAndUnblockingOneKeepsTheOther() throws Exception {
        TestSupport.Account bob = TestSupport.register("Bob");
        QBClient bobClient = TestSupport.other(bob);
        QBChatDialog bobDialog = dialogOf(bobClient, me.qbId);
        says(bobClient, bobDialog, "hi from bob");
        // Bob's chat is the newest row, Ann's the second; both read once.
        openChat(0).pause().stop().destroy();
        openChat(1).pause().stop().destroy();
        // Ann, row 1, is blocked first, then Bob, row 0.
        fromMenu(1, R.id.block_user);
        expectToast("User blocked successfully.");
        fromMenu(0, R.id.block_user);
        expectToast("User blocked successfully.");
        // Bob's chat is open, and his message while blocked does not show.
        says(bobClient, bobDialog, "blocked bob");
        assertFalse(messages().contains("blocked bob"));
        // Only Bob is unblocked.
        fromMenu(0, R.id.unblock_user);
        expectToast("User unblocked successfully.");
        bobFreeAnnStillBlocked(bobClient, bobDialog);

        // With Ann's account gone, the lookup fails: the wait ends with the error.
        ReflectionHelpers.<Map<Integer, ?>>getField(QBServer.get(), "users").remove(ann.qbId);
        // Ann's chat is the one open after bobFreeAnnStillBlocked, and her user is not restored.
        menu(R.id.report_user);
        expectToast(chat.getString(R.string.problem));
        // The progress is closed after the failed report.
        assertFalse(CommonUtils.progressDialog.isShowing());
    }

    @Test
    public void requestBarBlocksTwoUsersAndUnblockingOneKeepsTheOther() throws Exception {
        TestSupport.Account bob = TestSupport.register("Bob");
        QBClient bobClient = TestSupport.other(bob);
        QBChatDialog bobDialog = dialogOf(bobClient, me.qbId);
        says(bobClient, bobDialog, "hi from bob");
        // Bob's chat is the newest row, Ann's the second.
        openChat(1);
        chat.findViewById(R.id.btn_block).performClick();
        expectToast("User blocked successfully.");
        home = null;
        // A fresh Chats tab puts Bob's chat at row 0.
        openChat(0);
        ShadowToast.reset();
        chat.findViewById(R.id.btn_block).performClick();
        expectToast("User blocked successfully.");
        ShadowToast.reset();
        chat.findViewById(R.id.btn_unblock).performClick();
        expectToast("User unblocked successfully.");
        bobFreeAnnStillBlocked(bobClient, bobDialog);
        // Ann's earlier history is still shown while she is blocked.
        assertTrue(messages().contains("hello there"));
    }

    @Test
    public void testBlockScreenStoresItsPrivacyList() throws Exception {
        // Clicking the screen's block button stores a privacy list named "public"; its first item
        // must hold the value compared below.
        TestBlockQbActivity screen = Robolectric.buildActivity(TestBlockQbActivity.class).setup().get();
        screen.findViewById(R.id.btn_block).performClick();
        assertEquals("102419945", QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public")
                .getItems().get(0).getValueForType());
    }
}
