/*
 * Tests for push subscription, push notifications and messages the app handles in the background.
 * setUp resets the backends and registers ActivityLifecycle again on this test's App, so
 * foreground and background can be told apart, then logs a user in. Each test works through the
 * QuickBlox server's records of subscriptions and push events, through notifications posted to the
 * shadow NotificationManager, or through LocalBroadcastManager broadcasts. Other users act through
 * their own QBClient, or through TestSupport.as to send as the app's user.
 */
package com.pritafen.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.data.gcm.SendNotificationUtils;
import com.pritafen.app.data.fcm.PushListenerService;
import com.pritafen.app.util.ActivityLifecycle;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push subscription and notifications, and the background parts B3-B5 (B2's pushes: PrivateChatTest). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private App app;
    private TestSupport.Account me;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        app = App.getInstance();
        // App.onCreate registers the lifecycle callbacks once per process, but each test has a new App.
        ReflectionHelpers.setStaticField(ActivityLifecycle.class, "instance", null);
        // init registers the callbacks on this test's App;
        // pushShowsANotificationOpeningHomeOnlyInTheBackground depends on it to tell whether a
        // screen is resumed.
        ActivityLifecycle.init(app);
        me = TestSupport.logIn(TestSupport.register("Me"));
    }

    /**
     * Every notification posted so far, as recorded by the shadow NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void loginSubscribesTheDeviceWithItsFirebaseToken() {
        List<QBSubscription> subscriptions = QBServer.get().pushSubscriptions(me.qbId);
        // The login in setUp alone leaves exactly one subscription, keyed by the device's Firebase
        // token.
        assertEquals(1, subscriptions.size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), subscriptions.get(0).getRegistrationID());
        // A screen's resume logs in again; the device keeps its one subscription.
        Robolectric.buildActivity(HomeNewActivity.class).setup();
        TestSupport.idle();
        // Still one after the repeated login, so logging in again does not add a duplicate
        // subscription.
        assertEquals(1, QBServer.get().pushSubscriptions(me.qbId).size());
    }

    @Test
    public void pushesAfterLoggingOutAndInAsAnotherAccountCarryItsName() throws Exception {
        TestSupport.Account bob = TestSupport.register("Bob");
        // Bob signs in on his own client, so he exists on the server as a recipient of the pushes.
        TestSupport.other(bob);
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.PRIVATE);
        request.setOccupantsIds(Collections.singletonList(bob.qbId));
        // as(null, ...) creates the dialog as the app's current user; the push text "Location"
        // goes to the dialog's other occupant.
        SendNotificationUtils.sendNotificationToUserIDs("Location", TestSupport.as(null, () -> QBRestChatService.createChatDialog(request)), null);
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        TestSupport.idle();
        // clickMenuItem returns true only if the logout item was handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_logout));
        TestSupport.idle();
        TestSupport.logIn(TestSupport.register("Ann"));
        SendNotificationUtils.sendNotificationToUserIDs("Location", TestSupport.as(null, () -> QBRestChatService.createChatDialog(request)), null);
        // Waits until both pushes reach Bob: one sent before the logout, one after.
        TestSupport.idleUntil(() -> QBServer.get().pushEvents(bob.qbId).size() == 2);
        assertEquals("Me : Location", new JSONObject(QBServer.get().pushEvents(bob.qbId).get(0).getMessage()).getString("message"));
        // Each push's JSON "message" is "sender name : text". The second carries Ann, so the name
        // follows the account now signed in.
        assertEquals("Ann : Location", new JSONObject(QBServer.get().pushEvents(bob.qbId).get(1).getMessage()).getString("message"));
    }

    @Test
    public void pushShowsANotificationOpeningHomeOnlyInTheBackground() {
        PushListenerService service = Robolectric.setupService(PushListenerService.class);
        RemoteMessage push = new RemoteMessage(Collections.singletonMap("message", "Ann : hi"));
        ActivityController<HomeNewActivity> home = Robolectric.buildActivity(HomeNewActivity.class).setup();
        // While HomeNewActivity is resumed, the app is in the foreground and the push posts no
        // notification.
        service.onMessageReceived(push);
        assertTrue(notifications().isEmpty());
        // Pausing the only screen puts the app in the background, so the same push now posts a
        // notification.
        home.pause();
        service.onMessageReceived(push);
        Notification shown = notifications().get(0);
        assertEquals("Ann : hi", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeNewActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void localPushEventShowsANotification() {
        // A local "new-push-event" broadcast also posts a notification; LocalBroadcastManager
        // delivers on the main looper, hence the idle.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("new-push-event").putExtra("message", "Ann : hi"));
        TestSupport.idle();
        assertEquals("Ann : hi", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void resumingAScreenSignsInAgainWhenTheChatSessionIsGone() throws Exception {
        // Logging out ends the chat session, which the assertion confirms before the screen is
        // resumed.
        QBHelper.getInstance().logout();
        TestSupport.idle();
        assertFalse(QBChatService.getInstance().isLoggedIn());
        Robolectric.buildActivity(HomeNewActivity.class).setup();
        // Resuming HomeNewActivity alone must log the chat service back in.
        TestSupport.idleUntil(() -> QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void groupCreatedWithTheUserJoinsShowsUpAndBroadcastsItsMessagesAndTyping() throws Exception {
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        TestSupport.idle();
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("RefreshGoyoList");
        filter.addAction(Constants.BR_INTENT_IS_TYPING_PRIVATE);
        // Records the action of each local broadcast in order, for both refreshes and typing.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { heard.add(intent.getAction()); }
        }, filter);
        TestSupport.Account ann = TestSupport.register("Ann");
        QBClient annClient = TestSupport.other(ann);
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.GROUP);
        request.setName("Team");
        request.setOccupantsIds(Collections.singletonList(me.qbId));
        QBChatDialog team = TestSupport.as(annClient, () -> QBRestChatService.createChatDialog(request));
        annClient.run(() -> {
            // Ann's client sends the app user a system message announcing the new group; the app
            // joins the group and lists it from this message.
            QBChatMessage created = QBHelper.createChatNotificationForGroupChatCreation(team);
            created.setRecipientId(me.qbId);
            QBChatService.getInstance().getSystemMessagesManager().sendSystemMessage(created);
        });
        TestSupport.idleUntil(() -> Start.screen(home).contains("Team"));
        // Up to here, exactly one broadcast: the refresh for the new group.
        assertEquals(Collections.singletonList("RefreshGoyoList"), heard);
        QBChatMessage hi = new QBChatMessage();
        hi.setBody("hi team");
        // Marks the message to be kept in the dialog's history on the server.
        hi.setProperty("save_to_history", "1");
        annClient.run(() -> {
            // Ann joins the group's chat room before she can send typing and message events to it.
            team.join(new DiscussionHistory());
            team.sendIsTypingNotification();
            team.sendMessage(hi);
        });
        // Three broadcasts in all: the first refresh, then the typing broadcast, then a refresh
        // for the new message, in that order.
        TestSupport.idleUntil(() -> heard.size() == 3);
        assertEquals(Constants.BR_INTENT_IS_TYPING_PRIVATE, heard.get(1));
        assertEquals("RefreshGoyoList", heard.get(2));
    }
}
