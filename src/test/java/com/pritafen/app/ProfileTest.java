/*
 * Robolectric tests that drive the profile screens as a user would, by tapping and typing through
 * TestSupport's helpers. Each test registers and logs in a new account against the in-process
 * backends. It then opens ChildActivity with a "which" extra, or ProfileNewActivity directly.
 * Results are checked in what the QuickBlox server stored and in the toasts and views. Saves
 * finish later on the main looper, so tests pump it with idle or idleUntil before they read the
 * server. The helpers wait for edtName to fill, because an edit made before the profile loads is
 * not sent.
 */
package com.pritafen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.ProfileNewActivity;
import com.pritafen.app.view.fragments.ShowImageFragment;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.pritafen.app.TestSupport.click;
import static com.pritafen.app.TestSupport.text;
import static com.pritafen.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;
    /**
     * The account that setUp logs in; its mobile number builds the expected email and phone texts
     * on screen.
     */
    private TestSupport.Account me;

    @Before
    public void setUp() throws Exception {
        // Order matters: backend() clears the QuickBlox server and points the app at the Goyo
        // server before register and logIn talk to them.
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // logIn makes the account the app's signed-in user, so every screen in these tests opens
        // as it.
        me = TestSupport.logIn(TestSupport.register("Me"));
    }

    /** ChildActivity as Home's menu opens it, once the user's profile has loaded into edtName. */
    private Activity child(String which) throws Exception {
        // The controller returned by shown has already run setup and waited for the load, so get()
        // only hands over its activity.
        return shown(which).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause, stop and destroy
     * itself.
     */
    private ActivityController<ChildActivity> shown(String which) throws Exception {
        Intent intent = new Intent(app, ChildActivity.class).putExtra("which", which);
        ActivityController<ChildActivity> controller = Robolectric.buildActivity(ChildActivity.class, intent).setup();
        // Text in edtName marks the profile as loaded; typing before that point means a save sends
        // nothing, as savingBeforeTheProfileHasLoadedSendsNothing shows.
        TestSupport.idleUntil(() -> text(controller.get(), R.id.edtName).length() > 0);
        return controller;
    }

    /**
     * Reads the user straight from the server, so assertions see what was stored, not what the
     * screen shows.
     */
    private QBUser onServer(TestSupport.Account account) throws Exception {
        return QBServer.get().getUser(account.qbId);
    }

    @Test
    public void showsOwnProfile() throws Exception {
        String screen = Start.screen(child("profile"));
        // Start.screen puts each visible text on its own line behind two spaces, so "  Me\n"
        // matches a whole TextView. The email is the mobile number plus the domain that register
        // used, and the phone is "+62" plus the mobile number.
        assertTrue(screen, screen.contains("My Profile\n") && screen.contains("  Me\n")
                && screen.contains(me.mobile + "@example.com\n") && screen.contains("+62" + me.mobile + "\n"));
    }

    @Test
    public void editsNameEmailAndGenderOnQuickBlox() throws Exception {
        Activity profile = child("profile");
        click(profile, R.id.imgEdit);
        type(profile, R.id.edtName, "Meg");
        type(profile, R.id.edtEmail, "meg@example.com");
        click(profile, R.id.female_icon);
        click(profile, R.id.btnSubmit);
        // The toast marks the end of the save round trip; reading the server before it could still
        // find the old values.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Profile updated successfully"));
        QBUser saved = onServer(me);
        assertEquals("Meg", saved.getFullName());
        assertEquals("meg@example.com", saved.getEmail());
        // Tag index 1 holds the gender, as SettingsTest's full tag list ("online", "Gender", ...)
        // shows.
        assertEquals("FEMALE", saved.getTags().get(1));
        // The new name must also reach the on-screen name label and the stored qbUserFullName
        // preference, not only the server.
        assertEquals("Meg", text(profile, R.id.name));
        assertEquals("Meg", App.getInstance().getValue(Constants.qbUserFullName, String.class));

        // A second save with the other gender icon checks that the tag is overwritten, not kept
        // from the first save.
        click(profile, R.id.imgEdit);
        click(profile, R.id.male_icon);
        click(profile, R.id.btnSubmit);
        assertEquals("MALE", onServer(me).getTags().get(1));
    }

    @Test
    public void savingBeforeTheProfileHasLoadedSendsNothing() throws Exception {
        Intent intent = new Intent(app, ChildActivity.class).putExtra("which", "profile");
        // The activity is only created, started and resumed, with no wait, so the profile has not
        // loaded yet.
        Activity profile = Robolectric.buildActivity(ChildActivity.class, intent).create().start().resume().get();
        // performClick is called directly rather than through click, because click idles the
        // looper, which could let the load finish between steps.
        profile.findViewById(R.id.imgEdit).performClick();
        type(profile, R.id.edtName, "Meg");
        profile.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idle();
        // After idling, the server still has the registered name "Me", so the early submit sent
        // nothing.
        assertEquals("Me", onServer(me).getFullName());
    }

    @Test
    public void leavingWhileSavingKeepsTheSave() throws Exception {
        ActivityController<ChildActivity> shown = shown("profile");
        Activity profile = shown.get();
        click(profile, R.id.imgEdit);
        type(profile, R.id.edtName, "Meg");
        // Submit without idling, then destroy the screen at once: the save already under way must
        // still reach the server.
        profile.findViewById(R.id.btnSubmit).performClick();
        shown.pause().stop().destroy();
        TestSupport.idle();
        assertEquals("Meg", onServer(me).getFullName());

        shown = shown("profile");
        profile = shown.get();
        click(profile, R.id.imgEdit);
        click(profile, R.id.imgAddProfilePic);
        // Item 1 of the picture chooser dialog starts the content pick, as changesProfilePicture
        // checks.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Five bytes are written, so the uploaded file's size can later be compared with 5.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // receiveResult hands the file's URI back to the activity as if the picker had returned
        // it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The screen is destroyed straight after the result arrives, so the upload must finish
        // without it.
        shown.pause().stop().destroy();
        TestSupport.idle();
        // A download size of 5 equals the bytes written, so the whole picture was stored even
        // though the screen was gone.
        assertEquals(5, QBServer.get().download(onServer(me).getFileId(), null).available());
    }

    @Test
    public void savingOfflineSendsNothing() throws Exception {
        Activity profile = child("profile");
        click(profile, R.id.imgEdit);
        type(profile, R.id.edtName, "Meg");
        // Going offline after the profile has loaded means only the submit itself meets the
        // missing network.
        TestSupport.offline();
        click(profile, R.id.btnSubmit);
        // The toast appears at once with no looper wait, and the server keeps "Me".
        assertTrue(ShadowToast.showedToast("No Internet Connection"));
        assertEquals("Me", onServer(me).getFullName());
    }

    @Test
    public void changesProfilePicture() throws Exception {
        Activity profile = child("profile");
        click(profile, R.id.imgEdit);
        click(profile, R.id.imgAddProfilePic);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Item 1 of the dialog must launch ACTION_GET_CONTENT, the picker whose result is fed back
        // below.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Profile picture updated successfully"));
        // The user's file id on the server points at the upload; its size of 5 ties it to the
        // bytes written here.
        Integer fileId = onServer(me).getFileId();
        assertEquals(5, QBServer.get().download(fileId, null).available());
    }

    @Test
    public void showsAnotherUsersProfileFromTheirChatWithPresenceCallAndSms() throws Exception {
        TestSupport.Account ann = TestSupport.register("Ann");
        QBClient annPhone = TestSupport.other(ann);
        // Ann's own client subscribes to the app user's presence in mutual mode; the "Active Now"
        // status checked below relies on this link between them.
        annPhone.run(() -> QBChatService.getInstance().getRoster(QBRoster.SubscriptionMode.mutual, null).subscribe(me.qbId));
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.PRIVATE);
        request.setOccupantsIds(new java.util.ArrayList<>(Collections.singletonList(me.qbId)));
        // The private dialog is created by Ann's client, so it arrives on the app user's side as a
        // chat from someone else.
        QBChatDialog dialog = QBServer.get().createDialog(annPhone, request);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", dialog);
        bundle.putString("Chat_type", "SingleChat");
        // The intent is built the way the chat screen is opened: a bundle holding chatDialog and
        // Chat_type, "which" set to "chat", and fromSearch true.
        Intent intent = new Intent(app, ChildActivity.class).putExtra("which", "chat").putExtra("dialog", bundle).putExtra("fromSearch", true);
        Activity chat = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        TestSupport.idle();
        // Tapping lName_new opens Ann's profile inside the same activity, so its views are looked
        // up on chat.
        click(chat, R.id.lName_new);
        // txtNumber can be absent until the profile view appears, so it is checked for null before
        // its text is read.
        TestSupport.idleUntil(() -> chat.findViewById(R.id.txtNumber) != null && text(chat, R.id.txtNumber).length() > 0);
        assertEquals("+62" + ann.mobile, text(chat, R.id.txtNumber));
        assertEquals("Active Now", text(chat, R.id.txtOnlineOfflineStatus));
        click(chat, R.id.imgCall);
        Intent call = shadowOf(chat).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:+62" + ann.mobile, call.getAction() + " " + call.getDataString());
        click(chat, R.id.imgMsg);
        Intent sms = shadowOf(chat).getNextStartedActivity();
        // For the SMS intent only the scheme-specific part is compared, prefixed by hand with
        // "sms:", which leaves the number as the checked value.
        assertEquals(Intent.ACTION_VIEW + " sms:+62" + ann.mobile, sms.getAction() + " sms:" + sms.getData().getSchemeSpecificPart());
    }

    @Test
    public void editProfileScreenSavesAndCloses() throws Exception {
        // "editprofile" opens the separate edit screen, titled "Edit Profile", which saves without
        // an edit tap first.
        Activity edit = child("editprofile");
        assertEquals("Edit Profile", text(edit, R.id.txtName));
        type(edit, R.id.edtName, "Mo");
        click(edit, R.id.male_icon);
        click(edit, R.id.btnSubmit);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Profile updated successfully"));
        assertEquals("Mo", onServer(me).getFullName());
        assertEquals("MALE", onServer(me).getTags().get(1));
        // After a successful save, the edit screen finishes itself.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void profileNewActivityShowsOwnProfile() throws Exception {
        // ProfileNewActivity is opened on its own and loads the profile itself; txtName filling
        // marks the load.
        Activity profile = Robolectric.buildActivity(ProfileNewActivity.class).setup().get();
        TestSupport.idleUntil(() -> text(profile, R.id.txtName).length() > 0);
        String screen = Start.screen(profile);
        assertTrue(screen, screen.contains("Me\n") && screen.contains(me.mobile + "@example.com\n")
                && screen.contains("+62" + me.mobile + "\n"));
        // The picture button stays hidden until imgNavigate is tapped.
        assertEquals(View.GONE, profile.findViewById(R.id.imgAddProfilePic).getVisibility());
        // A progress dialog shown while an earlier one is still open replaces it: closing leaves none.
        CommonUtils.showProgressDialog(profile);
        // Keeps the first progress dialog so that its state can be checked after the second call
        // replaces it.
        Dialog first = ShadowDialog.getLatestDialog();
        CommonUtils.showProgressDialogWithMsg(profile, "Updating Profile...");
        CommonUtils.closeProgressDialog();
        assertFalse(first.isShowing());
        click(profile, R.id.imgNavigate);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.imgAddProfilePic).getVisibility());
        // Tapping the picture shows it in ShowImageFragment inside container_child.
        click(profile, R.id.imgProfilePic);
        assertTrue(((FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof ShowImageFragment);
    }
}
