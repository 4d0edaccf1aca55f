package com.pritafen.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.pritafen.app.view.activities.IntroActivity;
import com.pritafen.app.view.activities.LanguageActivity;
import com.pritafen.app.view.activities.LoginActivity;
import com.pritafen.app.view.activities.ShowCaseActivity;
import com.pritafen.app.view.activities.SignupActivity;
import com.pritafen.app.view.activities.SplashScreenActivity;
import com.pritafen.app.view.activities.VerifyOtpActivity;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.stub.QBServer;
import com.quickblox.users.model.QBUser;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static int nextMobile = 5000000;
    private App app;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        app = App.getInstance();
    }

    /** The intent the activity started last, checked to open the expected screen. */
    private static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        T shown = Robolectric.buildActivity(expected, started(from, expected)).setup().get();
        TestSupport.idle();
        return shown;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The login screen with the account's number typed in, its OTP asked for; the OTP screen it opens. */
    private static VerifyOtpActivity otpScreen(TestSupport.Account a) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("CCSignup", a.countryCode)).setup().get();
        type(login, R.id.edtPhoneNo, a.mobile);
        click(login, R.id.btnLogin);
        return next(login, VerifyOtpActivity.class);
    }

    private static void typeOtp(Activity verify, String otp) {
        int[] boxes = {R.id.edtnumber1, R.id.edtnumber2, R.id.edtnumber3, R.id.edtnumber4};
        for (int i = 0; i < 4; i++) type(verify, boxes[i], otp.substring(i, i + 1));
    }

    private SignupActivity signupForm(String name, String mobile) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.edtName, name);
        type(signup, R.id.edtEmail, mobile + "@example.com");
        ((CountryCodePicker) signup.findViewById(R.id.edtCountryCode)).setCountryForPhoneCode(62);
        type(signup, R.id.edtPhoneNo, mobile);
        click(signup, R.id.female_icon);
        return signup;
    }

    @Test
    public void a1_splashSignsStoredUserInThenOpensLanguage() throws Exception {
        TestSupport.Account a = TestSupport.register("Ann");
        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        app.setValue(Constants.username, a.login(), String.class);
        app.setValue(Constants.password, a.password, String.class);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(splash, LanguageActivity.class);
        assertTrue(QBChatService.getInstance().isLoggedIn());
        assertEquals(QBChatService.getInstance().getUser().getId().toString(), app.getValue(Constants.qbUserId, String.class));
    }

    @Test
    public void a1_splashOfflineWhenLoggedInStays() {
        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        offline();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void a2_indonesianSwitchesResourcesAndGoesToShowcase() throws Exception {
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(language, R.id.btn_indonessia);
        ShowCaseActivity showcase = next(language, ShowCaseActivity.class);
        assertEquals("Pengaturan", showcase.getString(R.string.settings));
    }

    @Test
    public void a2_englishIsAlreadySelectedAndLoggedInGoesHome() throws Exception {
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(language, R.id.btn_english);
        assertEquals("Language already selected!", ShadowToast.getTextOfLatestToast());
        started(language, ShowCaseActivity.class);

        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        click(language, R.id.btn_english);
        started(language, HomeNewActivity.class);
    }

    @Test
    public void a3_showcasePagesLeadToIntroWithLoginAndSignup() throws Exception {
        ShowCaseActivity showcase = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        ViewPager pager = showcase.findViewById(R.id.pagerIntro);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        TestSupport.idle();
        click(showcase, R.id.btnGetStarted);
        IntroActivity intro = next(showcase, IntroActivity.class);
        click(intro, R.id.btnLogin);
        started(intro, LoginActivity.class);
        click(intro, R.id.btnSignup);
        started(intro, SignupActivity.class);
    }

    @Test
    public void a4_signupRegistersAndOpensLogin() throws Exception {
        String mobile = "82" + nextMobile++;
        SignupActivity signup = signupForm("Dewi", mobile);
        click(signup, R.id.btnSubmit);
        LoginActivity login = next(signup, LoginActivity.class);
        assertEquals("You have been registered. PLease Login to continue", ShadowToast.getTextOfLatestToast());
        assertEquals("FEMALE", app.getValue("Gender", String.class));
        assertEquals("+62", ((CountryCodePicker) login.findViewById(R.id.edtCountryCode)).getText().toString());
        // The backend registered the number and created its QuickBlox user.
        QBUser user = QBServer.get().getUsers(null, Collections.singleton("+62" + mobile), new QBPagedRequestBuilder()).get(0);
        assertEquals("Dewi", user.getFullName());
    }

    @Test
    public void a4_signupChecksFieldsAndTakenNumber() throws Exception {
        SignupActivity signup = signupForm("", "812345678");
        String[][] cases = {{"", "Please enter name"}, {"812", "Please enter valid mobile number"},
                {"0812345678", "Please enter valid mobile number"}, {"8123456789012345", "Please enter valid mobile number"}};
        for (String[] c : cases) {
            if (!c[0].isEmpty()) type(signup, R.id.edtName, "Eko");
            type(signup, R.id.edtPhoneNo, c[0]);
            click(signup, R.id.btnSubmit);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        type(signup, R.id.edtPhoneNo, "");
        click(signup, R.id.btnSubmit);
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

        TestSupport.Account taken = TestSupport.register("Taken");
        signup = signupForm("Eko", taken.mobile);
        click(signup, R.id.btnSubmit);
        TestSupport.idleUntil(() -> !CommonUtils.progressDialog.isShowing());
        assertEquals("This Mobile Number is already registered.", alert());

        offline();
        click(signupForm("Eko", "812345679"), R.id.btnSubmit);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a5_loginAsksOtpAndResendReplacesIt() throws Exception {
        TestSupport.Account a = TestSupport.register("Budi");
        VerifyOtpActivity verify = otpScreen(a);
        Intent intent = verify.getIntent();
        assertEquals(a.mobile, intent.getStringExtra("MOBILE_NO"));
        assertEquals("+62", intent.getStringExtra("COUNTRY_CODE"));
        String first = intent.getStringExtra("OTP");
        assertEquals(4, first.length());

        click(verify, R.id.btnReSendOTP);
        TestSupport.idleUntil(() -> !CommonUtils.progressDialog.isShowing());
        // The backend forgot the first code; the screen now expects the new one.
        typeOtp(verify, first);
        click(verify, R.id.btnConfirm);
        assertEquals("Please check recieved OTP and re-enter. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a6_otpLogsInAndOpensHome() throws Exception {
        TestSupport.Account a = TestSupport.register("Citra");
        VerifyOtpActivity verify = otpScreen(a);
        typeOtp(verify, verify.getIntent().getStringExtra("OTP"));
        click(verify, R.id.btnConfirm);
        started(verify, HomeNewActivity.class);
        assertTrue(app.getValue(Constants.isLoggedIn, Boolean.class));
        assertEquals(a.login(), app.getValue(Constants.username, String.class));
        assertEquals(a.login(), QBChatService.getInstance().getUser().getLogin());
    }

    @Test
    public void a6_otpChecksCodeAndConnection() throws Exception {
        VerifyOtpActivity verify = otpScreen(TestSupport.register("Dian"));
        String otp = verify.getIntent().getStringExtra("OTP");
        typeOtp(verify, otp.equals("1111") ? "2222" : "1111");
        click(verify, R.id.btnConfirm);
        assertEquals("Please check recieved OTP and re-enter. ", ShadowToast.getTextOfLatestToast());
        offline();
        typeOtp(verify, otp);
        click(verify, R.id.btnConfirm);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
