package com.obralia.assetsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.reportYard.ReportYard;
import com.obralia.assetsecure.reportYard.YardEntry;
import com.obralia.assetsecure.server.ReplacementServer;
import com.obralia.assetsecure.tracking.TrackYardStep1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Report yard entry: the server's cases, the yard entry form and its submit. */
@RunWith(RobolectricTestRunner.class)
public class YardTest {
    private ReplacementServer server;
    private HomeActivity home;
    private ReplacementServer.Case repossessed;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Phone.ownerSetsUp(19.07, 72.87);
        Map<String, String> details = new HashMap<>();
        details.put("make", "Tata");
        details.put("model", "Ace");
        details.put("variant", "Gold");
        details.put("vtype", "Commercial Vehicle");
        details.put("regno", "MH01AB1234");
        repossessed = server.addCompletedCase("EMP1001", "YD900", details, new byte[]{1, 2, 3});
        home = Phone.login(server);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<Submitted_listings> pendingEntries() {
        SyncDataBase db = new SyncDataBase(RuntimeEnvironment.getApplication());
        db.open();
        return db.getP_SubmittedData();
    }

    /** Home's REPORT YARD ENTRY, once its lists have loaded. */
    private ReportYard openReport() {
        Phone.tap(home, R.id.btn_ReportYard, 0);
        ReportYard report = Phone.follow(ReportYard.class, 3000);
        Phone.settle(3000);
        return report;
    }

    /** ReportYard, YARD ENTRY on the case, both photos, SAVE: back on ReportYard. */
    private ReportYard enterYard() throws Exception {
        ReportYard report = openReport();
        assertEquals("Yard Cases (1)", ((TextView) report.findViewById(R.id.online_header)).getText().toString());
        assertEquals("YD900", text(Phone.row(report, R.id.list_online, 0), R.id.CTE_et_lan_adapter));
        return enterYard(report);
    }

    /** YARD ENTRY on the first yard case, both photos, SAVE: back on ReportYard. */
    private static ReportYard enterYard(ReportYard report) throws Exception {
        Phone.row(report, R.id.list_online, 0).findViewById(R.id.btn_ctg_submit).performClick();
        YardEntry entry = Phone.follow(YardEntry.class, 3000);
        Phone.tap(entry, R.id.yard_entry_btn_yard, 0);
        Phone.camera(entry);
        Phone.tap(entry, R.id.yard_entry_btn_save, 0);
        Phone.dialog("Please take the DS photo", 2000).dismiss();
        Phone.tap(entry, R.id.yard_entry_btn_ds, 0);
        Phone.camera(entry);
        Phone.tap(entry, R.id.yard_entry_btn_save, 0);
        ReportYard next = Phone.follow(ReportYard.class, 3000);
        Phone.settle(3000);
        return next;
    }

    @Test
    public void yardEntryIsSavedAndSubmitted() throws Exception {
        ReportYard report = enterYard();
        assertEquals("Pending (1)", ((TextView) report.findViewById(R.id.offline_header)).getText().toString());
        Submitted_listings entry = pendingEntries().get(0);
        assertEquals("0", entry.getIMAGE10_FLAG());

        Phone.row(report, R.id.list_offline, 0).findViewById(R.id.btn_ctg_submit).performClick();
        Phone.tap(Phone.dialog("Listing reported to yard successfully", 20000), R.id.CTE_btn_ok);
        Phone.follow(TrackYardStep1.class, 3000);
        // Its lists load before the next test starts.
        Phone.settle(3000);
        assertTrue(repossessed.photos.containsKey("Yard") && repossessed.photos.containsKey("DS"));
        assertEquals("1", repossessed.yardReport.get("submit_flag"));
        assertTrue(pendingEntries().isEmpty());
        assertFalse(new File(entry.getIMAGE10()).exists());
    }

    /** ReportYard once online, which caches its cases, then again offline. */
    private ReportYard openedOffline() {
        openReport();
        Phone.online(false);
        return openReport();
    }

    @Test
    public void offlineListShowsTheCachedCases() throws Exception {
        ReportYard report = openedOffline();
        assertEquals("Yard Cases (1)", ((TextView) report.findViewById(R.id.online_header)).getText().toString());
        assertEquals("YD900", text(Phone.row(report, R.id.list_online, 0), R.id.CTE_et_lan_adapter));
    }

    @Test
    public void offlineListLeavesOutTheCasesEnteredOffline() throws Exception {
        server.addCompletedCase("EMP1001", "YD901", new HashMap<String, String>(), new byte[]{1});
        ReportYard report = enterYard(enterYard(openedOffline()));
        assertEquals(2, pendingEntries().size());
        assertEquals(View.GONE, report.findViewById(R.id.rl_onlineYard).getVisibility());
    }

    @Test
    public void aRowTakenByACaseWithoutPhotoLosesTheFormerPhoto() throws Exception {
        repossessed.photos.put("1", Phone.jpeg());
        server.addCompletedCase("EMP1001", "YD901", new HashMap<String, String>(), null).photos.clear();
        Phone.rowBoundAgainDropsThePhoto(openReport(), R.id.list_online);
    }

    @Test
    public void offlineSubmitKeepsTheEntry() throws Exception {
        ReportYard report = enterYard();
        Phone.online(false);
        Phone.row(report, R.id.list_offline, 0).findViewById(R.id.btn_ctg_submit).performClick();
        Phone.dialog("You need active internet connection to submit the listing!", 2000).dismiss();
        assertEquals(1, pendingEntries().size());
        assertTrue(repossessed.yardReport.isEmpty());
    }
}
