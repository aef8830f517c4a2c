/*
 * Runs the journey-to-yard screens end to end under Robolectric against a ReplacementServer. setUp
 * adds one completed case for EMP1001 with LAN JY300, logs in and clears the first sync prompt, so
 * every test starts from Home with that case on the Journey To Complete list; openJourney opens it
 * on TrackYardStep2. move advances the main looper's clock, feeds the shadow LocationManager one
 * GPS fix and lets the tracking timers run. The tests then check the fixes, journey fields and
 * flags the server recorded.
 */
package com.obralia.assetsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.server.ReplacementServer;
import com.obralia.assetsecure.tracking.LocationTrackingService;
import com.obralia.assetsecure.tracking.TrackYardStep1;
import com.obralia.assetsecure.tracking.TrackYardStep2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;

/** Journey to yard: the lists, a self journey with its fixes, a driver journey, a completed one. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    private ReplacementServer server;
    private HomeActivity home;
    /**
     * The case setUp adds; tests read its journey fields, fixes and journeyOver flag, and set
     * journeyOver to make the server end the journey.
     */
    private ReplacementServer.Case repossessed;
    /**
     * Kept so a test can drive the journey screen's lifecycle itself, as yardMustBeChosen does.
     */
    private ActivityController<TrackYardStep2> journeyScreen;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Phone.ownerSetsUp(19.07, 72.87);
        repossessed = server.addCompletedCase("EMP1001", "JY300", new HashMap<String, String>(), new byte[]{1});
        home = Phone.login(server);
        Phone.tap(home, R.id.btn_tracking, 0);
        // The first JOURNEY TO YARD tap after login gives the sync prompt; it is cleared here so
        // that openJourney's tap opens the list.
        Phone.tap(Phone.dialog(home.getString(R.string.sync_message), 3000), R.id.CTE_btn_ok);
        Phone.dialog("Sync Done.", 20000).dismiss();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Home's JOURNEY TO YARD, then the case's button on the Journey To Complete list. */
    private TrackYardStep2 openJourney() {
        Phone.tap(home, R.id.btn_tracking, 0);
        TrackYardStep1 list = Phone.follow(TrackYardStep1.class, 3000);
        Phone.settle(3000);
        assertEquals("Journey To Complete (1)", text(list.getWindow().getDecorView(), R.id.online_header));
        Phone.row(list, R.id.list_online, 0).findViewById(R.id.btn_ctg_submit).performClick();
        // Phone.open returns the ActivityController rather than the activity, which lets the
        // screen be paused, stopped and destroyed later.
        journeyScreen = Phone.open(TrackYardStep2.class, 3000);
        return journeyScreen.get();
    }

    /** Half a minute on (the fix interval), the GPS reports a position, and the app's timers run. */
    private static int fixes;

    private static void move(double lat, double lon) {
        // 31 seconds is just past LocationProvider's default 30-second interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Each fix is stamped one more minute ahead: the first 60 s after now, the second 120 s,
        // so later fixes carry later times.
        fix.setTime(System.currentTimeMillis() + 60000L * ++fixes);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        // Six rounds of a 500 ms settle plus 1.1 s of looper time, 9.6 s in all, give the work
        // started by the fix time to run.
        for (int i = 0; i < 6; i++) {
            Phone.settle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    @Test
    public void selfJourneyTracksUntilTheYardIsReached() throws Exception {
        TrackYardStep2 journey = openJourney();
        // CTE_btn_search is this dialog's confirming button; confirming a self journey stores
        // executive "1" on the server.
        Phone.tap(journey, R.id.btn_start_tracking, 0);
        Phone.tap(Phone.dialog("You are about to start the journey", 3000), R.id.CTE_btn_search);
        Phone.settle(3000);
        assertEquals("y", repossessed.journey.get("yard_exists"));
        assertEquals("1", repossessed.journey.get("executive"));

        // The system starts the foreground service the app asked for; its fixes reach the server.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService consumes the start the app asked for, so the later call sees only
        // the alarm's start.
        assertEquals("REPO_LOCATION", start.getAction());
        // While it is not running, the journey's minute alarm starts it again.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm runs AutostartBroadcastReceiver: a self journey is recorded and no
        // LocationTrackingService exists yet, so it sends REPO_LOCATION again.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        Phone.settle(500);
        assertEquals("REPO_LOCATION", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // Only now is the service created, with the first start intent, and its REPO_LOCATION
        // action makes it create the TrackingManager.
        ServiceController<LocationTrackingService> service = Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1);
        move(19.10, 72.90);
        // One move gives one fix on the server.
        assertEquals(1, repossessed.fixes.size());

        // A fix taken offline waits in the queue; TrackYardStep1 posts it once online again.
        Phone.online(false);
        move(19.11, 72.91);
        // While offline the count stays at 1; opening TrackYardStep1 online brings it to 2.
        assertEquals(1, repossessed.fixes.size());
        Phone.online(true);
        Phone.tap(home, R.id.btn_tracking, 0);
        Phone.follow(TrackYardStep1.class, 3000);
        Phone.settle(3000);
        assertEquals(2, repossessed.fixes.size());

        Phone.tap(journey, R.id.btn_reached_yard, 0);
        Phone.tap(Phone.dialog("Do you want to stop journey?", 3000), R.id.CTE_btn_search);
        Phone.tap(Phone.dialog("Journey completed successfully", 10000), R.id.CTE_btn_ok);
        Phone.follow(HomeActivity.class, 3000);
        // Completing the journey sets journeyOver on the server and also asks for
        // LocationTrackingService to stop.
        assertTrue(repossessed.journeyOver);
        assertEquals(LocationTrackingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The system stops the service; its last post gets 11 (journey over) and the local
        // journey record goes.
        service.destroy();
        Phone.settle(3000);
        SyncDataBase db = new SyncDataBase(home);
        // After destroy, no tracking row is left locally.
        assertTrue(db.getAllTracking().isEmpty());

        // Started again with no journey, its fix has no listing: it is dropped, not left to hold
        // up the queue.
        Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1);
        move(19.12, 72.92);
        assertTrue(db.getFailedLocation().isEmpty());
    }

    @Test
    public void journeyEndedByTheServerEndsTracking() throws Exception {
        TrackYardStep2 journey = openJourney();
        Phone.tap(journey, R.id.btn_start_tracking, 0);
        Phone.tap(Phone.dialog("You are about to start the journey", 3000), R.id.CTE_btn_search);
        Phone.settle(3000);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1);
        assertFalse(new SyncDataBase(home).getAllTracking().isEmpty());
        // Marked over on the server before the fix, so the post of that fix is answered as journey
        // over.
        repossessed.journeyOver = true;
        move(19.10, 72.90);
        // That answer clears the local tracking rows, and the server stores no fix.
        assertTrue(new SyncDataBase(home).getAllTracking().isEmpty());
        assertTrue(repossessed.fixes.isEmpty());

        // REACHED YARD sends the fix still queued (unencrypted, through an expired session that
        // it renews); answered 11, it is gone, so the next tap asks to stop.
        server.expireSessions();
        Phone.tap(journey, R.id.btn_reached_yard, 0);
        Phone.tap(Phone.dialog("Journey completed successfully", 10000), R.id.CTE_btn_ok);
        Phone.tap(journey, R.id.btn_reached_yard, 0);
        Phone.dialog("Do you want to stop journey?", 3000);
    }

    @Test
    public void aRowTakenByACaseWithoutPhotoLosesTheFormerPhoto() throws Exception {
        repossessed.photos.put("1", Phone.jpeg());
        // The second case is added with null and its photos cleared, so the list holds one case
        // with photo "1" and one without; the helper checks that rebinding a row to the photoless
        // case drops the former photo.
        server.addCompletedCase("EMP1001", "JY301", new HashMap<String, String>(), null).photos.clear();
        Phone.tap(home, R.id.btn_tracking, 0);
        TrackYardStep1 list = Phone.follow(TrackYardStep1.class, 3000);
        Phone.settle(3000);
        Phone.rowBoundAgainDropsThePhoto(list, R.id.list_online);
    }

    @Test
    public void yardMustBeChosen() throws Exception {
        // On a phone in German the yard distances are written with a decimal comma.
        Locale locale = Locale.getDefault();
        // Set inside try so that finally restores the previous default even when an assertion
        // fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            TrackYardStep2 journey = openJourney();
            ((android.widget.Spinner) journey.findViewById(R.id.sp_select_yard)).setSelection(0);
            // Item 0 counts as no yard chosen, so the select button shows the spinner error.
            Phone.tap(journey, R.id.btn_yard_select, 0);
            assertEquals(View.VISIBLE, journey.findViewById(R.id.tv_yard_spinner_error).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }

        // Leaving the screen ends its blinking thread.
        Field blink = TrackYardStep2.class.getDeclaredField("th");
        // The blinking thread is held in the private field th and is read by reflection before the
        // screen is destroyed.
        blink.setAccessible(true);
        Thread thread = (Thread) blink.get(journeyScreen.get());
        journeyScreen.pause().stop().destroy();
        // join waits at most 3 s; a thread still alive after that fails the test.
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void driverJourneySendsTheSmsToAValidNumberAndResends() throws Exception {
        TrackYardStep2 journey = openJourney();
        Phone.tap(journey, R.id.radiogroup_driver, 0);
        // Choosing the driver option relabels the start button SEND SMS.
        assertEquals("SEND SMS", text(journey.getWindow().getDecorView(), R.id.btn_start_tracking));
        Phone.type(journey, R.id.et_driver_mobile, "4123456780");
        Phone.tap(journey, R.id.btn_start_tracking, 0);
        assertEquals("Please enter correct mobile number", text(journey.getWindow().getDecorView(), R.id.tv_driver_mobile_error));
        // Taken after the rejected number, so get(before) below is the SMS sent by this start, and
        // before + 2 counts it plus one resend.
        int before = server.sentSms().size();

        Phone.type(journey, R.id.et_driver_mobile, "9123456780");
        Phone.tap(journey, R.id.btn_start_tracking, 0);
        Phone.tap(Phone.dialog("is about to start the journey", 3000), R.id.CTE_btn_search);
        Phone.settle(3000);
        assertEquals("9123456780", repossessed.journey.get("driver_mobile"));
        assertTrue(server.sentSms().get(before).startsWith("to 9123456780: "));

        // btn_driver_mobile resends, and confirming again adds a second SMS.
        Phone.tap(journey, R.id.btn_driver_mobile, 0);
        Phone.tap(Phone.dialog("is about to start the journey", 3000), R.id.CTE_btn_search);
        Phone.settle(3000);
        assertEquals(before + 2, server.sentSms().size());
    }

    @Test
    public void completedJourneyOpensReadOnly() throws Exception {
        TrackYardStep2 journey = openJourney();
        // Here the journey starts from btn_yard_entry and is completed straight away.
        Phone.tap(journey, R.id.btn_yard_entry, 0);
        Phone.tap(Phone.dialog("You are about to start the journey", 3000), R.id.CTE_btn_search);
        Phone.settle(3000);
        Phone.tap(journey, R.id.btn_reached_yard, 0);
        Phone.tap(Phone.dialog("Do you want to stop journey?", 3000), R.id.CTE_btn_search);
        Phone.tap(Phone.dialog("Journey completed successfully", 10000), R.id.CTE_btn_ok);

        Phone.tap(home, R.id.btn_tracking, 0);
        TrackYardStep1 list = Phone.follow(TrackYardStep1.class, 3000);
        Phone.settle(3000);
        assertEquals("Journey Completed (1)", text(list.getWindow().getDecorView(), R.id.tracked_header));
        Phone.row(list, R.id.list_tracked, 0).findViewById(R.id.btn_ctg_submit).performClick();
        TrackYardStep2 done = Phone.follow(TrackYardStep2.class, 3000);
        // Opened from Journey Completed, the screen hides the start button and disables yard
        // selection.
        assertFalse(done.findViewById(R.id.btn_start_tracking).getVisibility() == View.VISIBLE);
        assertFalse(done.findViewById(R.id.sp_select_yard).isEnabled());
    }
}
