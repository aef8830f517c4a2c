package com.obralia.assetsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.server.ReplacementServer;
import com.obralia.assetsecure.tracking.LocationTrackingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Master-data sync, about, system info, feedback and logout, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ReplacementServer server;
    private SharedPreferences prefs;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Phone.ownerSetsUp(19.07, 72.87);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        home = Phone.login(server);
    }

    private int rows(String sql) {
        SyncDataBase db = new SyncDataBase(RuntimeEnvironment.getApplication());
        db.open();
        return db.getCount(RuntimeEnvironment.getApplication(), sql);
    }

    @Test
    public void settingsSyncFillsTheMasterTables() throws Exception {
        Phone.tap(home, R.id.icon_home_settings, 0);
        ManageSettingsHome settings = Phone.follow(ManageSettingsHome.class, 3000);
        Phone.tap(settings, R.id.CTE_btn_sync, 0);
        Phone.tap(Phone.dialog("Sync Done.", 20000), R.id.CTE_btn_ok);
        Phone.follow(HomeActivity.class, 3000);
        assertEquals("y", prefs.getString("sync_done", ""));
        assertEquals(4, rows(SyncDataBase.MAKE_TABLE));
        SyncDataBase db = new SyncDataBase(RuntimeEnvironment.getApplication());
        assertEquals(3, db.getYards().size());
        assertTrue(db.getVariants("Dost").contains("Others"));
    }

    @Test
    public void unsyncedNewCaseAsksToSyncAndItsOkSyncs() throws Exception {
        Phone.tap(home, R.id.CTE_btn_new_case, 0);
        Phone.tap(Phone.dialog(home.getString(R.string.sync_message), 3000), R.id.CTE_btn_ok);
        Phone.dialog("Sync Done.", 20000);
        assertEquals(3, new SyncDataBase(home).getYards().size());
        Phone.tap(home, R.id.btn_tracking, 0);
        assertEquals("com.obralia.assetsecure.tracking.TrackYardStep1", Phone.nextScreen(3000).getComponent().getClassName());
    }

    @Test
    public void aboutAndSystemInfoShowTheFacts() throws Exception {
        Phone.tap(home, R.id.icon_home_settings, 0);
        ManageSettingsHome settings = Phone.follow(ManageSettingsHome.class, 3000);
        Phone.tap(settings, R.id.CTE_btn_about, 0);
        String about = Phone.dialogText(Phone.dialog("About App", 2000));
        assertTrue(about, about.contains("App Version: 4.2") && about.contains("Date Of Release: 17-12-2026"));
        Phone.tap(settings, R.id.CTE_btn_system_info, 0);
        assertTrue(Phone.dialogText(Phone.dialog("System Info", 2000)).length() > 20);
    }

    @Test
    public void feedbackNeedsMoreThanFourCharacters() throws Exception {
        Phone.tap(home, R.id.dealer_helpline, 0);
        Dialog feedback = ShadowDialog.getLatestDialog();
        EditText message = feedback.findViewById(R.id.et_feedback);
        Phone.tap(feedback, R.id.btn_feedback_send);
        assertEquals("Please enter your message", message.getError().toString());
        message.setText("late");
        Phone.tap(feedback, R.id.btn_feedback_send);
        assertEquals("Message length should be greater than 4 characters", message.getError().toString());
        message.setText("Vehicle keys handed to the yard");
        Phone.tap(feedback, R.id.btn_feedback_send);
        Phone.settle(3000);
        assertEquals("Feedback submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("EMP1001: Vehicle keys handed to the yard"), server.feedback());

        TextView title = feedback.findViewById(R.id.feedback_title);
        android.text.Spanned text = (android.text.Spanned) title.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(title);
        Intent dial = Phone.nextScreen(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }

    @Test
    public void anExpiredSessionGetsANewKeyAndTheCallGoesThrough() throws Exception {
        String key = prefs.getString("dyn_key", "");
        server.expireSessions();
        Phone.tap(home, R.id.CTE_btn_new_case, 0);
        Phone.tap(Phone.dialog(home.getString(R.string.sync_message), 3000), R.id.CTE_btn_ok);
        Phone.dialog("Sync Done.", 20000);
        assertEquals(4, rows(SyncDataBase.MAKE_TABLE));
        assertNotEquals(key, prefs.getString("dyn_key", ""));
    }

    @Test
    public void logoutIsRefusedDuringAJourneyAndOtherwiseEndsTheLogin() throws Exception {
        Phone.tap(home, R.id.CTE_btn_new_case, 0);
        Phone.tap(Phone.dialog(home.getString(R.string.sync_message), 3000), R.id.CTE_btn_ok);
        Phone.dialog("Sync Done.", 20000).dismiss();
        Phone.tap(home, R.id.icon_home_settings, 0);
        ManageSettingsHome settings = Phone.follow(ManageSettingsHome.class, 3000);
        ActivityManager.RunningServiceInfo journey = new ActivityManager.RunningServiceInfo();
        journey.service = new ComponentName(home, LocationTrackingService.class);
        ActivityManager manager = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(journey));
        Phone.tap(settings, R.id.CTE_btn_logout, 2000);
        assertEquals("Journey in Progress", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(4, rows(SyncDataBase.MAKE_TABLE));

        shadowOf(manager).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        Phone.tap(settings, R.id.CTE_btn_logout, 0);
        Phone.follow(LoginActivity.class, 10000);
        assertFalse(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void anAgentTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        ReplacementServer.start();
        Phone.tap(home, R.id.icon_home_settings, 0);
        ManageSettingsHome settings = Phone.follow(ManageSettingsHome.class, 3000);
        Phone.tap(settings, R.id.CTE_btn_sync, 0);
        Phone.tap(Phone.dialog("Please login again", 20000), R.id.CTE_btn_ok);
        Phone.follow(LoginActivity.class, 3000);
        assertFalse(prefs.getBoolean("isLogin", false));
    }
}
