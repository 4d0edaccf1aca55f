/*
 * Robolectric tests drive ChildActivity through the event screens (the my-events hub with its
 * Attending and Created tabs, new event, share, details, answers, attendee lists and edit) against
 * the QuickBlox backend that TestSupport prepares. setUp prepares the backend, registers and logs
 * in the account kept in `me`, and uploads an image whose path every seeded event carries. Helpers
 * seed events and answers straight through QBCustomObjects under a chosen client via `as`. `open`
 * then builds the activity for one "which" screen, and the tests tap views, idle the looper and
 * check the shown fragment, view texts, toasts and the stored server objects. `controller` and
 * `activity` are replaced by each `open`, so every helper acts on the most recently opened
 * activity. Several tests press back or destroy the activity while a request is still pending, and
 * expect no crash and no stray toast.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.fragments.AddEventFragment;
import com.pritafen.app.view.fragments.AttendingEventFragment;
import com.pritafen.app.view.fragments.EditEventDetailsFragment;
import com.pritafen.app.view.fragments.EventDetailsFragment;
import com.pritafen.app.view.fragments.EventUsersListFragment;
import com.pritafen.app.view.fragments.MyEventNewFragment;
import com.pritafen.app.view.fragments.ShareEventWithFrndGroupFragment;
import com.pritafen.app.view.fragments.ShowImageFragment;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.squareup.picasso.Picasso;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.pritafen.app.TestSupport.answerDexter;
import static com.pritafen.app.TestSupport.as;
import static com.pritafen.app.TestSupport.idle;
import static com.pritafen.app.TestSupport.idleUntil;
import static com.pritafen.app.TestSupport.offline;
import static com.pritafen.app.TestSupport.other;
import static com.pritafen.app.TestSupport.profilePicture;
import static com.pritafen.app.TestSupport.register;
import static com.pritafen.app.util.Constants.EVENT_STATUS_ANS_GOING;
import static com.pritafen.app.util.Constants.EVENT_STATUS_ANS_MAYBE;
import static com.pritafen.app.util.Constants.EVENT_STATUS_ANS_NOTGOING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event jobs E1-E9: my events, create, share, details, answers, attendees and edit. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Grant and deny calls share this one array, so the grant path and the refusal path cover the
     * same three permissions.
     */
    private static final String[] PHOTO = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The logged-in account. Its qbId must equal the owner of events created through the screens,
     * and it is the only occupant that dialogWith lists.
     */
    private TestSupport.Account me;
    /**
     * Kept so destroy() can take the same activity through pause, stop and destroy.
     */
    private ActivityController<ChildActivity> controller;
    private ChildActivity activity;
    /**
     * Upload path from setUp. event() stores it on each seeded event, and the image screen must
     * receive exactly this value as its "imageUrl" argument.
     */
    private String image;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        me = TestSupport.logIn(register("Ann"));
        // Uploads an 8x8 image with the logged-in auth key, blocks for the first response and
        // keeps only the stored file path.
        image = new DataManager().getMediaObservable(me.authKey, new MediaPostRequestModel(AttachmentTest.image("e.png", 8, 8).getPath()))
                .blockingFirst().getData().getFile_Path();
    }

    /**
     * Seeds an event under client `by`. A null client acts as the logged-in account: the Created
     * tab lists null-seeded events and leaves out those of other accounts.
     */
    private String event(QBClient by, String name) throws Exception {
        // The date is now plus 86400000 ms, one day ahead, so the event lies in the future. Venue
        // "Hall" and description "Party" come back on the details screen as "Picnic Hall Party
        // you".
        QBCustomObject o = QBCustomObjectsUtils.createCustomObjectEvent(name, "Hall", "Party", "7",
                "" + (System.currentTimeMillis() + 86400000L), image);
        return as(by, () -> QBCustomObjects.createObject(o)).getCustomObjectId();
    }

    /**
     * Stores an EventStatus object for the event with the given answer, created as the given
     * client.
     */
    private void answer(QBClient by, String eventId, String answer) throws Exception {
        as(by, () -> QBCustomObjects.createObject(QBCustomObjectsUtils.createCustomObjectEventStatus(eventId, answer)));
    }

    private List<QBCustomObject> find(String className, String field, Object value) throws Exception {
        // A single equality filter, run with a null client, so the query goes out as the logged-in
        // account.
        QBRequestGetBuilder b = new QBRequestGetBuilder().eq(field, value);
        return as(null, () -> QBCustomObjects.getObjects(className, b));
    }

    private List<QBCustomObject> named(String name) throws Exception {
        return find(QBCustomObjectsUtils.CLASS_NAME, QBCustomObjectsUtils.Event_Name, name);
    }

    private String answerOf(String eventId) throws Exception {
        // Status objects point at their event through "_parent_id". Exactly one must exist, so
        // changing an answer has to replace the stored status rather than add a second one.
        List<QBCustomObject> found = find(QBCustomObjectsUtils.CLASS_NAME_EventStatus, "_parent_id", eventId);
        assertEquals(1, found.size());
        // The "" + concatenation turns a missing field into the string "null", which then fails
        // the comparison instead of throwing.
        return "" + found.get(0).getFields().get(QBCustomObjectsUtils.EventStatus_Answer);
    }

    private void open(String which) {
        // The "which" extra picks the screen ChildActivity shows. setup() runs create, start and
        // resume, and idle() then lets queued work settle.
        controller = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("which", which)).setup();
        activity = controller.get();
        idle();
    }

    /** Runs the tap's fragment transaction only, so the screen's first request is still pending. */
    private void tapOnly(int id) {
        view(id).performClick();
        // There is no idle() here, so only the transaction runs and network callbacks stay queued
        // until the test idles.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The activity goes away (the system ends it, or the device turns) with its requests still pending. */
    private void destroy() {
        controller.pause().stop().destroy();
        // Idling after teardown runs the callbacks that were still pending, so any late toast or
        // crash surfaces inside the test.
        idle();
    }

    private Fragment shown() { return activity.getSupportFragmentManager().findFragmentById(R.id.container_child); }

    private <T extends View> T view(int id) { return activity.findViewById(id); }

    private String text(int id) { return ((TextView) view(id)).getText().toString(); }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click runs the tap's queued work, so the next assertion sees its
        // result.
        idle();
    }

    private String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Assertions read the app's own string resources, so they follow whatever text the app shows.
     */
    private String str(int id) { return activity.getString(id); }

    /** The rows of a list as its adapter draws them, each row's visible texts joined. */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list. Passing null as the convertView builds a fresh row
        // for each position.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    private static String texts(View v) {
        // Depth-first walk: an invisible view adds nothing, not even its children; a visible
        // TextView adds its text plus a space; other leaves add "". A row showing "Picnic" and a
        // date yields "Picnic <date> ", which rows() trims, so the tests can check
        // startsWith("Picnic ").
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** My Events' tab 0 (Attending) or 1 (Created), shown. */
    private View page(int position) {
        ViewPager pager = view(R.id.vpgr_block_account);
        // Selecting the tab and idling lets the pager attach that page's fragment before the
        // search below.
        pager.setCurrentItem(position);
        idle();
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            // Position 0 matches the AttendingEventFragment; any other position matches the first
            // child fragment that is not one.
            if ((position == 0) == (f instanceof AttendingEventFragment)) return f.getView();
        }
        // Reached when the hub holds no fragment for that tab.
        throw new AssertionError("no page " + position);
    }

    /** Opens the first event of the Created tab (1) or of the Attending tab's Going list (0). */
    private void details(int tab) {
        open("myevets");
        View page = page(tab);
        // The Attending tab first shows three counters. Tapping the Going counter swaps in the
        // Going list, which holds the events answered Going.
        if (tab == 0) page.findViewById(R.id.llGoing).performClick();
        idle();
        ((ListView) page.findViewById(R.id.listEvents)).performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void myEventsHubHasTabsNewEventAndBack() {
        open("myevets");
        TabLayout tabs = view(R.id.account_tabs);
        // Tab 0 must read "Attending" and tab 1 "Created", the order that page() relies on.
        assertEquals("Attending", tabs.getTabAt(0).getText());
        assertEquals("Created", tabs.getTabAt(1).getText());
        assertEquals("New Event", text(R.id.txtCreate));
        click(R.id.txtCreate);
        assertTrue(shown() instanceof AddEventFragment);

        // Reopened because the tap above replaced the hub with the new-event screen.
        open("myevets");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Turned, the restored screen still takes back.
        ActivityController<ChildActivity> turned = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("which", "myevets")).setup();
        idle();
        // recreate() rebuilds the activity from saved state, as a rotation does, and the rebuilt
        // instance must still finish on back.
        activity = turned.recreate().get();
        idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createdTabListsMyEventsAndOpensDetails() throws Exception {
        // An event owned by another account must stay out of Created, so exactly one row,
        // "Picnic", is expected.
        event(other(register("Bob")), "Bob's party");
        event(null, "Picnic");
        open("myevets");
        ListView list = page(1).findViewById(R.id.listEvents);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).startsWith("Picnic "));
        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(shown() instanceof EventDetailsFragment);
        assertEquals("Picnic", text(R.id.txtEventName));

        activity.onBackPressed();
        ((ListView) page(1).findViewById(R.id.listEvents)).performItemClick(null, 0, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed(); // before the details have loaded
        idle();
        // Back before the load completes must return to the hub, and the late response must not
        // replace it.
        assertTrue(shown() instanceof MyEventNewFragment);
    }

    @Test
    public void attendingTabCountsAnswersAndListsEach() throws Exception {
        QBClient bob = other(register("Bob"));
        // One Going, two Maybe and one Not going answer, giving the counters "(1)", "(2)" and
        // "(1)".
        answer(null, event(bob, "Gig"), EVENT_STATUS_ANS_GOING);
        answer(null, event(bob, "Talk"), EVENT_STATUS_ANS_MAYBE);
        answer(null, event(bob, "Dinner"), EVENT_STATUS_ANS_MAYBE);
        answer(null, event(bob, "Match"), EVENT_STATUS_ANS_NOTGOING);
        open("myevets");
        View attending = page(0);
        assertEquals("(1)", text(R.id.txtNoOfGoing));
        assertEquals("(2)", text(R.id.txtNoOfMayBe));
        assertEquals("(1)", text(R.id.txtNoOfNotGoing));
        attending.findViewById(R.id.llMaybe).performClick();
        idle();
        List<String> rows = rows(attending.findViewById(R.id.listEvents));
        assertEquals(2, rows.size());
        // Maybe rows appear in the order the answers were stored: the first-seeded event comes
        // first.
        assertTrue(rows.toString(), rows.get(0).startsWith("Talk ") && rows.get(1).startsWith("Dinner "));
        // The first back closes the Maybe list and shows the counters again; the second back
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, attending.findViewById(R.id.llAllTypeOfEvents).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // With the network off, opening the hub must toast the connectivity message.
        offline();
        open("myevets");
        assertEquals("No Internet Connection", toast());
    }

    /** Picks the file in ImagePickHelper's chooser as a user would: Gallery, then the file. */
    private void pickPicture(File file) {
        click(R.id.imgAddEventPic);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Choosing Gallery starts an ACTION_GET_CONTENT request for a result. The test answers
        // that same request with the file's URI, as a gallery app would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private File png() throws Exception {
        File f = File.createTempFile("event", ".png");
        // Writes an 80x60 all-black RGB PNG with the JVM's ImageIO, since Robolectric tests run on
        // the desktop JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private File over10MB() throws Exception {
        File f = File.createTempFile("big", ".jpg");
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // 10L << 20 is 10,485,760 bytes, so the file is 10,485,761 bytes, one byte over 10 MB,
            // and the size check must refuse it.
            r.setLength((10L << 20) + 1);
        }
        return f;
    }

    /**
     * Granting on the application shadow makes permission checks pass without any permission
     * dialog.
     */
    private void grant() { shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO); }

    private void pickDate(Calendar c) {
        click(R.id.edtEventDate);
        // Tapping the field sets the static CommonUtils.datePickerDialog. Calendar months are
        // zero-based, as DatePicker expects, and the positive button delivers the choice as a
        // user's OK would.
        CommonUtils.datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        CommonUtils.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int hour, int minute) {
        click(R.id.edtEventTime);
        // Same pattern for the time dialog: CommonUtils.timePickerDialog is set by the tap, then
        // updated and confirmed.
        CommonUtils.timePickerDialog.updateTime(hour, minute);
        CommonUtils.timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks today at this very time, which the code refuses with the message, and today at 00:15, past or too near. */
    private void pickNowRefused(String message) {
        Calendar now = Calendar.getInstance();
        pickDate(now);
        // The current hour and minute are not far enough ahead, so the screen must refuse them
        // with the given message.
        pickTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertEquals(message, toast());
        pickTime(0, 15);
        // After 00:15 today the time field stays empty, which shows a refused time is never
        // written to it.
        assertEquals("", text(R.id.edtEventTime));
    }

    private void createNewEvent(String name) throws Exception {
        open("addevent");
        grant();
        pickPicture(png());
        // Waits until the picture is shown and the progress dialog has closed, so the upload has
        // finished before Create is tapped.
        idleUntil(() -> view(R.id.imgEventPic).getVisibility() == View.VISIBLE && !CommonUtils.progressDialog.isShowing());
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow's date keeps 18:30 in the future whatever time the test runs.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow);
        pickTime(18, 30);
        // The field shows the picked 18:30 in 12-hour form.
        assertEquals("6:30 PM", text(R.id.edtEventTime));
        ((TextView) view(R.id.edtEventName)).setText(name);
        ((TextView) view(R.id.edtEventVenue)).setText("Beach");
        ((TextView) view(R.id.edtEventDesc)).setText("Bring food");
        click(R.id.btnCreateEvent);
        // A successful create moves on to the share screen, and the wait covers the server round
        // trip.
        idleUntil(() -> shown() instanceof ShareEventWithFrndGroupFragment);
    }

    @Test
    public void createEventWithImageDateTimeVenueAndDescription() throws Exception {
        createNewEvent("Picnic");
        QBCustomObject created = named("Picnic").get(0);
        // The stored owner must be the logged-in account.
        assertEquals(me.qbId, (int) created.getUserId());
        assertEquals("Beach", created.getFields().get(QBCustomObjectsUtils.Event_Venu));
        assertEquals("Bring food", created.getFields().get(QBCustomObjectsUtils.Event_Desc));
        // A positive Uploaded_ID shows the picture upload's id was saved on the event.
        assertTrue(created.toString(), Integer.parseInt("" + created.getFields().get(QBCustomObjectsUtils.Uploaded_ID)) > 0);
        // Decoding the stored millisecond date must give back the picked 18:30.
        String[] when = CommonUtils.getEventDateTime(Long.parseLong("" + created.getFields().get(QBCustomObjectsUtils.Event_Date)));
        assertEquals("18:30", when[1]);
    }

    @Test
    public void newEventChecksShowTheirMessages() throws Exception {
        // An auth key the backend rejects, so the picture upload later fails with "Invalid Auth
        // Key.".
        App.getInstance().setValue(Constants.authKey, "expired", String.class);
        open("addevent");
        // Choosing a time before any date must be refused with the select-date message.
        click(R.id.edtEventTime);
        assertEquals(str(R.string.select_Date), toast());
        pickNowRefused(str(R.string.select_time));
        grant();
        // The over-size file must be refused before any upload starts.
        pickPicture(over10MB());
        assertEquals(str(R.string.valid_image), toast());
        pickPicture(png());
        idleUntil(() -> "Invalid Auth Key.".equals(toast()));
        ((TextView) view(R.id.edtEventName)).setText("Picnic");
        // Only a name is filled in, so the mandatory-fields check refuses the create.
        click(R.id.btnCreateEvent);
        assertEquals(str(R.string.all_fields_man), toast());
        offline();
        // The fields are still incomplete, so getting the connectivity message shows that the
        // network check runs before the field check.
        click(R.id.btnCreateEvent);
        assertEquals(str(R.string.no_internet), toast());
    }

    @Test
    public void leavingWhileThePictureUploads() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // what would end the app
        TestScheduler uploads = new TestScheduler();
        // Every io scheduler request now returns this TestScheduler, so uploads run only when
        // triggerActions() is called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> uploads); // the upload waits until the screen is gone
        try {
            grant();
            open("addevent");
            pickPicture(png());
            // Baseline count. No toast may appear once the screen is gone.
            int toasts = ShadowToast.shownToastCount();
            destroy();
            // The upload completes only after the new-event screen was destroyed. Its result must
            // neither toast nor raise an error.
            uploads.triggerActions();
            idle();
            assertEquals(toasts, ShadowToast.shownToastCount());

            // The same check on the edit screen's picture upload.
            event(null, "Picnic");
            details(1);
            click(R.id.imgEditEvent);
            pickPicture(png());
            destroy();
            uploads.triggerActions();
            idle();
            assertEquals(toasts, ShadowToast.shownToastCount());
            // Errors that reach RxJavaPlugins with no subscriber to take them land in this list,
            // so it must stay empty.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Restores the default schedulers and error handler so later tests are unaffected.
            RxJavaPlugins.reset();
        }
    }

    /** Taps the picture, and refuses the permissions in Dexter's request as a user would. */
    private void denyPicture() {
        click(R.id.imgAddEventPic);
        // Answers the permission request by refusing, as a user tapping Deny would.
        answerDexter(activity, false);
    }

    @Test
    public void refusedPicturePermissionShowsItsMessage() throws Exception {
        // Denied at application level, so tapping the picture raises the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHOTO);
        open("addevent");
        denyPicture();
        assertEquals(str(R.string.permission_denied), toast());
        event(null, "Picnic");
        details(1);
        click(R.id.imgEditEvent);
        denyPicture();
        // The edit screen words its refusal differently from the new-event screen's string
        // resource.
        assertEquals("Sorry!!! Permission Denied", toast());
    }

    /** A private dialog the other user opened with me. */
    private QBChatDialog dialogWith(QBClient other) throws Exception {
        QBChatDialog d = new QBChatDialog();
        d.setType(QBDialogType.PRIVATE);
        // The other client creates the dialog listing only `me` as occupant, so it becomes a
        // private chat between the two accounts.
        d.setOccupantsIds(new ArrayList<>(Collections.singletonList(me.qbId)));
        return as(other, () -> QBRestChatService.createChatDialog(d));
    }

    /** The event ids of the event messages the other user finds in his dialogs. */
    private List<Object> received(QBClient other) throws Exception {
        List<Object> found = new ArrayList<>();
        for (QBChatDialog d : as(other, () -> QBRestChatService.getChatDialogs(null, new QBRequestGetBuilder()))) {
            for (QBChatMessage m : as(other, () -> QBRestChatService.getDialogMessages(d, new QBRequestGetBuilder()))) {
                // Only messages carrying the event-id property count, so plain chat messages are
                // skipped.
                if (m.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) found.add(m.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID));
            }
        }
        return found;
    }

    /** The ids of the messages the other user finds in his dialogs. */
    private List<String> messageIds(QBClient other) throws Exception {
        List<String> found = new ArrayList<>();
        for (QBChatDialog d : as(other, () -> QBRestChatService.getChatDialogs(null, new QBRequestGetBuilder()))) {
            for (QBChatMessage m : as(other, () -> QBRestChatService.getDialogMessages(d, new QBRequestGetBuilder()))) {
                // Every message counts here, so duplicates across recipients can be detected.
                found.add(m.getId());
            }
        }
        return found;
    }

    /** Ticks the share list's rows of these names, then Done. */
    private void shareTo(String... names) {
        ListView list = view(R.id.lstFriends);
        for (String name : names) {
            int row = 0;
            while (!rows(list).get(row).startsWith(name)) row++;
            // Clicks a freshly built row for that position, which ticks it in the adapter's
            // selection.
            list.getAdapter().getView(row, null, list).performClick();
        }
        // The counter must match the number of ticked names, for example "3 selected".
        assertEquals(names.length + " selected", text(R.id.txtNoOfSelected));
        click(R.id.txtDone);
    }

    @Test
    public void newEventIsSharedToChatsAndContacts() throws Exception {
        // One account gets an existing chat. The other two exist only as rows inserted into the
        // local contacts table, so sharing must reach both chats and contacts.
        TestSupport.Account bobAccount = register("Bob"), carlAccount = register("Carl"), danAccount = register("Dan");
        QBClient bob = other(bobAccount), carl = other(carlAccount), dan = other(danAccount);
        dialogWith(bob);
        for (TestSupport.Account a : new TestSupport.Account[]{carlAccount, danAccount}) {
            new DBHelper(RuntimeEnvironment.getApplication()).insertUser(a.qbId, "", "", "", 0, "", "", "", a.name, "",
                    a.login(), a.login(), "", a.name);
        }
        createNewEvent("Picnic");
        shareTo("Bob", "Carl", "Dan");
        // Done on the share screen that follows creation finishes the activity.
        assertTrue(activity.isFinishing());
        String id = named("Picnic").get(0).getCustomObjectId();
        // Each recipient must find exactly one event message, carrying the new event's id.
        assertEquals(Collections.singletonList(id), received(bob));
        assertEquals(Collections.singletonList(id), received(carl));
        assertEquals(Collections.singletonList(id), received(dan));
        List<String> ids = new ArrayList<>(messageIds(bob));
        ids.addAll(messageIds(carl));
        ids.addAll(messageIds(dan));
        // Three distinct ids across the three recipients: each recipient got a separate message,
        // not one shared message.
        assertEquals(ids.toString(), 3, new HashSet<>(ids).size());
        // The push to the chat partner must carry a text containing " : Event\"".
        assertTrue(QBServer.get().pushEvents(bobAccount.qbId).get(0).getMessage().contains(" : Event\""));
        // The creator's own answer is stored as Going, both on the server and in the app's local
        // map.
        assertEquals(EVENT_STATUS_ANS_GOING, answerOf(id));
        assertEquals(EVENT_STATUS_ANS_GOING, App.getInstance().getMyAnsForEvents().get(id));
    }

    @Test
    public void ownerSeesDetailsSharesAgainAndOpensImage() throws Exception {
        QBClient bob = other(register("Bob"));
        dialogWith(bob);
        String id = event(null, "Picnic");
        details(1);
        // For the owner the owner field reads "you", with the venue and description seeded by
        // event().
        assertEquals("Picnic Hall Party you", text(R.id.txtEventName) + " " + text(R.id.txtEventLocation) + " "
                + text(R.id.txtEventDesc) + " " + text(R.id.txtEventOwner));
        assertEquals(View.VISIBLE, view(R.id.imgEditEvent).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.imgShare).getVisibility());

        // Tapping the picture opens the full-size image screen.
        click(R.id.imgEvent);
        assertTrue(shown() instanceof ShowImageFragment);
        assertEquals(image, shown().getArguments().getString("imageUrl"));
        activity.onBackPressed();
        idle();

        // Sharing again from the details screen must deliver one event message to the chat
        // partner.
        click(R.id.imgShare);
        shareTo("Bob");
        assertEquals(Collections.singletonList(id), received(bob));

        details(1);
        // The share screen is shown but its chat list has not loaded when the search text arrives
        // and the activity is destroyed, and no callback may then crash.
        tapOnly(R.id.imgShare);
        ((TextView) view(R.id.edtSearch)).setText("Bo"); // typed before the chats have loaded
        destroy();
    }

    @Test
    public void answerIsStoredAndShown() throws Exception {
        String id = event(null, "Picnic");
        details(1);
        click(R.id.txtMayb);
        // Maybe and then Not going: answerOf demands a single stored status holding the latest
        // answer.
        click(R.id.txtNotGoing);
        assertEquals(EVENT_STATUS_ANS_NOTGOING, answerOf(id));
        assertEquals(EVENT_STATUS_ANS_NOTGOING, App.getInstance().getMyAnsForEvents().get(id));
        details(1);
        // Reopened details count the stored answer, and the chosen answer's label gets text size
        // 18.
        assertEquals("1", text(R.id.txtMembersCountNotGoing));
        assertEquals(18f, ((TextView) view(R.id.txtNotGoing)).getTextSize(), 0.1f);
    }

    @Test
    public void answerAndDetailsFromChatBubble() throws Exception {
        QBClient bob = other(register("Bob"));
        String id = event(bob, "Gig");
        QBChatDialog dialog = dialogWith(bob);
        // createEventMsg prepares the message that the static getEventMsg returns, and the other
        // client sends it into the dialog.
        new AddEventFragment().createEventMsg(id, "Gig", "" + System.currentTimeMillis()); // Bob's app builds it
        bob.run(() -> dialog.sendMessage(AddEventFragment.getEventMsg()));
        QBCustomObjectsUtils.getMyEventAns(); // as the chat list does before a chat is opened
        Bundle b = new Bundle();
        b.putSerializable("chatDialog", dialog);
        b.putString("Chat_type", "SingleChat");
        // The chat screen needs the dialog in a Bundle plus its dialog id and the opponent id as
        // extras.
        activity = Robolectric.buildActivity(ChildActivity.class, new Intent().putExtra("which", "chat").putExtra("dialog", b)
                .putExtra("dialogId", dialog.getDialogId()).putExtra("opponentID", "" + dialog.getUserId())).setup().get();
        idle();
        ListView list = shown().getView().findViewById(R.id.listView);
        // The last adapter row is the newest message, the event bubble just sent.
        View bubble = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(texts(bubble), texts(bubble).contains("Gig"));

        // Answering Maybe from the bubble must store that answer for the event.
        bubble.findViewById(R.id.txtMaybL).performClick();
        idle();
        assertEquals(EVENT_STATUS_ANS_MAYBE, answerOf(id));
        // Tapping the bubble opens the details, showing the other account as owner and one Maybe.
        bubble.findViewById(R.id.ll_event_messageL).performClick();
        idle();
        assertEquals("Bob", text(R.id.txtEventOwner));
        assertEquals("1", text(R.id.txtMembersCountMaybe));
    }

    @Test
    public void attendeesOfEachAnswerAndNoMembers() throws Exception {
        String id = event(null, "Picnic");
        // One Going answer from another account, so the Maybe list is empty.
        answer(other(register("Bob")), id, EVENT_STATUS_ANS_GOING);
        details(1);
        assertEquals("1", text(R.id.txtMembersCountGoing));
        click(R.id.txtMembersCountMaybeRel);
        // An empty answer group gives a toast instead of a list.
        assertEquals("No Members", toast());
        click(R.id.txtMembersCountGoingRel);
        assertTrue(shown() instanceof EventUsersListFragment);
        assertEquals("Going", ((TextView) shown().getView().findViewById(R.id.txtStatus)).getText().toString());
        // The Going list shows just that account's name.
        assertEquals(Collections.singletonList("Bob"), rows(view(R.id.listView)));

        activity.onBackPressed();
        idle();
        // The attendee screen is shown but its request is pending when back is pressed.
        tapOnly(R.id.txtMembersCountGoingRel);
        activity.onBackPressed(); // before the attendees have loaded
        idle();
        // The late response must not replace the details screen that back returned to.
        assertTrue(shown() instanceof EventDetailsFragment);
    }

    @Test
    public void deletedEventAndEventWithoutPicture() throws Exception {
        // Seeded like event() but with null where event() passes "7". Details and edit must still
        // show it and leave no progress dialog up.
        QBCustomObject bare = QBCustomObjectsUtils.createCustomObjectEvent("Bare", "Hall", "Party", null,
                "" + (System.currentTimeMillis() + 86400000L), image);
        as(null, () -> QBCustomObjects.createObject(bare));
        details(1);
        assertEquals("Bare", text(R.id.txtEventName));
        assertTrue(!CommonUtils.progressDialog.isShowing());
        click(R.id.imgEditEvent);
        assertEquals("Bare", text(R.id.edtEventName));
        activity.onBackPressed();
        idle();

        tapOnly(R.id.imgEditEvent);
        // Back before the edit screen's load completes must return to details.
        activity.onBackPressed(); // before the event has loaded in the edit screen
        idle();
        assertTrue(shown() instanceof EventDetailsFragment);

        String id = named("Bare").get(0).getCustomObjectId();
        as(null, () -> QBCustomObjects.deleteObject(QBCustomObjectsUtils.CLASS_NAME, id)); // deleted on another device
        click(R.id.imgEditEvent);
        // Editing a deleted event shows empty fields instead of stale ones.
        assertEquals("", text(R.id.edtEventName));
        pickTime(18, 30);
        // A time picked on the deleted event's edit screen is not written either.
        assertEquals("", text(R.id.edtEventTime));
        activity.onBackPressed();
        idle();
        // Leaving must not leave the progress dialog showing.
        assertTrue(!CommonUtils.progressDialog.isShowing());
    }

    @Test
    public void attendeeRowReusedBeforeItsPictureArrivesLoadsNoOtherPicture() throws Exception {
        String id = event(null, "Picnic");
        TestSupport.Account bob = register("Bob");
        QBClient bobClient = other(bob);
        profilePicture(bob, bobClient, "bob.png");
        answer(bobClient, id, EVENT_STATUS_ANS_GOING);
        answer(other(register("Cat")), id, EVENT_STATUS_ANS_GOING);
        details(1);
        click(R.id.txtMembersCountGoingRel);
        ListView list = view(R.id.listView);
        // Row positions are read from the loaded list before any pictures are fetched.
        int bobAt = rows(list).indexOf("Bob"), catAt = rows(list).indexOf("Cat");
        idle();
        List<String> pictureLoads = new ArrayList<>();
        // Replaces Picasso's shared instance through reflection with one whose request transformer
        // records every requested URI.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> { pictureLoads.add(String.valueOf(request.uri)); return request; }).build());
        // Scrolling reuses Bob's row for Cat before Bob's picture file is known.
        View row = list.getAdapter().getView(bobAt, null, list);
        // Passing Bob's row as convertView for Cat's position is how a scrolling list reuses rows.
        list.getAdapter().getView(catAt, row, list);
        idle();
        // The reused row must not start loading the first account's picture, or any picture.
        assertTrue(pictureLoads.toString(), pictureLoads.isEmpty());
    }

    private void update(String name) {
        ((TextView) view(R.id.edtEventName)).setText(name);
        click(R.id.btnCreateEvent);
    }

    @Test
    public void ownerEditsEvent() throws Exception {
        event(null, "Picnic");
        details(1);
        click(R.id.imgEditEvent);
        assertTrue(shown() instanceof EditEventDetailsFragment);
        // The shared form is in edit mode, with the button reading UPDATE and the stored name
        // filled in.
        assertEquals("UPDATE", text(R.id.btnCreateEvent));
        assertEquals("Picnic", text(R.id.edtEventName));
        // An empty name must be refused with the mandatory-fields message.
        update("");
        assertEquals("All Fields are mandatory", toast());
        update("Beach picnic");
        // A successful update is reported in a dialog, and the server must then hold exactly one
        // event with the new name.
        assertEquals("Event Updated Successly", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, named("Beach picnic").size());
    }

    @Test
    public void othersEventHasNoOwnerButtonsAndItsEditIsRefusedAndChecked() throws Exception {
        // A Going answer on another account's event, so details(0) reaches it through the Going
        // list.
        answer(null, event(other(register("Bob")), "Gig"), EVENT_STATUS_ANS_GOING);
        details(0);
        assertEquals("Gig Bob", text(R.id.txtEventName) + " " + text(R.id.txtEventOwner));
        // Edit and share stay hidden for anyone but the owner.
        assertEquals(View.GONE, view(R.id.imgEditEvent).getVisibility());
        assertEquals(View.GONE, view(R.id.imgShare).getVisibility());
        click(R.id.imgEditEvent); // hidden from all but the owner, and the server refuses anyone else
        update("Mine now");
        assertEquals("You dont have permission to Edit", toast());
        // The refused update must leave the stored name unchanged.
        assertEquals(1, named("Gig").size());
        // The edit screen refuses the current time with its own wording.
        pickNowRefused("Please select valid time");
        grant();
        pickPicture(over10MB());
        assertEquals("Image should less than 10MB", toast());
        // With the network off, the update toasts the connectivity message.
        offline();
        update("Gig");
        assertEquals("No Internet Connection", toast());
    }
}
