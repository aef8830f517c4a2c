/*
 * Runs the case screens end to end under Robolectric, driving them through the Phone helpers
 * against a ReplacementServer, and checks both the cases the server holds and the local
 * SyncDataBase rows. The private helpers build on each other: newCase syncs from Home and saves a
 * LAN on the PreRepo screen to reach the details form, fill completes that form, and takePhotos
 * covers the photo screen. photographed joins the last two. Every test starts from setUp, which
 * starts a new server and calls Phone.ownerSetsUp before anything is launched.
 */
package com.obralia.assetsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.draftCase.PendingList_new;
import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.newCase.HDFCRepoCaseActivity;
import com.obralia.assetsecure.newCase.ImageSubmissionActivity;
import com.obralia.assetsecure.newCase.PreRepoActivity;
import com.obralia.assetsecure.pendingCase.PendingList;
import com.obralia.assetsecure.pojo.KotakYardCase;
import com.obralia.assetsecure.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The case jobs: quick repo, new case with photos, drafts and pending uploads. */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {
    /**
     * A new instance per test from setUp; tests log in against it and read the cases it stores.
     */
    private ReplacementServer server;
    /**
     * The application's default SharedPreferences, the same store LocationProvider writes to;
     * tests set quick_count and read isLogin through it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Phone.ownerSetsUp(19.07, 72.87);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The id must name a TextView or a subclass on that screen, or the cast throws.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens a new SyncDataBase on the test application on each call and returns every pending row;
     * an empty list means nothing is waiting for upload.
     */
    private static List<KotakYardCase> pendingRows() {
        SyncDataBase db = new SyncDataBase(RuntimeEnvironment.getApplication());
        db.open();
        return db.getAllPendingData();
    }

    /** On a PreRepo screen: the LAN, the front photo, SAVE. */
    private static void repossess(PreRepoActivity pre, String lan) throws Exception {
        // The LAN is typed first, then the front photo is taken through the camera helper, then
        // SAVE; without a LAN, SAVE only shows "Please enter LAN", as the first test checks.
        Phone.type(pre, R.id.pre_et_lan, lan);
        Phone.tap(pre, R.id.pre_btn_front, 0);
        Phone.camera(pre);
        Phone.tap(pre, R.id.pre_btn_save, 0);
    }

    /** From Home after login: syncs through the prompt, then NEW CASE and its first step. */
    private HDFCRepoCaseActivity newCase(HomeActivity home, String lan) throws Exception {
        // The first NEW CASE tap after login shows the sync prompt instead of the PreRepo screen;
        // only after OK and "Sync Done." does the second tap open it.
        Phone.tap(home, R.id.CTE_btn_new_case, 0);
        Phone.tap(Phone.dialog(home.getString(R.string.sync_message), 3000), R.id.CTE_btn_ok);
        Phone.dialog("Sync Done.", 20000).dismiss();
        Phone.tap(home, R.id.CTE_btn_new_case, 0);
        repossess(Phone.follow(PreRepoActivity.class, 3000), lan);
        // A saved PreRepo screen leads straight to the details form, which already carries the
        // LAN.
        return Phone.follow(HDFCRepoCaseActivity.class, 3000);
    }

    /** Fills the details form as an agent would, the party date through its picker. */
    private static void fill(HDFCRepoCaseActivity form) {
        // Each spinner gets item 1 in this order, with a 200 ms settle after each so the choice is
        // processed before the next spinner is set; newCaseWithPhotos expects item 1 of the model
        // spinner to be "Ace".
        for (int id : new int[]{R.id.CTE_sp_vehicle_type, R.id.CTE_sp_make, R.id.CTE_sp_model, R.id.CTE_sp_version, R.id.CTE_sp_app_type}) {
            ((Spinner) form.findViewById(id)).setSelection(1);
            Phone.settle(200);
        }
        Phone.type(form, R.id.CTE_et_usage_type_value, "42000");
        Phone.type(form, R.id.CTE_et_remarks, "Parked at the owner's shop");
        Phone.type(form, R.id.CTE_et_custname, "Anil Patil");
        Phone.type(form, R.id.CTE_et_engineno, "ENG778");
        // Tapping the party field opens the picker dialog, and button1 on the latest dialog
        // accepts it.
        Phone.tap(form, R.id.CTE_et_partyid, 0);
        Phone.tap(ShadowDialog.getLatestDialog(), R.id.button1);
    }

    /** Takes every photo the screen still lacks. */
    private static void takePhotos(ImageSubmissionActivity photos) throws Exception {
        ViewGroup list = photos.findViewById(R.id.image_list);
        // Clicks children 2, 4, 6 and so on, each followed by a camera shot: a list of 9 children
        // gets 2, 4, 6 and 8.
        for (int i = 2; i < list.getChildCount(); i += 2) {
            list.getChildAt(i).performClick();
            Phone.camera(photos);
        }
    }

    /** Fills the form, goes on to the photos and takes them all. */
    private static ImageSubmissionActivity photographed(HDFCRepoCaseActivity form) throws Exception {
        fill(form);
        Phone.tap(form, R.id.CTE_btn_next, 0);
        ImageSubmissionActivity photos = Phone.follow(ImageSubmissionActivity.class, 3000);
        takePhotos(photos);
        return photos;
    }

    @Test
    public void quickRepoBeforeLoginBecomesADraftAfterLogin() throws Exception {
        // The 10-second wait leaves time for the splash screen before login appears; the first
        // SAVE, with no LAN, is refused.
        Phone.launch();
        LoginActivity login = Phone.follow(LoginActivity.class, 10000);
        Phone.tap(login, R.id.quick_button, 0);
        PreRepoActivity pre = Phone.follow(PreRepoActivity.class, 3000);
        Phone.tap(pre, R.id.pre_btn_save, 0);
        Phone.dialog("Please enter LAN", 2000).dismiss();
        repossess(pre, "QL500");
        login = Phone.follow(LoginActivity.class, 3000);
        // Back on the login screen, the button counts the one saved quick case.
        assertEquals("QUICK REPO ( 1 )", text(login, R.id.quick_button));

        // The same LAN again is refused; then the limit (quick_count) stops more.
        Phone.tap(login, R.id.quick_button, 0);
        pre = Phone.follow(PreRepoActivity.class, 3000);
        // The same LAN in lower case is also refused, so the duplicate check ignores case.
        repossess(pre, "ql500");
        Phone.dialog("already in your cases", 2000).dismiss();
        pre.onBackPressed();
        login = Phone.follow(LoginActivity.class, 3000);
        // With quick_count at 1 and one quick case already saved, the limit is reached, so the tap
        // gives the dialog instead of the PreRepo screen.
        prefs.edit().putInt("quick_count", 1).apply();
        Phone.tap(login, R.id.quick_button, 0);
        Phone.dialog("Only 1 cases can be repossessed", 2000);

        // Logging in uploads the quick case: the server's first case has LAN QL500, list
        // before_login and photo "1", and the local quick table is empty afterwards.
        HomeActivity home = Phone.login(server);
        Phone.settle(3000);
        ReplacementServer.Case quick = server.cases().get(0);
        assertEquals("QL500", quick.lan);
        assertEquals("before_login", quick.list);
        assertNotNull(quick.photos.get("1"));
        SyncDataBase db = new SyncDataBase(home);
        db.open();
        assertTrue(db.getQuickData().isEmpty());
        db.close();

        // It is now a draft: the server lists it under "without login".
        Phone.tap(home, R.id.CTE_btn_new_case, 0);
        // The sync prompt comes up again here and is answered before DRAFT opens the drafts list.
        Phone.tap(Phone.dialog(home.getString(R.string.sync_message), 3000), R.id.CTE_btn_ok);
        Phone.dialog("Sync Done.", 20000).dismiss();
        Phone.tap(home, R.id.CTE_btn_draft, 0);
        PendingList_new drafts = Phone.follow(PendingList_new.class, 3000);
        Phone.settle(3000);
        assertEquals("DRAFT CASES ( WITHOUT LOGIN : 1 )", text(drafts, R.id.offline_header));
        View row = Phone.row(drafts, R.id.list_offline, 0);
        assertEquals("QL500", ((TextView) row.findViewById(R.id.CTE_et_lan_adapter)).getText().toString());
        // The row's submit button reopens the draft in the details form with its LAN filled in.
        row.findViewById(R.id.btn_ctg_submit).performClick();
        HDFCRepoCaseActivity form = Phone.follow(HDFCRepoCaseActivity.class, 3000);
        assertEquals("QL500", text(form, R.id.CTE_et_lan));
    }

    @Test
    public void photoButtonAsksForStorageFirst() throws Exception {
        Phone.launch();
        Phone.tap(Phone.follow(LoginActivity.class, 10000), R.id.quick_button, 0);
        PreRepoActivity pre = Phone.follow(PreRepoActivity.class, 3000);
        // Storage is denied before the tap, so the photo button shows the rationale dialog and
        // starts no screen, as the null from nextScreen(500) confirms.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.tap(pre, R.id.pre_btn_front, 0);
        assertNull(Phone.nextScreen(500));
        assertEquals("We require storage access so that you can upload images against your listings.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void newCaseWithPhotosReachesTheServer() throws Exception {
        HomeActivity home = Phone.login(server);
        HDFCRepoCaseActivity form = newCase(home, "NC700");
        assertEquals("NC700", text(form, R.id.CTE_et_lan));

        // Next checks the required fields first.
        Phone.tap(form, R.id.CTE_btn_next, 0);
        // With nothing filled, Next stays on the form and shows the error labels for vehicle type
        // and customer name.
        assertEquals(View.VISIBLE, form.findViewById(R.id.CTE_tv_Vehicle_type1).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.CTE_tv_custname1).getVisibility());
        fill(form);
        assertEquals("Ace", ((Spinner) form.findViewById(R.id.CTE_sp_model)).getSelectedItem().toString());
        // Choosing the "no" fitness radio button is what later sends fitness_certificate "N".
        Phone.tap(form, R.id.radiogroup_fit_cert_no, 0);
        Phone.tap(form, R.id.CTE_btn_next, 0);
        ImageSubmissionActivity photos = Phone.follow(ImageSubmissionActivity.class, 3000);

        // Previous returns to the form with the case; Next comes back.
        Phone.tap(photos, R.id.btn_image_previous, 0);
        form = Phone.follow(HDFCRepoCaseActivity.class, 3000);
        // Coming back through Previous keeps the typed customer name and the radio choice.
        assertEquals("Anil Patil", text(form, R.id.CTE_et_custname));
        assertTrue(((RadioButton) form.findViewById(R.id.radiogroup_fit_cert_no)).isChecked());
        Phone.tap(form, R.id.CTE_btn_next, 0);
        photos = Phone.follow(ImageSubmissionActivity.class, 3000);

        // Submitting while photos are missing stops at a dialog that names the Back photo.
        Phone.tap(photos, R.id.btn_image_submit, 0);
        Phone.dialog("Please take the Back photo", 2000).dismiss();
        takePhotos(photos);
        // Pinned since the splash screen, the uploads and the submit need no trust from the device.
        Phone.distrustServer();
        Phone.tap(photos, R.id.btn_image_submit, 0);
        Phone.follow(HomeActivity.class, 20000);
        assertEquals("Case submitted successfully", ShadowToast.getTextOfLatestToast());

        ReplacementServer.Case held = server.cases().get(0);
        // The case arrives completed with all 9 photos and the form's values under the server's
        // field names, and no local pending row is left.
        assertTrue(held.completed);
        assertEquals(9, held.photos.size());
        assertEquals("Ace", held.details.get("model"));
        assertEquals("Anil Patil", held.details.get("cust_name"));
        assertEquals("ENG778", held.details.get("engine_no"));
        assertEquals("N", held.details.get("fitness_certificate"));
        assertTrue(pendingRows().isEmpty());
    }

    @Test
    public void submitAfterTheServerEndedTheLoginGoesBackToLogin() throws Exception {
        HomeActivity home = Phone.login(server);
        ImageSubmissionActivity photos = photographed(newCase(home, "LE300"));
        // This test makes the server end the login by starting another ReplacementServer partway
        // through the case; the submit then shows "Your login has ended", and OK returns to login
        // with isLogin false.
        ReplacementServer.start();
        Phone.tap(photos, R.id.btn_image_submit, 0);
        Phone.tap(Phone.dialog("Your login has ended", 20000), R.id.CTE_btn_ok);
        Phone.follow(LoginActivity.class, 3000);
        assertFalse(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void draftLeftForHomeIsUploadedOnce() throws Exception {
        HomeActivity home = Phone.login(server);
        // Beside it, a draft the Drafts screen keeps for the server (pre-submit flag "0"), which
        // the upload's clean-up removes alone.
        KotakYardCase cached = new KotakYardCase();
        cached.setLan("SV100");
        cached.setPre_submit_flag("0");
        cached.setP_id_for_pending(900);
        SyncDataBase db = new SyncDataBase(home);
        db.open();
        db.insertRepokitPending_pre(cached);
        HDFCRepoCaseActivity form = newCase(home, "DR100");
        // Back from the form returns Home, and the 5-second settle gives the upload time to run.
        form.onBackPressed();
        Phone.follow(HomeActivity.class, 3000);
        Phone.settle(5000);
        List<KotakYardCase> rows = pendingRows();
        // Two rows existed before the upload and one after: the count of 1 and the LAN DR100 show
        // that the SV100 row went and the draft stayed, now holding the listing id the server gave
        // it.
        assertEquals(1, rows.size());
        assertEquals("DR100", rows.get(0).getLan());
        assertEquals(server.cases().get(0).listingId, rows.get(0).getP_listing_id());
        assertEquals("after_login", server.cases().get(0).list);
        // A single server case means the draft was uploaded once and the SV100 row was never sent.
        assertEquals(1, server.cases().size());
    }

    @Test
    public void offlineCaseWaitsInPendingAndUploadsFromThere() throws Exception {
        HomeActivity home = Phone.login(server);
        ImageSubmissionActivity photos = photographed(newCase(home, "PC800"));
        // Offline, the submit keeps the case locally with submit flag "1" and goes back Home.
        Phone.online(false);
        Phone.tap(photos, R.id.btn_image_submit, 0);
        Phone.follow(HomeActivity.class, 3000);
        assertEquals("1", pendingRows().get(0).getSubmit_flag());

        // Offline, the drafts come from the local rows.
        Phone.tap(home, R.id.CTE_btn_draft, 0);
        PendingList_new drafts = Phone.follow(PendingList_new.class, 3000);
        assertEquals("DRAFT CASES ( WITH LOGIN : 1 )", text(drafts, R.id.online_header));

        // Back online, the Pending screen lists the case, and its row's submit button uploads it.
        Phone.online(true);
        Phone.tap(home, R.id.CTE_btn_pending_cases, 0);
        PendingList pending = Phone.follow(PendingList.class, 3000);
        View row = Phone.row(pending, R.id.list_pending, 0);
        assertEquals("PC800", ((TextView) row.findViewById(R.id.CTE_et_lan_adapter)).getText().toString());
        row.findViewById(R.id.btn_ctg_submit).performClick();
        Phone.settle(8000);
        assertTrue(server.cases().get(0).completed);
        // Visibility 0 is View.VISIBLE, so the no-result text is showing once the list is empty.
        assertEquals(0, ((android.widget.TextView) pending.findViewById(R.id.tv_noresult_pending)).getVisibility());
        assertTrue(pendingRows().isEmpty());
    }
}
