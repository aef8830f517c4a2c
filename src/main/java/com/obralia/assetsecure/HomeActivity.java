/*
 * Home screen that sends locally stored quick listings and flag "3" drafts to the server, and
 * opens the case screens from its buttons. onCreate reads the quick rows from SyncDataBase. When
 * netCheck() returns false, it starts one upload chain per row: a row with a photo goes to
 * UploadIndividualImagesBlockService, which on status 1 hands the case, now holding a listing id,
 * to UploadService. A row without a photo goes straight to UploadService. With no quick rows,
 * homeapi fetches the helpline, the counts and the terms text, then resends local drafts through
 * the same two tasks with from "0". Button labels show counts kept in preferences, and
 * "current_id" in the default preferences numbers each case stored as pending.
 */
package com.obralia.assetsecure;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.constants.KeyPinStore;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.draftCase.PendingList_new;
import com.obralia.assetsecure.newCase.PreRepoActivity;
import com.obralia.assetsecure.pendingCase.PendingList;
import com.obralia.assetsecure.pojo.KotakYardCase;
import com.obralia.assetsecure.pojo.QuickListingPojo;
import com.obralia.assetsecure.reportYard.ReportYard;
import com.obralia.assetsecure.tracking.TrackYardStep1;
import com.obralia.assetsecure.utils.WebService;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppConstants implements View.OnClickListener {
    /**
     * Main menu buttons; initialize binds them, and onCreate, homeapi, UploadService and
     * getSubmittedData append counts to their labels.
     */
    AppCompatButton CTE_new_button, CTE_pending_button, report_yard, track_yard, btn_draft;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is true leaves for the launcher.
     */
    boolean doubleBackToExitPressedOnce = false;
    AppCompatImageView icon_settings, dealer_helpline;
    AppCompatEditText et_feedback;
    AppCompatTextView footer;
    /**
     * sedit is fetched again from slogin before each write of "current_id"; slogin is the default
     * SharedPreferences, read once in onCreate.
     */
    SharedPreferences.Editor sedit;
    SharedPreferences slogin;
    public double latitude = 0;
    public double longitude = 0;
    private AppLocationService appLocationService;
    /**
     * current_id is the last pending id handed out; savePreRepoInfo and the new-case button raise
     * it by one and persist it at once. continue_id takes the id of the quick row whose lan
     * matches "quick_repo_continue_lan".
     */
    private int current_id, continue_id;
    AppCompatTextView helpline_title;
    SyncDataBase db;
    /**
     * Rows that check_data_clear and check_data_clear_local keep rather than delete are appended
     * here.
     */
    List<KotakYardCase> kotakYardCaseList = new ArrayList<>();
    /**
     * Holds the rows most recently read by either check_data_clear method; each call replaces it.
     */
    List<KotakYardCase> all_list;
    /**
     * Table and column names passed to db.deleterows: the pending table, keyed either by pending
     * id or by lan.
     */
    final String REPOKIT_PENDING_TABLE = "repokit_pending";
    final String P_ID_PENDING_REPOKIT = "p_pendingid";
    final String P_KEY_LAN = "p_lan";
    private final String P_KEY_SUBMIT_FLAG = "submit_flag";
    /**
     * Static, so the pin store loaded in onCreate stays reachable through the class after this
     * activity instance is gone.
     */
    public static KeyPinStore keystore;
    public static int count;
    private Gson gson = new Gson();
    /**
     * Used by homeapi, which reassigns kotakYardCase to each row in turn; every task keeps its own
     * reference from its constructor, so the reassignment does not change a task already started.
     */
    private KotakYardCase kotakYardCase = new KotakYardCase();
    private List<KotakYardCase> allList = new ArrayList<>();
    String from;
    private List<KotakYardCase> apilist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // One database helper per activity; every access below is bracketed by open() and close().
        db = new SyncDataBase(this);

        appLocationService = new AppLocationService(HomeActivity.this);

        slogin = PreferenceManager.getDefaultSharedPreferences(this);
        // Ids continue from the stored value, so they keep rising across launches; 0 when the key
        // has never been written.
        current_id = slogin.getInt("current_id", 0);

        // The pin store is loaded only when both "is_sslSet" and "is_pinning" are true. A failure
        // is printed and onCreate goes on with keystore unchanged.
        if (preferences.getBoolean("is_sslSet", false))
            if (preferences.getBoolean("is_pinning", false))
                try {
                    keystore = KeyPinStore.getInstance(getApplicationContext(), "home");
                    // count is reset to 0 each time a pin store is loaded successfully here.
                    count = 0;
                    editor.putBoolean("is_sslSet", true);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        // Must run before the label updates below, because it binds the buttons they call setText
        // on.
        initialize();
        db.open();
        // Quick rows are read before the network check, so whether uploads or homeapi run depends
        // on whether any rows exist.
        List<QuickListingPojo> data = db.getQuickData();
        db.close();
        // Uploads start only when netCheck() returns false.
        if (!netCheck()) {
            if (data.size() > 0) {
                // Each row gets its own task, all with from "1" (quick_before_login "1",
                // login_drafts "n") and size set to the row count. Example: two rows, the first
                // with a photo path and the second with "", start one image-then-listing chain and
                // one direct UploadService, both with size 2.
                for (int i = 0; i < data.size(); i++) {
                    KotakYardCase caseData = savePreRepoInfo(data.get(i));
                    // An empty image path means the row has no photo, so the multipart step is
                    // skipped.
                    if (!data.get(i).getImage().equalsIgnoreCase("")) {
                        new UploadIndividualImagesBlockService(caseData, i, data.size(), "1").execute();
                    } else {
                        new UploadService(caseData, i, data.size(), "1").execute();
                    }
                }
            } else {
                // homeapi runs from here only when there are no quick rows.
                new homeapi().execute();
            }
        }

        // The pending count is copied from the database into preferences and then read back for
        // the label.
        saveListingCountP(db.getPendingCount());

        int pending_count = getListingCountP();
        // Labels change only for counts above 0; otherwise the layout text stays.
        if (pending_count > 0) {
            CTE_pending_button.setText("PENDING CASES (" + getListingCountP() + ")");
        }
        // The draft count comes from preferences, last saved by homeapi or by a successful
        // UploadService.
        int draft_cout = getDraftCount();
        if (draft_cout > 0) {
            btn_draft.setText("DRAFT CASES (" + getDraftCount() + ")");
        }

        // The report and journey buttons both show the same stored listing count.
        int yard_count = getListingCount();
        if (yard_count > 0) {
            report_yard.setText("REPORT YARD ENTRY (" + getListingCount() + ")");
        }

        int track_count = getListingCount();
        if (track_count > 0) {
            track_yard.setText("JOURNEY TO YARD (" + getListingCount() + ")");
        }
    }

    /**
     * Turns one quick row into a new case ready for upload. It copies the pre-submit position,
     * time and lan, sets pre_submit_flag "2" and an empty ref_id, and puts the photo in image slot
     * 1 with p_flag1 "0". It then assigns the next pending id and persists it at once, so later
     * calls never reuse it. Example: a stored "current_id" of 7 gives the case id 8 and stores 8;
     * a second row in the same run gets 9.
     */
    private KotakYardCase savePreRepoInfo(QuickListingPojo quickListingPojo) {
        KotakYardCase data = new KotakYardCase();

        data.setPre_submit_lat(quickListingPojo.getLat());
        data.setPre_submit_lon(quickListingPojo.getLon());
        data.setPre_submit_time(quickListingPojo.getTime());
        // "2" stays on the case unless a successful onCreate sync in UploadService replaces it
        // with "1" before storing it as pending.
        data.setPre_submit_flag("2");
        data.setLan(quickListingPojo.getLan());
        data.setRef_id("");

        data.setImage1(quickListingPojo.getImage());
        // "0" until UploadIndividualImagesBlockService gets status 1 and sets it to "1".
        data.setP_flag1("0");
        data.setImage1_lat(quickListingPojo.getImage_lat());
        data.setImage1_long(quickListingPojo.getImage_lon());
        data.setImage1_timestamp(quickListingPojo.getImage_time());

        current_id += 1;
        data.setP_id_for_pending(current_id);

        sedit = slogin.edit();
        sedit.putInt("current_id", current_id);
        sedit.apply();

        // The comparison ignores case; if several rows match, the last one processed sets
        // continue_id.
        if (quickListingPojo.getLan().equalsIgnoreCase(preferences.getString("quick_repo_continue_lan", ""))) {
            continue_id = current_id;
        }
        return data;
    }

    /**
     * Binds the home views, makes this activity the click handler for the five buttons and two
     * icons, and builds the footer's tappable helpline number.
     */
    public void initialize() {
        CTE_new_button = findViewById(R.id.CTE_btn_new_case);
        CTE_pending_button = findViewById(R.id.CTE_btn_pending_cases);
        report_yard = findViewById(R.id.btn_ReportYard);
        track_yard = findViewById(R.id.btn_tracking);
        btn_draft = findViewById(R.id.CTE_btn_draft);

        icon_settings = findViewById(R.id.icon_home_settings);
        dealer_helpline = findViewById(R.id.dealer_helpline);
        footer = findViewById(R.id.home_footer);

        CTE_new_button.setOnClickListener(this);
        CTE_pending_button.setOnClickListener(this);
        report_yard.setOnClickListener(this);
        track_yard.setOnClickListener(this);
        btn_draft.setOnClickListener(this);
        icon_settings.setOnClickListener(this);
        dealer_helpline.setOnClickListener(this);

        /*Footer helpline*/
        try {
            SpannableStringBuilder spn = new SpannableStringBuilder();

            // The text is "HELPLINE: " plus one more space, 11 characters; the normal style covers
            // the first 10.
            SpannableString spannableString1 = new SpannableString("HELPLINE: "
                    + " ");
            spannableString1.setSpan(new StyleSpan(Typeface.NORMAL), 0, 10,
                    0);
            spn.append(spannableString1);

            // Reads the stored helpline, which homeapi and getSubmittedData save from the server
            // response.
            final String mobile_number = getHelpline();
            SpannableString spannableString = new SpannableString(mobile_number);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Numbers shorter than 10 characters show an alert instead of opening the
                    // dialer. ACTION_DIAL only fills the number in the dialer and places no call.
                    if (mobile_number.length() >= 10) {
                        String s = "tel:" + mobile_number;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(s));
                        startActivity(intent);
                    } else {
                        alertMessageDialog(getResources().getString(R.string.alert),
                                "Invalid Toll Free Number", "");
                    }
                }
            };

            // The red colour, bold style and click handler all span the whole number, so the full
            // number is tappable.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, mobile_number.length(), 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mobile_number.length(), 0);
            spannableString.setSpan(clickableSpan, 0, mobile_number.length(), 0);

            spn.append(spannableString);

            // A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
            footer.setMovementMethod(LinkMovementMethod.getInstance());
            footer.setText(spn, TextView.BufferType.SPANNABLE);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*Internet Check*/
    public boolean netCheck_home() {
        // Returns true when there is no connection, after showing an alert, and false otherwise;
        // true means the caller should stop.
        if (!isConnectingToInternet()) {
            alertMessageDialog(getResources().getString(R.string.NoNet),
                    "You need Internet to Access this feature !", "");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each case opens a screen with the left slide animation, after its own checks where it
        // has any.
        switch (v.getId()) {
            case R.id.CTE_btn_new_case:
                // A new case needs checkDB() to pass, or the sync alert is shown. When isLocation
                // returns false, no screen opens from here.
                if (checkDB()) {
                    if (AppConstants.isLocation(this)) {
                        intent = new Intent(HomeActivity.this, PreRepoActivity.class);
                        // A pending id is reserved and persisted before PreRepoActivity starts, so
                        // the new case and the quick-row uploads never share an id.
                        current_id += 1;
                        sedit = slogin.edit();
                        sedit.putInt("current_id", current_id);
                        sedit.apply();
                        intent.putExtra("from", "home");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    }
                } else {
                    alertMessageDialog("Alert!", getResources().getString(R.string.sync_message), "kotak_val_sync");
                }
                break;

            case R.id.CTE_btn_pending_cases:
                // The pending list opens without any database or location check.
                intent = new Intent(HomeActivity.this, PendingList.class);
                intent.putExtra("from", "home");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                break;

            case R.id.CTE_btn_draft:
                // Drafts are gated by the same checkDB() and sync alert as a new case, but not by
                // location.
                if (checkDB()) {
                    intent = new Intent(HomeActivity.this, PendingList_new.class);
                    intent.putExtra("from", "home");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_slide_in,
                            R.anim.left_slide_out);
                } else {
                    alertMessageDialog("Alert!", getResources().getString(R.string.sync_message), "kotak_val_sync");
                }

                break;

            case R.id.btn_ReportYard:
                intent = new Intent(HomeActivity.this, ReportYard.class);
                intent.putExtra("from", "home");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                break;
            case R.id.btn_tracking:
                // The journey screen needs checkYards() and then isLocation; a failed checkYards()
                // shows the sync alert.
                if (checkYards()) {
                    if (AppConstants.isLocation(this)) {
                        intent = new Intent(HomeActivity.this, TrackYardStep1.class);
                        intent.putExtra("from", "home");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_slide_in,
                                R.anim.left_slide_out);
                    }
                } else {
                    alertMessageDialog("Alert!", getResources().getString(R.string.sync_message), "kotak_val_sync");
                }

                break;

            case R.id.icon_home_settings:
                intent = new Intent(HomeActivity.this, ManageSettingsHome.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_slide_in,
                        R.anim.left_slide_out);
                break;

            case R.id.dealer_helpline:
                // The helpline icon opens the feedback dialog rather than dialling directly.
                submitFeedback();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {

            // On the second press, the launcher home screen is started and this activity finishes.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
            super.onBackPressed();
            return;
        }
        // The first press only arms the flag and shows a toast.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to Exit", Toast.LENGTH_SHORT)
                .show();
        // new Handler() binds to the main thread's looper, so the reset runs on the UI thread 2000
        // ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @SuppressLint("StaticFieldLeak")
    private class UploadService extends AsyncTask<Void, Integer, String> {
        String Response = "";
        String from = "";
        /**
         * Defaults shown when the response check fails; status 3 and exceptions overwrite them.
         */
        String exceptionTitle = "Alert!";
        String exceptionMessage = "Data Connection Error";
        String latitude;
        String longitude;
        String timeStamp;
        JSONObject object;
        int size;
        int status;
        HashMap<String, String> params = new HashMap<>();
        int current;
        KotakYardCase kotakYardCase;
        String ref_id = "";
        ProgressDialog loading_progress = null;

        UploadService(KotakYardCase kotakYardCase, int i, int size, String from) {
            this.kotakYardCase = kotakYardCase;
            this.current = i;
            this.size = size;
            this.from = from;
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(HomeActivity.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Syncing your details");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // listing_id is whatever the case holds: the id set by the image task, or the value
            // already on the case when there was no photo.
            params.clear();
            params.put("repo_agent_id", getAgentID());
            params.put("employee_id", getUserName());
            params.put("quick_lat", kotakYardCase.getPre_submit_lat());
            params.put("quick_long", kotakYardCase.getPre_submit_lon());
            params.put("quick_timestamp", kotakYardCase.getPre_submit_time());
            params.put("quick_status", "1");
            params.put("lan", kotakYardCase.getLan());
            params.put("listing_id", kotakYardCase.getP_listing_id());
            params.put("action", getResources().getString(R.string.quick_listing));

            params.put("ref_id", kotakYardCase.getRef_id());
            // quick_before_login echoes from; login_drafts is "y" only for resent drafts ("0").
            params.put("quick_before_login", from);
            if (from.equals("0")) {
                params.put("login_drafts", "y");
            } else {
                params.put("login_drafts", "n");
            }
            try {
                Response = performPostCall(HomeActivity.this, params);
                // When responseCheckNew flags the response, exceptionHandling_new runs on the
                // background thread, and the raw response is still returned for onPostExecute.
                if (responseCheckNew(Response)) {
                    exceptionHandling_new(Response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final String Response) {
            try {
                // The null check and finally clause make the dismissal run at most once and clear
                // the reference.
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }

            // A flagged response shows the default title and message and changes no data.
            if (responseCheckNew(Response)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 3) {
                        exceptionTitle = object.getString("details");
                        JSONObject syntaxResponse = new JSONObject();
                        syntaxResponse = object.getJSONObject("validationErrors");
                        JSONArray validationerror = new JSONArray();
                        validationerror = syntaxResponse.getJSONArray("validationerror");
                        exceptionMessage = "";

                        // Each validation description is appended with a newline. Example:
                        // descriptions "A" and "B" give "A\nB\n".
                        for (int validation = 0; validation < validationerror.length(); validation++) {
                            exceptionMessage = exceptionMessage + validationerror.getJSONObject(validation).getString("description");
                            exceptionMessage = exceptionMessage + "\n";
                        }
                        alertMessageDialog("Validation Error...! ", exceptionMessage, "");
                    } else if (status == 2) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else if (status == 8) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else if (status == 1) {
                        // A listing_id of "0" only removes the quick row and stores no pending
                        // case. Any other id is kept on the case, the case is stored as pending,
                        // and then the quick row is deleted.
                        String listing_id = object.getString("listing_id");
                        if (listing_id.equals("0")) {
                            db.open();
                            db.deleteQuick(kotakYardCase.getLan());
                            db.close();
                        } else {
                            kotakYardCase.setP_listing_id(listing_id);
                            // An onCreate sync stores the case with pre_submit_flag "1" and
                            // offline_flag "0". A resubmit ("0") keeps its own row and flags (see
                            // below).
                            if (!from.equals("0")) {
                                kotakYardCase.setPre_submit_flag("1");
                                kotakYardCase.setOffline_flag("0");
                            }
                            db.open();
                            if (from.equals("0")) {
                                // A resubmitted draft already has its row: it only takes the
                                // listing id, so the draft is not stored twice.
                                db.insertKotakPendingImages(listing_id, "listing_id", kotakYardCase.getP_id_for_pending(), "", "");
                            } else {
                                db.insertRepokitPending_pre(kotakYardCase);
                            }
                            db.deleteQuick(kotakYardCase.getLan());
                            db.close();

                            // The draft count is read and saved after the insert, so it counts
                            // this case.
                            int draftCount = db.getDraftCount();
                            saveDraftCount(draftCount);

                            // The label reads the value back from preferences and changes only
                            // when it is above 0.
                            draftCount = getDraftCount();
                            if (draftCount > 0) {
                                btn_draft.setText("DRAFT CASES (" + getDraftCount() + ")");
                            }
                        }

                        // A resent draft triggers check_data_clear, which removes rows with
                        // pre_submit_flag "0" by pending id. An onCreate sync triggers
                        // check_data_clear_local, which removes flag "3" rows with submit_flag "0"
                        // by lan.
                        if (from.equals("0")) {
                            check_data_clear();
                        } else {
                            check_data_clear_local();
                        }
                        // Only a task built with size 0 starts homeapi and shows the drafts toast.
                        if (size == 0) {
                            new homeapi().execute();
                            Toast.makeText(HomeActivity.this, "Case has been saved in drafts",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Any other status shows the server's details under "Alert!".
                        exceptionTitle = "Alert!";
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(exceptionTitle, exceptionMessage, "");
                    }
                } catch (Exception e) {
                    // A parse failure only records the error in the fields and shows nothing.
                    exceptionTitle = getResources().getString(R.string.alert);
                    exceptionMessage = e + "";
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class UploadIndividualImagesBlockService extends AsyncTask<Void, Integer, String> {
        String Response = "";
        /**
         * The host URL is read from resources when the task is constructed.
         */
        String requestURL = getResources().getString(R.string.host_name);
        String formtype = "", from = "";
        String image_path;
        String latitude = "", longitude = "";
        String timeStamp = "";
        JSONObject object;
        KotakYardCase kotakYardCase;
        int size;
        int status, no = 0;
        int current;
        ProgressDialog loading_progress = null;

        UploadIndividualImagesBlockService(KotakYardCase kotakYardCase, int i, int size, String from) {
            this.kotakYardCase = kotakYardCase;
            this.current = i;
            this.size = size;
            this.from = from;

        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(HomeActivity.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Syncing your details");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // Multipart upload of the first image with the case details
                WebService webService = new WebService(requestURL);
                webService.openConnection();
                webService.setStringParameter("repo_agent_id", getAgentID());
                webService.setStringParameter("employee_id", getUserName());
                webService.setStringParameter("app_latitude", kotakYardCase.getImage1_lat());
                webService.setStringParameter("app_longitude", kotakYardCase.getImage1_long());
                webService.setStringParameter("timestamp", kotakYardCase.getImage1_timestamp());
                // Image slot 1 holds the photo path copied from the quick row, or the draft's
                // first image.
                webService.setImageParameter("file", kotakYardCase.getImage1(), true);
                webService.setStringParameter("image_sno", "1");
                webService.setStringParameter("image_tag", "Front");
                webService.setStringParameter("listing_id", kotakYardCase.getP_listing_id());
                webService.setStringParameter("submit_flag", "0");
                webService.setStringParameter("action", getResources().getString(R.string.kotak_image_upload));
                webService.setStringParameter("api_id", getResources().getString(R.string.api_id));
                webService.setStringParameter("app_code", getAppCodeFromSharedPreference());
                webService.setStringParameter("device_id", DEVICE_ID);
                webService.setStringParameter("quick_before_login", from);
                // Same from handling as UploadService: login_drafts is "y" only when from is "0".
                if (from.equals("0")) {
                    webService.setStringParameter("login_drafts", "y");
                } else {
                    webService.setStringParameter("login_drafts", "n");
                }

                try {
                    // If the package lookup fails, only version_code is left out and the request
                    // still goes ahead.
                    webService.setStringParameter("version_code", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                webService.closeConnection();
                Response = webService.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final String Response) {
            try {
                if (loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }
            try {
                object = new JSONObject(Response);
                status = object.getInt("status");
                // On status 1 the same case object continues to UploadService with listing id and
                // p_flag1 "1". This dialog is dismissed above before the next task opens its own.
                if (status == 1) {
                    String listing_id = object.getString("listing_id");
                    kotakYardCase.setP_listing_id(listing_id);
                    kotakYardCase.setP_flag1("1");

                    new UploadService(kotakYardCase, current, size, from).execute();
                } else if (status == 2) {
                    exceptionTitle = getResources().getString(R.string.alert);
                    exceptionMessage = object.getString("details");
                    alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                } else if (status == 3) {
                    exceptionTitle = object.getString("details");
                    JSONObject syntaxResponse = new JSONObject();
                    syntaxResponse = object.getJSONObject("validationErrors");
                    JSONArray validationerror = new JSONArray();
                    validationerror = syntaxResponse.getJSONArray("validationerror");
                    exceptionMessage = "";

                    for (int validation = 0; validation < validationerror.length(); validation++) {
                        exceptionMessage = exceptionMessage + validationerror.getJSONObject(validation).getString("description");
                        exceptionMessage = exceptionMessage + "\n";
                    }
                    alertMessageDialog("Validation Error...! ", exceptionMessage, "");
                } else if (status == 8) {
                    exceptionTitle = getResources().getString(R.string.alert);
                    exceptionMessage = object.getString("details");
                    alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                } else {
                    // Statuses other than 1, 2, 3 and 8 show the server's details as a plain
                    // alert.
                    exceptionTitle = getResources().getString(R.string.alert);
                    exceptionMessage = object.getString("details");
                    alertMessageDialog(exceptionTitle, exceptionMessage, "");
                }
            } catch (Exception e) {
                // An empty or non-JSON response ends here: the error is recorded in the fields but
                // not shown.
                exceptionTitle = getResources().getString(R.string.alert);
                exceptionMessage = e + "";
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows whose pre_submit_flag is "0" have their image files deleted and their row removed by
     * pending id. All other rows are appended to kotakYardCaseList, which is never cleared here
     * and grows with each call.
     */
    void check_data_clear() {
        // Reads every pending row; the database is closed again before the per-row deletes, which
        // reopen it.
        db.open();
        all_list = db.getAllPendingData();
        db.close();
        for (int i = 0; i < all_list.size(); i++) {
            KotakYardCase kotakYardCase = all_list.get(i);
            if (kotakYardCase.getPre_submit_flag().equalsIgnoreCase("0")) {

                // Image files are deleted before the row, while their paths can still be read from
                // it.
                delete_images(kotakYardCase);

                db.open();
                db.deleterows(REPOKIT_PENDING_TABLE, P_ID_PENDING_REPOKIT, String.valueOf(kotakYardCase.getP_id_for_pending()));
                db.close();
            } else {
                kotakYardCaseList.add(kotakYardCase);
            }
        }
    }

    /**
     * Reads pending rows through getP_localpendingData("3"). A row is removed only when
     * submit_flag is "0" (any case) and pre_submit_flag is exactly "3"; deletion is by lan, so
     * every pending row with that lan goes. Other rows are appended to kotakYardCaseList, which
     * keeps growing across calls.
     */
    void check_data_clear_local() {
        db.open();
        all_list = db.getP_localpendingData("3");
        db.close();
        for (int i = 0; i < all_list.size(); i++) {
            KotakYardCase kotakYardCase = all_list.get(i);
            if (kotakYardCase.getSubmit_flag().equalsIgnoreCase("0") && kotakYardCase.getPre_submit_flag().equals("3")) {
                delete_images(kotakYardCase);

                db.open();
                db.deleterows(REPOKIT_PENDING_TABLE, P_KEY_LAN, kotakYardCase.getLan());
                db.close();
            } else {
                kotakYardCaseList.add(kotakYardCase);
            }
        }
    }

    /**
     * Deletes each of the ten image files whose path is not "". File.delete() returns false
     * without throwing for a missing file, and the result is ignored. Slots 9 and 10 also try to
     * remove the ".Asset" folder at the external storage root; File.delete() removes a directory
     * only when it is empty, so the folder stays while other files are in it.
     */
    public void delete_images(KotakYardCase kotakYardCase) {
        if (!kotakYardCase.getImage1().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage1());
            file.delete();
        }
        if (!kotakYardCase.getImage2().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage2());
            file.delete();
        }
        if (!kotakYardCase.getImage3().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage3());
            file.delete();
        }
        if (!kotakYardCase.getImage4().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage4());
            file.delete();
        }
        if (!kotakYardCase.getImage5().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage5());
            file.delete();
        }
        if (!kotakYardCase.getImage6().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage6());
            file.delete();
        }
        if (!kotakYardCase.getImage7().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage7());
            file.delete();
        }
        if (!kotakYardCase.getImage8().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage8());
            file.delete();
        }
        if (!kotakYardCase.getImage9().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage9());
            file.delete();

            File letterDirectory = new File(Environment.getExternalStorageDirectory(), ".Asset");
            if (letterDirectory.exists()) {
                letterDirectory.delete();
            }
        }
        if (!kotakYardCase.getImage10().equalsIgnoreCase("")) {
            File file = new File(kotakYardCase.getImage10());
            file.delete();

            File letterDirectory = new File(Environment.getExternalStorageDirectory(), ".Asset");
            if (letterDirectory.exists()) {
                letterDirectory.delete();
            }
        }
    }

    /*submit_Feedback*/
    public void submitFeedback() {
        // Builds a title-less, cancelable dialog: a sentence with the tappable helpline number, a
        // message box, and send and cancel buttons.
        final Dialog Feedback_Dialog = new Dialog(this, R.style.ThemeDialogCustom);
        Feedback_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Feedback_Dialog.setContentView(R.layout.dialog_helpline);
        Feedback_Dialog.setCancelable(true);

        LinearLayout lay_feedback = Feedback_Dialog.findViewById(R.id.lay_feedback);
        // Focus goes to the layout rather than the text box, so the keyboard does not open as soon
        // as the dialog appears.
        lay_feedback.setFocusableInTouchMode(true);
        lay_feedback.requestFocus();

        helpline_title = Feedback_Dialog.findViewById(R.id.feedback_title);
        et_feedback = Feedback_Dialog.findViewById(R.id.et_feedback);
        try {
            SpannableStringBuilder spn = new SpannableStringBuilder();

            // The sentence plus its added space is 68 characters; the normal style covers the
            // first 67, as the footer does.
            SpannableString spannableString1 = new SpannableString("In case of any query or suggestion, please feel free to call us on "
                    + " ");
            spannableString1.setSpan(new StyleSpan(Typeface.NORMAL), 0, 67,
                    0);
            spn.append(spannableString1);

            // Same tap rule as the footer: fewer than 10 characters gives the invalid-number alert
            // instead of the dialer.
            final String mobile_number = getHelpline();
            SpannableString spannableString = new SpannableString(mobile_number);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (mobile_number.length() >= 10) {
                        String s = "tel:" + mobile_number;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(s));
                        startActivity(intent);
                    } else {
                        alertMessageDialog(getResources().getString(R.string.alert),
                                "Invalid Toll Free Number", "");
                    }
                }
            };

            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, mobile_number.length(), 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, mobile_number.length(), 0);
            spannableString.setSpan(clickableSpan, 0, mobile_number.length(), 0);

            spn.append(spannableString);

            // The closing text is 24 characters with its trailing space; the normal style covers
            // the first 23.
            SpannableString spannableString2 = new SpannableString(" or send your feedback."
                    + " ");
            spannableString2.setSpan(new StyleSpan(Typeface.NORMAL), 0, 23,
                    0);
            spn.append(spannableString2);

            helpline_title.setMovementMethod(LinkMovementMethod.getInstance());
            helpline_title.setText(spn, TextView.BufferType.SPANNABLE);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The animation is set on the window before show(), so it applies when the dialog opens.
        Feedback_Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        AppCompatButton btn_feedback_send = Feedback_Dialog.findViewById(R.id.btn_feedback_send);
        AppCompatButton btn_feedback_cancel = Feedback_Dialog.findViewById(R.id.btn_feedback_cancel);

        btn_feedback_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When validateET returns true, the empty-message error is shown and nothing is
                // sent.
                if (validateET(et_feedback)) {
                    et_feedback.setError("Please enter your message");
                } else {
                    // A message needs more than 4 characters: "Good" is rejected and "Great" is
                    // sent. The dialog closes and the keyboard hides before FeedbackTask starts.
                    if (et_feedback.getText().toString().length() > 4) {
                        Feedback_Dialog.dismiss();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
                        new FeedbackTask(et_feedback.getText().toString()).execute();
                    } else {
                        et_feedback.setError("Message length should be greater than 4 characters");
                    }
                }
            }
        });
        btn_feedback_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard before dismissing, so it does not stay open over the
                // home screen.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
                Feedback_Dialog.dismiss();

            }
        });
        Feedback_Dialog.show();
    }

    /**
     * Parameters are built in onPreExecute on the UI thread. "mobile" is filled from
     * getPhoneNo(). On status 1 a toast appears only when details is "OK".
     */
    @SuppressLint("StaticFieldLeak")
    private class FeedbackTask extends AsyncTask<URL, Integer, Long> {
        JSONObject jsonObject;
        String result = "";
        HashMap<String, String> params;
        String details = "";
        int status;
        String feedback_message = "";


        private FeedbackTask(String toString) {

            feedback_message = toString;
        }

        @Override
        protected void onPreExecute() {
            // Uses the loading_progress field the class inherits rather than one of its own, as
            // homeapi does.
            loading_progress = new ProgressDialog(HomeActivity.this);
            loading_progress.setTitle("Submitting ...");
            loading_progress.setMessage("Submitting your feedback");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            params = new HashMap<>();
            params.put("action", getResources().getString(R.string.feedback));
            params.put("repo_agent_id", getAgentID());
            params.put("employee_id", getUserName());
            params.put("agency_id", getAgencyName());
            params.put("mobile", getPhoneNo());
            params.put("message", feedback_message);

        }

        @Override
        protected Long doInBackground(URL... urls) {
            try {
                // A failure leaves result as "", so onPostExecute takes the failed-response path
                // or the parse-error toast.
                result = performPostCall(HomeActivity.this, params);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Long result is always null; onPostExecute works only from the result field.
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            try {
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }
            // When responseCheck flags the reply, the current exceptionTitle and exceptionMessage
            // values are shown.
            if (responseCheck(result)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                try {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                        details = jsonObject.getString("details");
                        if (details.equalsIgnoreCase("OK")) {
                            Toast.makeText(HomeActivity.this, "Feedback submitted.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (status == 2) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = jsonObject.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else if (status == 8) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = jsonObject.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else {
                        exceptionMessage = jsonObject.getString("details");
                        Toast.makeText(HomeActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure asks the user to try again.
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, "Can not connect to server! Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the front. Any stored notice value other than 3
        // shows the update dialog and is passed to it; only at 3 can the terms dialog appear.
        if (getNewversion_NoticeFromSharedPreference() != 3) {
            alertMessageDialog_Update("New Version Notice", "A new version of the Asset Secure has been launched. \n\nDownload it from the Google Playstore now.\n", getNewversion_NoticeFromSharedPreference());
        } else {
            // Terms are shown only when "tnc_shown" is false and the stored terms text is
            // non-empty; homeapi and getSubmittedData write both.
            if (!preferences.getBoolean("tnc_shown", false) && !preferences.getString("tnc_text", "").equals("")) {
                alertMessageDialog_TnC(preferences.getString("tnc_text", ""));
            }
        }
    }

    /* Opens the manufacturer's auto-start settings screen, if the device has one */
    public void settings() {
        Intent intent = new Intent();
        String manufacturer = Build.MANUFACTURER;
        // Build.MANUFACTURER is compared case-sensitively with three lowercase strings; any other
        // value leaves the intent without a component.
        switch (manufacturer) {
            case "xiaomi":
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
        }
        // startActivity runs only when at least one activity resolves the intent, so a device
        // without that settings screen opens nothing.
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(intent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class homeapi extends AsyncTask<Void, Integer, Void> {
        String Response = "";
        private HashMap<String, String> params;
        JSONObject object;
        JSONArray loadlistArray;
        int status;

        @Override
        protected void onPreExecute() {
            // Parameters are built on the UI thread before the background post, as in
            // FeedbackTask.
            params = new HashMap<>();
            params.put("action", getResources().getString(R.string.homeapi));
            params.put("repo_agent_id", getAgentID());
            params.put("employee_id", getUserName());
            params.put("mobile", getPhoneNo());

            loading_progress = new ProgressDialog(HomeActivity.this);
            loading_progress.setTitle("Loading....");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            Response = performPostCall(HomeActivity.this, params);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void v) {
            try {
                if (loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }
            // A flagged response goes to exceptionHandling_new, and no preferences are written.
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        saveHelpline(object.getString("helpline"));
                        // onResume reads this value the next time the screen comes to the front.
                        saveNewversion_NoticeFromSharedPreference(object.getInt("newversion_notice"));
                        saveDraftCount(object.getInt("draft_count"));
                        // journey_yard_count becomes the stored listing count, which onCreate
                        // later shows on both the report and journey buttons.
                        saveListingCount(object.getInt("journey_yard_count"));

                        if (getListingCount() > 0) {
                            track_yard.setText("JOURNEY TO YARD (" + getListingCount() + ")");
                        }
                        if (getDraftCount() > 0) {
                            btn_draft.setText("DRAFT CASES (" + getDraftCount() + ")");
                        }

                        editor = preferences.edit();
                        // "tnc" equal to 1 marks the terms as shown, so onResume skips the terms
                        // dialog.
                        if (object.getInt("tnc") == 1) {
                            editor.putBoolean("tnc_shown", true);
                        } else {
                            editor.putBoolean("tnc_shown", false);
                        }
                        editor.putString("tnc_text", object.getString("tnc_text"));
                        editor.apply();

                        db.open();
                        // clear() empties the old list before the reference is replaced with the
                        // flag "3" rows.
                        allList.clear();
                        allList = db.getP_localpendingData("3");
                        db.close();
                        if (allList.size() > 0) {
                            for (int i = 0; i < allList.size(); i++) {
                                kotakYardCase = allList.get(i);
                                // A row is resent only when its ref_id is "" and its
                                // pre_submit_flag is non-null and "3". Each task gets from "0" and
                                // the full list size. Example: three rows with ref_id set only on
                                // the second start tasks for rows 0 and 2, each with size 3.
                                if (kotakYardCase.getRef_id().equalsIgnoreCase("") && kotakYardCase.getPre_submit_flag() != null && kotakYardCase.getPre_submit_flag().equalsIgnoreCase("3")) {
                                    if (!allList.get(i).getImage1().equalsIgnoreCase("")) {
                                        new UploadIndividualImagesBlockService(kotakYardCase, i, allList.size(), "0").execute();
                                    } else {
                                        new UploadService(kotakYardCase, i, allList.size(), "0").execute();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    private class getSubmittedData extends AsyncTask<Void, Integer, Void> {
        String Response = "";
        private HashMap<String, String> params;
        JSONObject object;
        JSONArray loadlistArray;
        int status, loadlistCount = 0;

        @Override
        protected void onPreExecute() {
            params = new HashMap<>();
            params.put("action", getResources().getString(R.string.load_submitted));
            params.put("repo_agent_id", getAgentID());
            params.put("employee_id", getUserName());
            params.put("mobile", getPhoneNo());
            params.put("track", "y");
            params.put("tracked", "n");

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            Response = performPostCall(HomeActivity.this, params);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void v) {
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    // The helpline is saved before the status is checked, so it is updated for any
                    // status that carries one.
                    saveHelpline(object.getString("helpline"));
                    if (status == 1) {
                        loadlistArray = object.getJSONArray("records");
                        loadlistCount = loadlistArray.length();
                        saveListingCount(loadlistCount);
                        if (loadlistCount > 0) {
                            report_yard.setText("REPORT YARD ENTRY (" + loadlistCount + ")");
                        }
                        if (loadlistCount > 0) {
                            track_yard.setText("JOURNEY TO YARD (" + loadlistCount + ")");
                        }

                        editor = preferences.edit();
                        if (object.getInt("tnc") == 1) {
                            editor.putBoolean("tnc_shown", true);
                        } else {
                            editor.putBoolean("tnc_shown", false);
                        }
                        editor.putString("tnc_text", object.getString("tnc_text"));
                        editor.apply();
                    } else {
                        // loadlistCount is still 0 here, so a non-1 status stores 0 and resets the
                        // report label to its plain text.
                        saveListingCount(loadlistCount);
                        report_yard.setText("REPORT YARD ENTRY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
