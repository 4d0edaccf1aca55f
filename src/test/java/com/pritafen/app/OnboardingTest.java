/*
 * Robolectric tests of the path from first launch to home. They cover splash sign-in from stored
 * credentials, language choice, the showcase pages and intro, signup checks and registration, and
 * phone login with a one-time code, including resend and offline cases. Credentials and flags are
 * set and read through App's setValue and getValue. The screens are driven with TestSupport's
 * open, type, click, next and started. otpScreen takes an account through login to the code
 * screen. confirmOtp types a code one digit per box and confirms it. signupForm fills every signup
 * field except the birth date. alert waits for the backend call to end by watching
 * CommonUtils.progressDialog.
 */
package com.pritafen.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;

import com.pritafen.app.data.DataManager;
import com.pritafen.app.model.OtpRequestModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.*;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.stub.QBServer;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static com.pritafen.app.TestSupport.click;
import static com.pritafen.app.TestSupport.next;
import static com.pritafen.app.TestSupport.offline;
import static com.pritafen.app.TestSupport.open;
import static com.pritafen.app.TestSupport.started;
import static com.pritafen.app.TestSupport.text;
import static com.pritafen.app.TestSupport.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Incremented for each new signup, so each one in a run uses a different number. With the
     * prefix "82", the first is 825000000, the next 825000001.
     */
    private static int nextMobile = 5000000;
    /**
     * The app instance, used to seed and check stored preferences.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        app = App.getInstance();
    }

    private static void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the backend's answer, then checks the alert that shows its message. */
    private static void alert(String expected) throws Exception {
        // The progress dialog closes when the backend has answered, so the alert checked next
        // belongs to that answer.
        TestSupport.idleUntil(() -> !CommonUtils.progressDialog.isShowing());
        assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The login screen with the account's number typed in and sent; the OTP screen it opens. */
    private static VerifyOtpActivity otpScreen(TestSupport.Account a) throws Exception {
        // The country code is passed as the CCSignup extra, the way the login screen receives it
        // from signup.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("CCSignup", a.countryCode));
        type(login, R.id.edtPhoneNo, a.mobile);
        click(login, R.id.btnLogin);
        return next(login, VerifyOtpActivity.class);
    }

    private static void confirmOtp(Activity verify, String otp) {
        int[] boxes = {R.id.edtnumber1, R.id.edtnumber2, R.id.edtnumber3, R.id.edtnumber4};
        // Takes the first four characters of the code, one per box. A code shorter than four
        // throws.
        for (int i = 0; i < 4; i++) type(verify, boxes[i], otp.substring(i, i + 1));
        click(verify, R.id.btnConfirm);
    }

    private static SignupActivity signupForm(String name, String mobile) {
        SignupActivity signup = open(SignupActivity.class, null);
        type(signup, R.id.edtName, name);
        // The email is built from the number, so it is as unique as the number.
        type(signup, R.id.edtEmail, mobile + "@example.com");
        ((CountryCodePicker) signup.findViewById(R.id.edtCountryCode)).setCountryForPhoneCode(62);
        type(signup, R.id.edtPhoneNo, mobile);
        // Chooses female, which signup stores as the Gender value checked later.
        click(signup, R.id.female_icon);
        return signup;
    }

    @Test
    public void a1_splashSignsStoredUserInThenOpensLanguage() throws Exception {
        TestSupport.Account a = TestSupport.register("Ann");
        // A stored logged-in flag with a login and password makes the splash screen sign in by
        // itself.
        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        app.setValue(Constants.username, a.login(), String.class);
        app.setValue(Constants.password, a.password, String.class);
        Activity splash = open(SplashScreenActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(splash, LanguageActivity.class);
        assertEquals(a.login(), QBChatService.getInstance().getUser().getLogin());
        // The chat user's id is also saved as qbUserId, in its string form.
        assertEquals(QBChatService.getInstance().getUser().getId().toString(), app.getValue(Constants.qbUserId, String.class));
    }

    @Test
    public void a1_splashStaysOnWrongPasswordOrOffline() throws Exception {
        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        app.setValue(Constants.username, TestSupport.register("Eve").login(), String.class);
        // A wrong stored password fails the chat sign-in, and the splash screen stays with an
        // error toast.
        app.setValue(Constants.password, "wrong", String.class);
        Activity splash = open(SplashScreenActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        toast("Something wen't wrong.Please try again");
        // offline() cuts network access, so a new splash screen stops at the connection check.
        offline();
        Activity offline = open(SplashScreenActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toast("No Internet Connection");
        // Neither splash screen started another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void a2_indonesianSwitchesResourcesAndGoesToShowcase() throws Exception {
        Activity language = open(LanguageActivity.class, null);
        // The screens' base darkens the status bar from the primary dark color.
        float[] hsv = new float[3];
        Color.colorToHSV(language.getColor(R.color.colorPrimaryDark), hsv);
        // Darkening keeps hue and saturation and scales brightness by 0.8, for example a value of
        // 0.5 becomes 0.4.
        hsv[2] *= 0.8f;
        assertEquals(Color.HSVToColor(hsv), language.getWindow().getStatusBarColor());
        click(language, R.id.btn_indonessia);
        // Indonesian switches the resources the next screen reads, so the settings label comes out
        // translated.
        assertEquals("Pengaturan", next(language, ShowCaseActivity.class).getString(R.string.settings));
        // Back on the language screen, English switches the resources back.
        language = open(LanguageActivity.class, null);
        click(language, R.id.btn_english);
        assertEquals("Settings", next(language, ShowCaseActivity.class).getString(R.string.settings));
    }

    @Test
    public void a2_englishIsAlreadySelectedAndLoggedInGoesHome() throws Exception {
        Activity language = open(LanguageActivity.class, null);
        click(language, R.id.btn_english);
        // English is already the current language, so the button shows a toast but still moves on
        // to the showcase.
        toast("Language already selected!");
        started(language, ShowCaseActivity.class);

        // With the logged-in flag set, the same button skips the showcase and opens home.
        app.setValue(Constants.isLoggedIn, true, Boolean.class);
        language = open(LanguageActivity.class, null);
        click(language, R.id.btn_english);
        started(language, HomeNewActivity.class);
    }

    @Test
    public void a3_showcasePagesLeadToIntroWithLoginAndSignup() throws Exception {
        ShowCaseActivity showcase = open(ShowCaseActivity.class, null);
        ViewPager pager = showcase.findViewById(R.id.pagerIntro);
        // The showcase has two pages, and the last one holds the get-started button.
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
        click(signup, R.id.edtDob);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals("17-05-1990", text(signup, R.id.edtDob));
        click(signup, R.id.btnSubmit);
        LoginActivity login = next(signup, LoginActivity.class);
        toast("You have been registered. PLease Login to continue");
        // Signup stores the chosen gender in upper case.
        assertEquals("FEMALE", app.getValue("Gender", String.class));
        // The login screen opens with the signup's country code already filled in.
        assertEquals("+62", text(login, R.id.edtCountryCode));
        // The backend registered the number and created its QuickBlox user.
        assertEquals("Dewi", QBServer.get().getUsers(null, Collections.singleton("+62" + mobile),
                new QBPagedRequestBuilder()).get(0).getFullName());
    }

    @Test
    public void a4_signupChecksFieldsAndTakenNumber() throws Exception {
        // Starts with an empty name, so the first case fails on the name before the number is
        // checked.
        SignupActivity signup = signupForm("", "812345678");
        String[][] cases = {{"812345678", "Please enter name"}, {"", "Please enter mobile number"},
                {"812", "Please enter valid mobile number"}, {"0812345678", "Please enter valid mobile number"},
                {"8123456789012345", "Please enter valid mobile number"}};
        for (String[] c : cases) {
            // Each case types a number and submits. A name is then typed, so every later case
            // fails on the number alone.
            type(signup, R.id.edtPhoneNo, c[0]);
            click(signup, R.id.btnSubmit);
            toast(c[1]);
            type(signup, R.id.edtName, "Eko");
        }
        // A number that is already registered passes the local checks and is refused by the
        // backend in an alert.
        click(signupForm("Eko", TestSupport.register("Taken").mobile), R.id.btnSubmit);
        alert("This Mobile Number is already registered.");

        offline();
        // Offline, the submit stops with a toast and never reaches the backend.
        click(signupForm("Eko", "812345679"), R.id.btnSubmit);
        toast("No Internet Connection");
    }

    @Test
    public void a5_loginAsksOtpAndResendReplacesIt() throws Exception {
        TestSupport.Account a = TestSupport.register("Budi");
        VerifyOtpActivity verify = otpScreen(a);
        Intent intent = verify.getIntent();
        // The code screen receives the number, the country code and the code the backend sent,
        // which is four characters long.
        assertEquals(a.mobile, intent.getStringExtra("MOBILE_NO"));
        assertEquals("+62", intent.getStringExtra("COUNTRY_CODE"));
        String first = intent.getStringExtra("OTP");
        assertEquals(4, first.length());

        // Resend asks the backend for a new code and waits for that call to end.
        click(verify, R.id.btnReSendOTP);
        TestSupport.idleUntil(() -> !CommonUtils.progressDialog.isShowing());
        // The backend sent a new code, which it now expects instead of the first.
        confirmOtp(verify, first);
        alert("Invalid OTP.");
    }

    /**
     * A leading zero is refused on the screen. A well-formed number that is not registered gets
     * the backend's alert.
     */
    @Test
    public void a5_loginChecksNumber() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edtPhoneNo, "0812345678");
        click(login, R.id.btnLogin);
        toast("Please enter valid mobile number");
        type(login, R.id.edtPhoneNo, "899999999");
        click(login, R.id.btnLogin);
        alert("This Mobile number is not registered.");
    }

    @Test
    public void a6_otpLogsInAndOpensHome() throws Exception {
        TestSupport.Account a = TestSupport.register("Citra");
        VerifyOtpActivity verify = otpScreen(a);
        // The code from the screen's intent is typed and confirmed, which logs the user in and
        // opens home.
        confirmOtp(verify, verify.getIntent().getStringExtra("OTP"));
        started(verify, HomeNewActivity.class);
        assertTrue(app.getValue(Constants.isLoggedIn, Boolean.class));
        assertEquals(a.login(), app.getValue(Constants.username, String.class));
        assertEquals(a.login(), QBChatService.getInstance().getUser().getLogin());
    }

    @Test
    public void a6_backendChecksTheTypedCode() throws Exception {
        TestSupport.Account a = TestSupport.register("Eka");
        VerifyOtpActivity verify = otpScreen(a);
        // The number asks for a code again; the backend now expects the code it sent then.
        OtpRequestModel again = new OtpRequestModel();
        again.setMobileNumber(a.mobile);
        again.setCountryCode(a.countryCode);
        // This second request makes the backend send a new code. The screen still holds the first
        // one, so success proves the backend checks the typed code.
        String sent = new DataManager().getOtp(again).blockingFirst().getOtp().toString();
        confirmOtp(verify, sent);
        started(verify, HomeNewActivity.class);
    }

    @Test
    public void a6_otpOffline() throws Exception {
        VerifyOtpActivity verify = otpScreen(TestSupport.register("Dian"));
        // Cut off after reaching the code screen, so only the confirm step meets the offline
        // check.
        offline();
        confirmOtp(verify, verify.getIntent().getStringExtra("OTP"));
        toast("No Internet Connection");
    }
}
