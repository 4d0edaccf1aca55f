package com.pritafen.app;

import android.os.Bundle;
import android.os.Looper;

import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.LoginRequestModel;
import com.pritafen.app.model.LoginResponseModel;
import com.pritafen.app.model.OtpRequestModel;
import com.pritafen.app.model.RegisterUserRequestModel;
import com.pritafen.app.util.Constants;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.quickblox.users.model.QBUser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.goyo.GoyoServer;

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
}
