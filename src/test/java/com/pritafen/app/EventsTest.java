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
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.stub.QBClient;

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
}
