package com.pritafen.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.LoginRequestModel;
import com.pritafen.app.model.LoginResponseModel;
import com.pritafen.app.model.OtpRequestModel;
import com.pritafen.app.model.RegisterUserRequestModel;
import com.pritafen.app.util.Constants;
import com.karumi.dexter.DexterActivity;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.server.Performer;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import stubs.goyo.GoyoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: the backend stand-ins, users registered through the app's own Goyo client, and the looper. */
public final class TestSupport {

    private static GoyoServer goyo;
    private static String goyoUrl;
    private static int nextMobile = 1000000;

    /** A user registered with the Goyo backend, which also created its QuickBlox user. */
    public static final class Account {
        public String countryCode = "+62", mobile, name, authKey, password;
        public int qbId;

        public String login() {
            return countryCode + mobile;
        }
    }

    /** The device's contacts: phone rows as ContactsContract's Phone view gives them; a change notifies its observers. */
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
            rows.add(new Object[]{values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER), null});
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            return uri;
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

    private TestSupport() {
    }

    /**
     * Starts the Goyo stand-in once per Robolectric sandbox (a test class with its own @Config gets its own
     * QuickBlox stand-in, so its own Goyo stand-in too), points the app at it and clears the QuickBlox stand-in.
     */
    public static void backend() throws Exception {
        if (goyo == null) {
            goyo = GoyoServer.start(0);
            goyoUrl = System.getProperty("goyo.baseUrl");
        }
        System.setProperty("goyo.baseUrl", goyoUrl);
        QBServer.get().reset();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads, like OkHttp's, posts back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T shown = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return shown;
    }

    /** The intent the activity started last, checked to open the expected screen. */
    static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return open(expected, started(from, expected));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Answers the permission request Dexter's own activity makes, as the user would. */
    static void answerDexter(Activity from, boolean grant) {
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Registers a new user and logs it in to the Goyo backend through DataManager, as sign-up and OTP log-in do. */
    public static Account register(String name) {
        Account a = new Account();
        a.mobile = "81" + (nextMobile++);
        a.name = name;
        DataManager dm = new DataManager();
        RegisterUserRequestModel reg = new RegisterUserRequestModel();
        reg.setFullName(name);
        reg.setMobileNumber(a.mobile);
        reg.setEmailId(a.mobile + "@example.com");
        reg.setGender("Male");
        reg.setCountryCode(a.countryCode);
        dm.registerUser(reg).blockingFirst();
        OtpRequestModel otpRequest = new OtpRequestModel();
        otpRequest.setMobileNumber(a.mobile);
        otpRequest.setCountryCode(a.countryCode);
        String otp = dm.getOtp(otpRequest).blockingFirst().getOtp().toString();
        LoginRequestModel login = new LoginRequestModel();
        login.setMobileNumber(a.mobile);
        login.setCountryCode(a.countryCode);
        login.setOtp(otp);
        LoginResponseModel response = dm.loginUser(login).blockingFirst();
        a.authKey = response.getAuthKey();
        a.password = response.getPassword();
        return a;
    }

    /** Makes the account the app's signed-in user: the preferences VerifyOtpActivity keeps, and QBHelper.login. */
    public static Account logIn(Account a) throws Exception {
        App app = App.getInstance();
        app.setAuthKey(a.authKey);
        app.setValue(Constants.authKey, a.authKey, String.class);
        app.setValue(Constants.password, a.password, String.class);
        app.setValue("MOBILE_NO", a.mobile, String.class);
        QBUser user = new QBUser();
        user.setLogin(a.login());
        user.setPassword(a.password);
        final boolean[] done = new boolean[1];
        QBHelper.getInstance().login(app, user, new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                done[0] = true;
            }

            @Override
            public void onError(QBResponseException e) {
                throw new AssertionError(e);
            }
        });
        idleUntil(() -> done[0]);
        a.qbId = user.getId();
        app.setValue(Constants.qbUserId, user.getId().toString(), String.class);
        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        app.setValue(Constants.username, a.login(), String.class);
        app.setValue(Constants.qbUserFullName, a.name, String.class);
        return a;
    }

    /** A second QuickBlox client in this process, signed in as the account (another person's phone). */
    public static QBClient other(Account a) throws Exception {
        QBClient client = QBServer.get().newClient();
        a.qbId = client.signIn(a.login(), a.password).getId();
        idle();
        return client;
    }

    /** Runs a QuickBlox request as the client's user (null: the app's user) and returns its result. */
    public static <T> T as(QBClient client, Callable<Performer<T>> call) {
        Object[] result = new Object[2];
        try {
            QBClient.Action run = () -> call.call().performAsync(new QBEntityCallback<T>() {
                public void onSuccess(T t, Bundle b) { result[0] = t; result[1] = true; }
                public void onError(QBResponseException e) { result[1] = e; }
            });
            if (client == null) run.run(); else client.run(run);
            idleUntil(() -> result[1] != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (result[1] instanceof Exception) throw new AssertionError(result[1]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Uploads a small picture as the account's profile picture, through its own client, and returns the file. */
    public static QBFile profilePicture(Account a, QBClient client, String name) throws Exception {
        QBFile picture = as(client, () -> QBContent.uploadFileTask(AttachmentTest.image(name, 40, 40), false, null, null));
        QBUser withPicture = new QBUser();
        withPicture.setId(a.qbId);
        withPicture.setFileId(picture.getId());
        as(client, () -> QBUsers.updateUser(withPicture));
        return picture;
    }
}
