package com.obralia.assetsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.login.OtpActivity;
import com.obralia.assetsecure.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The login jobs against the replacement server: splash, login, OTP and Home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ReplacementServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Phone.ownerSetsUp(19.07, 72.87);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashPinsTheServerCertificate() throws Exception {
        Phone.launch();
        Phone.follow(LoginActivity.class, 10000);
        assertTrue(prefs.getBoolean("is_sslSet", false));
        assertTrue(prefs.getBoolean("is_pinning", false));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cert.crt").exists());
        assertNotNull(HomeActivity.keystore);
    }

    @Test
    public void loginChecksThePhoneNumber() throws Exception {
        Phone.launch();
        LoginActivity login = Phone.follow(LoginActivity.class, 10000);
        Phone.type(login, R.id.login_agency_name, "AGY01");
        Phone.type(login, R.id.login_employeeId, "EMP1001");
        Phone.type(login, R.id.login_phoneNo, "98765");
        Phone.tap(login, R.id.login_button, 0);
        Phone.dialog("Phone Number must be 10 digits long", 2000).dismiss();
        Phone.type(login, R.id.login_phoneNo, "5876543210");
        Phone.tap(login, R.id.login_button, 0);
        Phone.dialog("Please Enter Correct Phone number", 2000);
        assertTrue(server.sentSms().isEmpty());
    }

    @Test
    public void unknownAgentGetsTheServersValidationErrors() throws Exception {
        Phone.launch();
        LoginActivity login = Phone.follow(LoginActivity.class, 10000);
        Phone.type(login, R.id.login_agency_name, "AGY01");
        Phone.type(login, R.id.login_employeeId, "EMP9999");
        Phone.type(login, R.id.login_phoneNo, "9876543210");
        Phone.tap(login, R.id.login_button, 0);
        Phone.dialog("do not match a registered agent", 15000);
    }

    @Test
    public void otpFromTheSmsLogsIn() throws Exception {
        HomeActivity home = Phone.login(server);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("Yes", prefs.getString("encryption", ""));
        assertEquals(16, prefs.getString("dyn_key", "").length());
        assertEquals("RA-EMP1001", prefs.getString("agent_id", ""));
        // Home's homeapi went through the encrypted, pinned envelope; the footer shows its helpline
        // from then on.
        assertEquals("18001234567", prefs.getString("helpline", ""));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(((TextView) again.findViewById(R.id.home_footer)).getText().toString().contains("18001234567"));
    }

    @Test
    public void otpTypedInAfterTheTimeoutLogsIn() throws Exception {
        OtpActivity otp = Phone.toOtp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        Phone.tap(otp, R.id.txt_enter_manually, 0);
        Phone.type(otp, R.id.et_otp, Phone.otpSent(server));
        Phone.tap(Phone.dialog("Go to Home Page", 15000), R.id.CTE_btn_ok);
        Phone.follow(HomeActivity.class, 5000);
        assertTrue(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndTheThirdBringsTheCaptcha() throws Exception {
        OtpActivity otp = Phone.toOtp();
        String right = Phone.otpSent(server);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, otp.findViewById(R.id.captcha_layout).getVisibility());
            Phone.type(otp, R.id.et_otp, right.equals("000000") ? "111111" : "000000");
            Phone.tap(Phone.dialog("Invalid OTP", 15000), R.id.CTE_btn_ok);
        }
        assertTrue(!prefs.getBoolean("isLogin", false));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.captcha_layout).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.otp_submit).getVisibility());
    }

    @Test
    public void resendAsksForANewOtpAndEditGoesBackToLogInAgain() throws Exception {
        OtpActivity otp = Phone.toOtp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        Phone.tap(otp, R.id.txt_resend, 3000);
        assertEquals(2, server.sentSms().size());
        assertEquals("OTP sent to mobile", ShadowToast.getTextOfLatestToast());
        Phone.tap(otp, R.id.otp_edit, 0);
        LoginActivity login = Phone.follow(LoginActivity.class, 3000);
        assertEquals("EMP1001", ((TextView) login.findViewById(R.id.login_employeeId)).getText().toString());
        assertEquals("9876543210", ((TextView) login.findViewById(R.id.login_phoneNo)).getText().toString());
        Phone.tap(login, R.id.login_button, 0);
        Phone.follow(OtpActivity.class, 15000);
        Phone.deliverSms(server);
        Phone.tap(Phone.dialog("Go to Home Page", 15000), R.id.CTE_btn_ok);
        Phone.follow(HomeActivity.class, 5000);
    }

    @Test
    public void loginShowsTheUpdateNoticeAndGoesOnLater() throws Exception {
        server.set("newversion_notice", "2");
        LoginActivity login = Phone.enterAgent();
        Uri store = Phone.onlyABrowser();
        Phone.tap(Phone.dialog("New Version Notice", 15000), R.id.CTE_btn_ok);
        assertEquals(store, Phone.nextScreen(1000).getData());
        Phone.tap(login, R.id.login_button, 0);
        Phone.tap(Phone.dialog("New Version Notice", 15000), R.id.CTE_btn_cancel);
        Phone.follow(OtpActivity.class, 3000);
    }

    @Test
    public void homeShowsTheTermsAndTheUpdateNotice() throws Exception {
        Phone.toOtp();
        Phone.deliverSms(server);
        Phone.tap(Phone.dialog("Go to Home Page", 15000), R.id.CTE_btn_ok);
        Phone.follow(HomeActivity.class, 5000);
        Phone.settle(1500);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertNotNull(terms.findViewById(R.id.cb_agree));
        Phone.tap(terms, R.id.CTE_btn_ok);
        Phone.settle(1500);
        assertTrue(prefs.getBoolean("tnc_shown", false));

        server.set("newversion_notice", "2");
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        Phone.settle(1500);
        again.pause().resume();
        Uri store = Phone.onlyABrowser();
        Phone.tap(Phone.dialog("New Version", 3000), R.id.CTE_btn_ok);
        assertEquals(store, Phone.nextScreen(1000).getData());
    }
}
