package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.fragments.AddEventFragment;
import com.pritafen.app.view.fragments.AttendingEventFragment;
import com.pritafen.app.view.fragments.CreatedEventFragment;
import com.pritafen.app.view.fragments.EditEventDetailsFragment;
import com.pritafen.app.view.fragments.EventDetailsFragment;
import com.pritafen.app.view.fragments.EventUsersListFragment;
import com.pritafen.app.view.fragments.ShareEventWithFrndGroupFragment;
import com.pritafen.app.view.fragments.ShowImageFragment;
import com.pritafen.app.data.DBHelper;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private TestSupport.Account me;
    private ChildActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        TestSupport.backend();
        me = TestSupport.logIn(TestSupport.register("Ann"));
    }

    /** Runs a QuickBlox request as the client (null: the app's user) and returns its result. */
    private <T> T call(QBClient as, java.util.function.Supplier<Performer<T>> request) throws Exception {
        Object[] result = new Object[1];
        QBClient.Action run = () -> request.get().performAsync(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T t, android.os.Bundle b) {
                result[0] = t;
            }

            @Override
            public void onError(QBResponseException e) {
                result[0] = e;
            }
        });
        if (as == null) run.run(); else as.run(run);
        TestSupport.idleUntil(() -> result[0] != null);
        assertTrue("" + result[0], !(result[0] instanceof QBResponseException));
        return (T) result[0];
    }

    private String event(QBClient as, String name) throws Exception {
        long when = System.currentTimeMillis() + 86400000L;
        QBCustomObject o = QBCustomObjectsUtils.createCustomObjectEvent(name, "Hall", "Party", "7", "" + when, "http://127.0.0.1/e.jpg");
        return call(as, () -> QBCustomObjects.createObject(o)).getCustomObjectId();
    }

    private void answer(QBClient as, String eventId, String answer) throws Exception {
        call(as, () -> QBCustomObjects.createObject(QBCustomObjectsUtils.createCustomObjectEventStatus(eventId, answer)));
    }

    private List<QBCustomObject> answers(String eventId) throws Exception {
        QBRequestGetBuilder b = new QBRequestGetBuilder();
        b.eq("_parent_id", eventId);
        return call(null, () -> QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME_EventStatus, b));
    }

    private ChildActivity open(String which) {
        activity = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("which", which)).setup().get();
        TestSupport.idle();
        return activity;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_child);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        TestSupport.idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a ListView as its adapter draws them, each row's texts joined. */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) s.append(texts(g.getChildAt(i)));
        }
        return s.toString();
    }

    private Fragment page(int position) {
        ViewPager pager = view(R.id.vpgr_block_account);
        pager.setCurrentItem(position);
        TestSupport.idle();
        Fragment hub = shown();
        for (Fragment f : hub.getChildFragmentManager().getFragments()) {
            if ((position == 0) == (f instanceof AttendingEventFragment)) return f;
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void myEventsHubHasTabsNewEventAndBack() throws Exception {
        open("myevets");
        TabLayout tabs = view(R.id.account_tabs);
        assertEquals("Attending", tabs.getTabAt(0).getText());
        assertEquals("Created", tabs.getTabAt(1).getText());
        assertEquals("New Event", text(R.id.txtCreate));
        click(R.id.txtCreate);
        assertTrue(shown() instanceof AddEventFragment);

        open("myevets");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createdTabListsMyEventsAndOpensDetails() throws Exception {
        QBClient bob = TestSupport.other(TestSupport.register("Bob"));
        event(bob, "Bob's party");
        event(null, "Picnic");
        open("myevets");
        ListView list = page(1).getView().findViewById(R.id.listEvents);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Picnic "));
        list.performItemClick(null, 0, 0);
        TestSupport.idle();
        assertTrue(shown() instanceof EventDetailsFragment);
        assertEquals("Picnic", text(R.id.txtEventName));
    }

    @Test
    public void attendingTabCountsAnswersAndListsEach() throws Exception {
        QBClient bob = TestSupport.other(TestSupport.register("Bob"));
        answer(null, event(bob, "Gig"), Constants.EVENT_STATUS_ANS_GOING);
        answer(null, event(bob, "Talk"), Constants.EVENT_STATUS_ANS_MAYBE);
        answer(null, event(bob, "Dinner"), Constants.EVENT_STATUS_ANS_MAYBE);
        answer(null, event(bob, "Match"), Constants.EVENT_STATUS_ANS_NOTGOING);
        open("myevets");
        View attending = page(0).getView();
        assertEquals("(1)", text(R.id.txtNoOfGoing));
        assertEquals("(2)", text(R.id.txtNoOfMayBe));
        assertEquals("(1)", text(R.id.txtNoOfNotGoing));
        attending.findViewById(R.id.llMaybe).performClick();
        TestSupport.idle();
        List<String> rows = rows(attending.findViewById(R.id.listEvents));
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith("Talk ") && rows.get(1).startsWith("Dinner "));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, attending.findViewById(R.id.llAllTypeOfEvents).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Picks the file in ImagePickHelper's chooser as a user would: Gallery, then the file. */
    private void pick(File file) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.idle();
    }

    private File png() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File f = File.createTempFile("event", ".png");
        javax.imageio.ImageIO.write(img, "png", f);
        return f;
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void pickDate(Calendar c) {
        click(R.id.edtEventDate);
        CommonUtils.datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        CommonUtils.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private void pickTime(int hour, int minute) {
        click(R.id.edtEventTime);
        CommonUtils.timePickerDialog.updateTime(hour, minute);
        CommonUtils.timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private void fillNewEvent(String name) throws Exception {
        grant();
        click(R.id.imgAddEventPic);
        pick(png());
        TestSupport.idleUntil(() -> view(R.id.imgEventPic).getVisibility() == View.VISIBLE && !CommonUtils.progressDialog.isShowing());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow);
        pickTime(18, 30);
        ((TextView) view(R.id.edtEventName)).setText(name);
        ((TextView) view(R.id.edtEventVenue)).setText("Beach");
        ((TextView) view(R.id.edtEventDesc)).setText("Bring food");
    }

    private List<QBCustomObject> events(String name) throws Exception {
        QBRequestGetBuilder b = new QBRequestGetBuilder();
        b.eq(QBCustomObjectsUtils.Event_Name, name);
        return call(null, () -> QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME, b));
    }

    @Test
    public void createEventWithImageDateTimeVenueAndDescription() throws Exception {
        open("addevent");
        fillNewEvent("Picnic");
        assertEquals("6:30 PM", text(R.id.edtEventTime));
        click(R.id.btnCreateEvent);
        TestSupport.idleUntil(() -> shown() instanceof ShareEventWithFrndGroupFragment);
        QBCustomObject created = events("Picnic").get(0);
        assertEquals(me.qbId, (int) created.getUserId());
        assertEquals("Beach", created.getFields().get(QBCustomObjectsUtils.Event_Venu));
        assertTrue(created.getFields().toString(), Integer.parseInt("" + created.getFields().get(QBCustomObjectsUtils.Uploaded_ID)) > 0);
        String[] when = CommonUtils.getEventDateTime(Long.parseLong("" + created.getFields().get(QBCustomObjectsUtils.Event_Date)));
        assertEquals("18:30", when[1]);
    }

    /** A private dialog the other user opened with me. */
    private QBChatDialog dialogWith(QBClient other) throws Exception {
        QBChatDialog d = new QBChatDialog();
        d.setType(QBDialogType.PRIVATE);
        d.setOccupantsIds(new ArrayList<>(java.util.Collections.singletonList(me.qbId)));
        return call(other, () -> QBRestChatService.createChatDialog(d));
    }

    /** The event messages the other user finds in his dialogs. */
    private List<QBChatMessage> received(QBClient other) throws Exception {
        List<QBChatMessage> found = new ArrayList<>();
        for (QBChatDialog d : call(other, () -> QBRestChatService.getChatDialogs(null, new QBRequestGetBuilder()))) {
            for (QBChatMessage m : call(other, () -> QBRestChatService.getDialogMessages(d, new QBRequestGetBuilder()))) {
                if (m.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) found.add(m);
            }
        }
        return found;
    }

    /** Ticks the share list's rows whose texts start with the names, then Done. */
    private void shareTo(String... names) {
        ListView list = view(R.id.lstFriends);
        for (String name : names) {
            int row = rows(list).indexOf(rows(list).stream().filter(r -> r.startsWith(name)).findFirst().get());
            list.getAdapter().getView(row, null, list).performClick();
        }
        assertEquals(names.length + " selected", text(R.id.txtNoOfSelected));
        click(R.id.txtDone);
        TestSupport.idle();
    }

    @Test
    public void newEventIsSharedToChatsAndContacts() throws Exception {
        TestSupport.Account bobAccount = TestSupport.register("Bob"), carlAccount = TestSupport.register("Carl");
        QBClient bob = TestSupport.other(bobAccount), carl = TestSupport.other(carlAccount);
        dialogWith(bob);
        new DBHelper(RuntimeEnvironment.getApplication()).insertUser(carlAccount.qbId, "", "", "", 0, "", "", "", "Carl", "",
                carlAccount.login(), carlAccount.login(), "", "Carl");
        open("addevent");
        fillNewEvent("Picnic");
        click(R.id.btnCreateEvent);
        TestSupport.idleUntil(() -> shown() instanceof ShareEventWithFrndGroupFragment);
        shareTo("Bob", "Carl");
        assertTrue(activity.isFinishing());
        String eventId = events("Picnic").get(0).getCustomObjectId();
        for (QBClient other : new QBClient[]{bob, carl}) {
            List<QBChatMessage> got = received(other);
            assertEquals(1, got.size());
            assertEquals(eventId, got.get(0).getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID));
            assertEquals("Picnic", got.get(0).getProperty(Constants.QB_COSTOM_PARAM_EVENT_NAME));
        }
        assertEquals(Constants.EVENT_STATUS_ANS_GOING, answers(eventId).get(0).getFields().get(QBCustomObjectsUtils.EventStatus_Answer));
        assertEquals(Constants.EVENT_STATUS_ANS_GOING, App.getInstance().getMyAnsForEvents().get(eventId));
        assertTrue(QBServer.get().pushEvents(bobAccount.qbId).get(0).getMessage().contains("Ann : Event"));
    }

    /** Opens the details of my event through the Created tab. */
    private void openMyEvent() {
        open("myevets");
        ListView list = page(1).getView().findViewById(R.id.listEvents);
        list.performItemClick(null, 0, 0);
        TestSupport.idle();
    }

    /** Opens the details of an event I answered, through the Attending tab's Going list. */
    private void openAttendedEvent() {
        open("myevets");
        View attending = page(0).getView();
        attending.findViewById(R.id.llGoing).performClick();
        TestSupport.idle();
        ((ListView) attending.findViewById(R.id.listEvents)).performItemClick(null, 0, 0);
        TestSupport.idle();
    }

    @Test
    public void ownerSeesDetailsSharesAgainAndOpensImage() throws Exception {
        QBClient bob = TestSupport.other(TestSupport.register("Bob"));
        dialogWith(bob);
        String id = event(null, "Picnic");
        openMyEvent();
        assertEquals("Picnic", text(R.id.txtEventName));
        assertEquals("Hall", text(R.id.txtEventLocation));
        assertEquals("Party", text(R.id.txtEventDesc));
        assertEquals("you", text(R.id.txtEventOwner));
        assertEquals(View.VISIBLE, view(R.id.imgEditEvent).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.imgShare).getVisibility());

        click(R.id.imgEvent);
        assertTrue(shown() instanceof ShowImageFragment);
        assertEquals("http://127.0.0.1/e.jpg", shown().getArguments().getString("imageUrl"));
        activity.onBackPressed();
        TestSupport.idle();

        click(R.id.imgShare);
        assertTrue(shown() instanceof ShareEventWithFrndGroupFragment);
        shareTo("Bob");
        List<QBChatMessage> got = received(bob);
        assertEquals(id, got.get(0).getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID));
    }

    @Test
    public void othersEventShowsItsOwnerWithoutOwnerButtons() throws Exception {
        QBClient bob = TestSupport.other(TestSupport.register("Bob"));
        answer(null, event(bob, "Gig"), Constants.EVENT_STATUS_ANS_GOING);
        openAttendedEvent();
        assertEquals("Gig", text(R.id.txtEventName));
        assertEquals("Bob", text(R.id.txtEventOwner));
        assertEquals(View.GONE, view(R.id.imgEditEvent).getVisibility());
        assertEquals(View.GONE, view(R.id.imgShare).getVisibility());
    }

    @Test
    public void answerIsStoredAndShown() throws Exception {
        String id = event(null, "Picnic");
        openMyEvent();
        click(R.id.txtMayb);
        click(R.id.txtNotGoing);
        List<QBCustomObject> stored = answers(id);
        assertEquals(1, stored.size());
        assertEquals(Constants.EVENT_STATUS_ANS_NOTGOING, stored.get(0).getFields().get(QBCustomObjectsUtils.EventStatus_Answer));
        assertEquals(Constants.EVENT_STATUS_ANS_NOTGOING, App.getInstance().getMyAnsForEvents().get(id));
        openMyEvent();
        assertEquals("1", text(R.id.txtMembersCountNotGoing));
        assertEquals(18f, ((TextView) view(R.id.txtNotGoing)).getTextSize(), 0.1f);
    }

    @Test
    public void attendeesOfEachAnswerAndNoMembers() throws Exception {
        TestSupport.Account bobAccount = TestSupport.register("Bob");
        QBClient bob = TestSupport.other(bobAccount);
        String id = event(null, "Picnic");
        answer(bob, id, Constants.EVENT_STATUS_ANS_GOING);
        openMyEvent();
        assertEquals("1", text(R.id.txtMembersCountGoing));
        click(R.id.txtMembersCountMaybeRel);
        assertEquals("No Members", toast());
        click(R.id.txtMembersCountGoingRel);
        assertTrue(shown() instanceof EventUsersListFragment);
        assertEquals("Going", ((TextView) shown().getView().findViewById(R.id.txtStatus)).getText().toString());
        assertEquals(java.util.Collections.singletonList("Bob"), rows(view(R.id.listView)).stream().map(String::trim).collect(java.util.stream.Collectors.toList()));
    }

    private void edit(String name) {
        click(R.id.imgEditEvent);
        assertTrue(shown() instanceof EditEventDetailsFragment);
        assertEquals("UPDATE", text(R.id.btnCreateEvent));
        ((TextView) view(R.id.edtEventName)).setText(name);
        click(R.id.btnCreateEvent);
    }

    @Test
    public void ownerEditsEvent() throws Exception {
        String id = event(null, "Picnic");
        openMyEvent();
        edit("");
        assertEquals("All Fields are mandatory", toast());
        ((TextView) view(R.id.edtEventName)).setText("Beach picnic");
        click(R.id.btnCreateEvent);
        assertEquals("Event Updated Successly", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, events("Beach picnic").size());
    }

    @Test
    public void othersEditIsRefused() throws Exception {
        QBClient bob = TestSupport.other(TestSupport.register("Bob"));
        answer(null, event(bob, "Gig"), Constants.EVENT_STATUS_ANS_GOING);
        openAttendedEvent();
        edit("Mine now");
        assertEquals("You dont have permission to Edit", toast());
        assertEquals(1, events("Gig").size());
    }

    /** Bob shares his event in our private dialog; I open that chat as the chat list does and get the bubble's row. */
    private View eventBubble(QBClient bob, String eventId) throws Exception {
        QBChatDialog dialog = dialogWith(bob);
        QBChatMessage m = new QBChatMessage();
        m.setBody(Constants.CHAT_SHARE_EVENT_MSG_BODY);
        m.addAttachment(new QBAttachment("photo"));
        m.setProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED, "EventAttached");
        m.setProperty(Constants.QB_COSTOM_PARAM_EVENT_ID, eventId);
        m.setProperty(Constants.QB_COSTOM_PARAM_EVENT_NAME, "Gig");
        m.setProperty(Constants.QB_COSTOM_PARAM_EVENT_DATE_TIME, "" + System.currentTimeMillis());
        m.setProperty(Constants.QB_COSTOM_PARAM_EVENT_URL, "");
        m.setProperty("save_to_history", "1");
        bob.run(() -> dialog.sendMessage(m));
        QBCustomObjectsUtils.getMyEventAns(); // as the chat list does before a chat opens
        TestSupport.idle();
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("chatDialog", dialog);
        b.putString("Chat_type", "SingleChat");
        activity = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("which", "chat").putExtra("dialog", b)
                .putExtra("dialogId", dialog.getDialogId()).putExtra("opponentID", "" + dialog.getUserId())).setup().get();
        TestSupport.idle();
        ListView list = shown().getView().findViewById(R.id.listView);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void answerAndDetailsFromChatBubble() throws Exception {
        QBClient bob = TestSupport.other(TestSupport.register("Bob"));
        String id = event(bob, "Gig");
        View bubble = eventBubble(bob, id);
        assertTrue(texts(bubble), texts(bubble).contains("Gig"));
        bubble.findViewById(R.id.txtMaybL).performClick();
        TestSupport.idle();
        assertEquals(Constants.EVENT_STATUS_ANS_MAYBE, answers(id).get(0).getFields().get(QBCustomObjectsUtils.EventStatus_Answer));
        bubble.findViewById(R.id.ll_event_messageL).performClick();
        TestSupport.idle();
        assertTrue(shown() instanceof EventDetailsFragment);
        assertEquals("Bob", text(R.id.txtEventOwner));
        assertEquals("1", text(R.id.txtMembersCountMaybe));
    }
}
