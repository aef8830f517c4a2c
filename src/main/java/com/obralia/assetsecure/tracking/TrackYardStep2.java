/*
 * Runs the screen where a user picks the yard a vehicle is taken to, chooses whether they or a
 * driver take it, starts the journey on the server and later reports arrival. onCreate reads the
 * current location and the stored yards, sorts the yards by distance into the spinner, then
 * restores a read-only view of a submitted listing or of a locally stored journey. A confirm
 * dialog launches startService, which posts the journey, stores a tracking row and may start
 * LocationTrackingService with a repeating alarm. stopService or the getData chain later posts the
 * reached point, deletes the row and unlocks the form.
 */
package com.obralia.assetsecure.tracking;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.LocationPojo;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.pojo.TrackingDetailsPojo;
import com.obralia.assetsecure.pojo.YardDetailsPojo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends AppConstants, whose helpers such as isConnectingToInternet, performPostCall,
 * alertMessageDialog and getUserName are used throughout. It handles its own button clicks through
 * onClick and spinner picks through onItemSelected.
 */
public class TrackYardStep2 extends AppConstants implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    AppCompatButton btn_driver_mobile, btn_yard_entry, btn_reached_yard, btn_yard_selection, btn_start_tracking;
    Spinner spn_yard_selection;
    AppCompatEditText et_yard_name, et_yard_address, et_yard_mobile, et_driver_mobile;
    RadioGroup rg_yard_filter1, rg_yard_driver;
    AppCompatTextView tv_yardname_error, tv_yardaddress_error, tv_yardmobileerror, tv_yardspinner_error, tv_driver_text, tv_driver_text1;
    AppCompatTextView tv_drivermobile_error;
    /**
     * rb_filter_5, rb_filter_50, rb_filter_100 and rb_filter_200 are bound to spinner positions 1
     * to 4, which after the sort in setDataToSpn hold the four nearest yards; setDataToSpn also
     * writes their labels.
     */
    RadioButton rb_filter_5, rb_filter_50, rb_filter_100, rb_filter_200, rb_driver, rb_self;
    LinearLayout other_yard, driver_layout, cb_tracking, driver_indicator;
    /**
     * Spinner labels in display order: index 0 is the placeholder, indexes 1 to n are the sorted
     * yards, and the last is Other. A spinner position p above 0 that is not Other maps to
     * yardDetailsPojos index p - 1.
     */
    ArrayList<String> yards = new ArrayList<>();
    SyncDataBase db;
    /**
     * Yards read from the local database in onCreate. setDataToSpn sorts this list in place by
     * distance, so an index into it only matches the spinner after that sort.
     */
    List<YardDetailsPojo> yardDetailsPojos = new ArrayList<>();
    /**
     * Boxed so the start handler can test for null. Both start at 0.0 and are refreshed from
     * AppLocationService in onCreate and on each start click; setDataToSpn measures yard distances
     * from them.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * Created with the activity on the main thread, so runnables posted from the blink thread run
     * where views may be changed.
     */
    Handler handler = new Handler();
    Thread th;
    /**
     * Default to empty strings so the equalsIgnoreCase checks in onCreate work when the activity
     * opens without extras. lan and listing_id are filled only when from is select_yard.
     */
    String lan = "", listing_id = "", from = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * One minute in milliseconds, used as both the first trigger time and the repeat period of the
     * tracking alarm.
     */
    private static final int ALARM_MANAGER_INTERVAL = 1000 * 60;
    private AlarmManager alarmManager;
    /**
     * Broadcast to AutostartBroadcastReceiver, built once in onCreate; stopTrackingService cancels
     * the alarm with this same PendingIntent.
     */
    private PendingIntent alarmIntent;
    AppLocationService appLocationService;
    CheckBox sms_sent, tracking_start, tracking_complete;
    /**
     * One instance shared by onCreate, which may replace it with the stored row, by setData, and
     * by setTrackingData, which overwrites its fields before each insert.
     */
    TrackingDetailsPojo trackingDetailsPojo = new TrackingDetailsPojo();
    /**
     * Set by the insertTracking callback when that callback reports toastFlag as true.
     */
    boolean insertFlag;
    /**
     * Filled by sendSMS with one sent-status PendingIntent per message part.
     */
    private ArrayList<PendingIntent> sentIntents;
    /**
     * Listing passed under tracking_data. setDataTracking, setData and the rb_self listener read
     * its statuses.
     */
    Submitted_listings submitted_listings;

    /**
     * Builds the screen in a fixed order. Views and listeners come first, then location, extras,
     * preferences, database and alarm handles, then the yard list, the blink thread and the
     * spinner. The restored journey state comes last because it selects positions in the spinner
     * that setDataToSpn has just filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_yard);
        // Must run first, because every later step reads or changes the bound views.
        initialize();
        Bundle bundle = getIntent().getExtras();
        // Sets the field too, which startService reads when the journey starts from btn_yard_entry.
        appLocationService = new AppLocationService(TrackYardStep2.this);
        // These coordinates feed the distance labels that setDataToSpn builds further down.
        latitude = appLocationService.getLatitude();
        longitude = appLocationService.getLongitude();

        if (bundle != null) {
            from = bundle.getString("from");
            // from is read only when extras exist; for select_yard, the LAN and the listing id
            // arrive in the same bundle.
            if (from.equalsIgnoreCase("select_yard")) {
                lan = bundle.getString("lan");
                listing_id = bundle.getString("listing_id");
            }
            // tracking_data is read for every caller. setDataTracking, setData and the rb_self
            // listener call methods on this object.
            submitted_listings = (Submitted_listings) bundle.getSerializable("tracking_data");
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        db = new SyncDataBase(this);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Request code 0 and no flags. stopTrackingService cancels through this same object, and
        // Android matches alarms by intent and request code.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AutostartBroadcastReceiver.class), 0);

        db.open();
        // The list must be loaded before setDataToSpn runs, because the spinner and radio labels
        // are built from it.
        yardDetailsPojos = db.getYards();
        db.close();

        // Blinks the driver label background until the thread is interrupted (onDestroy)
        th = new Thread() {
            @Override
            public void run() {
                // Each pass posts a fade to pink, sleeps 2 s, posts a fade back and sleeps 2 s
                // again. One blink therefore lasts 4 s, and each 1 s animation is followed by a 1
                // s hold.
                for (; ; ) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The animation is posted to handler because views may only be changed
                            // on the main thread; the worker thread only times the steps.
                            ObjectAnimator anim = ObjectAnimator.ofObject(tv_driver_text, "backgroundColor", new ArgbEvaluator(), Color.argb(250, 250, 250, 250), Color.rgb(255, 180, 180));
                            anim.setDuration(1000);
                            anim.start();
                        }
                    });
                    try {
                        Thread.sleep(2000);

                    } catch (Exception e) {
                        // The interrupt from onDestroy arrives here as InterruptedException and
                        // ends the loop. Without this return the thread would keep posting
                        // animations for a finished activity.
                        return;
                    }
                    handler.post(new Runnable() {
                        public void run() {

                            ObjectAnimator anim = ObjectAnimator.ofObject(tv_driver_text, "backgroundColor", new ArgbEvaluator(), Color.rgb(255, 180, 180), Color.argb(250, 250, 250, 250));
                            anim.setDuration(1000);
                            anim.start();
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        th.start();
        // Fills the spinner from the loaded yards and selects position 1. setDataTracking and
        // setData below pick positions in this list, so this call must come first.
        setDataToSpn();
        // If rb_self starts checked, its listener has not fired, so the driver fields are hidden
        // here directly.
        if (rb_self.isChecked()) {
            driver_layout.setVisibility(View.GONE);
        }

        // track_details opens a finished listing read-only. Otherwise a local tracking row for
        // this listing restores an active journey. When checkMyselfTracking returns true, only
        // driver mode is offered.
        if (from.equalsIgnoreCase("track_details")) {
            setDataTracking();
        } else {
            if (checkYardInTracking(listing_id)) {
                db.open();
                // The loaded row replaces the shared trackingDetailsPojo, which setData reads
                // next.
                trackingDetailsPojo = db.getTracking(listing_id);
                setData();
                db.close();
            } else if (checkMyselfTracking()) {
                rb_driver.setChecked(true);
                rb_self.setEnabled(false);
            }
        }

    }

    /**
     * Shows a submitted listing read-only. It selects the yard in the spinner, by id for a listed
     * yard or as Other with the typed details, then disables every input and hides the action
     * buttons. If the yard id is not among the stored yards, the spinner keeps the position 1
     * chosen by setDataToSpn.
     */
    private void setDataTracking() {
        if (submitted_listings.getYard_exists().equalsIgnoreCase("y")) {
            for (int i = 0; i < yardDetailsPojos.size(); i++) {
                if (yardDetailsPojos.get(i).getYard_id().equalsIgnoreCase(submitted_listings.getYard_ids())) {
                    // The spinner position is the list index plus one because position 0 is the
                    // placeholder. For example, the third-nearest yard at index 2 is position 3.
                    spn_yard_selection.setSelection(i + 1);
                    break;
                }
            }
        }

        if (submitted_listings.getYard_exists().equalsIgnoreCase("n")) {
            // Other is always the last label, so indexOf finds it even with no yards, where it
            // sits at position 1.
            spn_yard_selection.setSelection(yards.indexOf("Other"));
            et_yard_name.setText(submitted_listings.getYard_name());
            et_yard_address.setText(submitted_listings.getYard_address());
            et_yard_mobile.setText(submitted_listings.getYard_mobile());
        }

        spn_yard_selection.setEnabled(false);
        spn_yard_selection.setBackgroundResource(R.drawable.drp_down_grey);
        rb_filter_5.setEnabled(false);
        rb_filter_50.setEnabled(false);
        rb_filter_100.setEnabled(false);
        rb_filter_200.setEnabled(false);
        et_yard_name.setEnabled(false);
        et_yard_address.setEnabled(false);
        et_yard_mobile.setEnabled(false);
        btn_yard_entry.setEnabled(false);
        btn_reached_yard.setVisibility(View.GONE);
        btn_start_tracking.setVisibility(View.GONE);
        driver_indicator.setVisibility(View.GONE);

        // Only the values Myself and Driver tick an executive radio. For any other value neither
        // is ticked, and both are disabled below either way.
        if (submitted_listings.getTrack_exec().equalsIgnoreCase("Myself")) {
            rb_self.setChecked(true);
            cb_tracking.setVisibility(View.GONE);
        } else if (submitted_listings.getTrack_exec().equalsIgnoreCase("Driver")) {
            rb_driver.setChecked(true);
            et_driver_mobile.setText(submitted_listings.getDriver_mobile());
            et_driver_mobile.setEnabled(false);
            cb_tracking.setVisibility(View.GONE);

            if (submitted_listings.getSms_status().equalsIgnoreCase("Sms Sent")) {
                sms_sent.setChecked(true);
            }
            if (submitted_listings.getTracking_status().equalsIgnoreCase("tracking")) {
                tracking_start.setChecked(true);
            }
            // tracking_complete is ticked for every submitted driver listing, while the other two
            // boxes follow the SMS and tracking statuses.
            tracking_complete.setChecked(true);
            sms_sent.setEnabled(false);
            tracking_start.setEnabled(false);
            tracking_complete.setEnabled(false);
        }

        rb_driver.setEnabled(false);
        rb_self.setEnabled(false);
        et_driver_mobile.setEnabled(false);
        btn_driver_mobile.setVisibility(View.GONE);

    }

    /**
     * Restores a journey stored locally. It selects the yard the same way as setDataTracking but
     * leaves the reached button available so the journey can be stopped; a driver journey gets a
     * RESEND SMS button instead. The driver check boxes follow submitted_listings, not the stored
     * row.
     */
    private void setData() {
        if (trackingDetailsPojo.getYard_exist().equalsIgnoreCase("y")) {
            for (int i = 0; i < yardDetailsPojos.size(); i++) {
                if (yardDetailsPojos.get(i).getYard_id().equalsIgnoreCase(trackingDetailsPojo.getYard_id())) {
                    spn_yard_selection.setSelection(i + 1);
                    break;
                }
            }
        }

        if (trackingDetailsPojo.getYard_exist().equalsIgnoreCase("n")) {
            spn_yard_selection.setSelection(yards.indexOf("Other"));
            et_yard_name.setText(trackingDetailsPojo.getYard_name());
            et_yard_address.setText(trackingDetailsPojo.getYard_address());
            et_yard_mobile.setText(trackingDetailsPojo.getYard_mobile());
        }

        spn_yard_selection.setEnabled(false);
        spn_yard_selection.setBackgroundResource(R.drawable.drp_down_grey);
        rb_filter_5.setEnabled(false);
        rb_filter_50.setEnabled(false);
        rb_filter_100.setEnabled(false);
        rb_filter_200.setEnabled(false);
        et_yard_name.setEnabled(false);
        et_yard_address.setEnabled(false);
        et_yard_mobile.setEnabled(false);
        btn_yard_entry.setEnabled(false);
        btn_reached_yard.setVisibility(View.VISIBLE);
        btn_start_tracking.setVisibility(View.GONE);

        // Checking rb_self here fires its listener when rb_self was not already checked. That
        // listener chooses again between the reached and start buttons, based on the tracking
        // status in submitted_listings.
        if (trackingDetailsPojo.getMyself().equalsIgnoreCase("y")) {
            rb_self.setChecked(true);
            rb_self.setEnabled(false);
            rb_driver.setEnabled(false);
            cb_tracking.setVisibility(View.GONE);
        } else if (trackingDetailsPojo.getDriver().equalsIgnoreCase("y")) {
            rb_driver.setChecked(true);
            et_driver_mobile.setText(trackingDetailsPojo.getDriver_mobile());
            et_driver_mobile.setEnabled(false);
            rb_self.setEnabled(false);
            cb_tracking.setVisibility(View.GONE);
            // btn_driver_mobile resends by running the start flow again; see its case in onClick.
            btn_driver_mobile.setVisibility(View.VISIBLE);
            btn_driver_mobile.setText("RESEND SMS");
            btn_reached_yard.setVisibility(View.GONE);

            if (submitted_listings.getSms_status().equalsIgnoreCase("Sms Sent")) {
                sms_sent.setChecked(true);
            }
            if (submitted_listings.getTracking_status().equalsIgnoreCase("tracking")) {
                tracking_start.setChecked(true);
            }

            sms_sent.setEnabled(false);
            tracking_start.setEnabled(false);
            tracking_complete.setEnabled(false);
        } else {
            // Neither flag is y, so all executive inputs are locked and no driver fields are
            // filled.
            rb_driver.setEnabled(false);
            rb_self.setEnabled(false);
            et_driver_mobile.setEnabled(false);
        }

    }

    /**
     * Binds every view and wires the listeners, so it must run before anything touches a view
     * field. Checking a filter radio selects its spinner position, and onItemSelected then checks
     * the matching radio, which keeps the two in step. setChecked on a radio that is already
     * checked does not fire again, so the loop ends.
     */
    private void initialize() {
        btn_yard_entry = findViewById(R.id.btn_yard_entry);
        btn_yard_selection = findViewById(R.id.btn_yard_select);
        btn_driver_mobile = findViewById(R.id.btn_driver_mobile);
        btn_reached_yard = findViewById(R.id.btn_reached_yard);
        btn_start_tracking = findViewById(R.id.btn_start_tracking);
        spn_yard_selection = findViewById(R.id.sp_select_yard);
        et_yard_name = findViewById(R.id.et_yard_name);
        et_yard_address = findViewById(R.id.et_yard_address);
        et_yard_mobile = findViewById(R.id.et_yard_number);
        et_driver_mobile = findViewById(R.id.et_driver_mobile);
        rg_yard_filter1 = findViewById(R.id.radiogroup_yard_filter1);
        rb_filter_5 = findViewById(R.id.radiogroup_yard_5);
        rb_filter_50 = findViewById(R.id.radiogroup_yard_50);
        rb_filter_100 = findViewById(R.id.radiogroup_yard_100);
        rb_filter_200 = findViewById(R.id.radiogroup_yard_200);
        rg_yard_driver = findViewById(R.id.radiogroup_driver_selection);
        rb_driver = findViewById(R.id.radiogroup_driver);
        rb_self = findViewById(R.id.radiogroup_self);
        driver_layout = findViewById(R.id.ll_driver);
        other_yard = findViewById(R.id.ll_other_yard);
        cb_tracking = findViewById(R.id.cb_tracking);
        driver_indicator = findViewById(R.id.tv_driver_indicator);
        tv_yardname_error = findViewById(R.id.tv_yard_name_error);
        tv_yardaddress_error = findViewById(R.id.tv_yard_address_error);
        tv_yardmobileerror = findViewById(R.id.tv_yard_mobile_error);
        tv_drivermobile_error = findViewById(R.id.tv_driver_mobile_error);
        tv_yardspinner_error = findViewById(R.id.tv_yard_spinner_error);
        tv_driver_text = findViewById(R.id.driver_text);
        tv_driver_text1 = findViewById(R.id.driver_text1);
        sms_sent = findViewById(R.id.checkBox1);
        tracking_start = findViewById(R.id.checkBox2);
        tracking_complete = findViewById(R.id.checkBox3);

        btn_yard_entry.setOnClickListener(this);
        btn_yard_selection.setOnClickListener(this);
        btn_driver_mobile.setOnClickListener(this);
        btn_reached_yard.setOnClickListener(this);
        btn_start_tracking.setOnClickListener(this);

        spn_yard_selection.setOnItemSelectedListener(this);

        // Position 1 is the nearest yard after the sort in setDataToSpn; the three listeners below
        // map to positions 2, 3 and 4 in the same way.
        rb_filter_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spn_yard_selection.setSelection(1);
                }
            }
        });

        rb_filter_50.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spn_yard_selection.setSelection(2);
                }
            }
        });

        rb_filter_100.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spn_yard_selection.setSelection(3);
                }
            }
        });

        rb_filter_200.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spn_yard_selection.setSelection(4);
                }
            }
        });

        // Driver mode relabels the start button SEND SMS and hides btn_driver_mobile, which
        // reappears only after a driver journey has started.
        rb_driver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_driver_text.setText("Driver");
                    tv_driver_text1.setText(" is taking vehicle to yard");
                    driver_layout.setVisibility(View.VISIBLE);
                    btn_driver_mobile.setVisibility(View.GONE);
                    btn_start_tracking.setText("SEND SMS");
                }
            }
        });

        // Self mode shows the reached button when the submitted listing's tracking status is
        // tracking, compared case-insensitively. Otherwise it shows the start button labelled
        // START JOURNEY.
        rb_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_driver_text.setText("You");
                    tv_driver_text1.setText(" are taking vehicle to yard");
                    driver_layout.setVisibility(View.GONE);
                    if (submitted_listings.getTracking_status().toLowerCase().equals("tracking")) {
                        btn_reached_yard.setVisibility(View.VISIBLE);
                        btn_start_tracking.setVisibility(View.GONE);
                    } else {
                        btn_reached_yard.setVisibility(View.GONE);
                        btn_start_tracking.setVisibility(View.VISIBLE);
                        btn_start_tracking.setText("START JOURNEY");
                    }

                }
            }
        });

        // Each watcher hides its field's error label as soon as the text changes. Only validation
        // or the start checks show the label again.
        et_yard_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_yardname_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_yard_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_yardaddress_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_yard_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_yardmobileerror.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_driver_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_drivermobile_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Routes the five buttons. Every path that reaches the server first checks connectivity, and
     * the start and stop paths go through alertMessageDialog_tracking, whose confirm button
     * launches the task. The int passed to it is 1 for a listed yard and 2 for a typed Other yard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yard_select:
                // Only the placeholder at position 0 counts as an error; a real selection does
                // nothing more here.
                if (spn_yard_selection.getSelectedItemPosition() > 0) {

                } else {
                    tv_yardspinner_error.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_yard_entry:
                // Visible Other fields mean a typed yard. validation returns true when any of them
                // is empty, so the dialog opens only when all three are filled.
                if (other_yard.getVisibility() == View.VISIBLE) {
                    if (validation()) {

                    } else {
                        if (isConnectingToInternet()) {
                            // Passing true labels the confirm button SEND SMS whatever the
                            // executive choice.
                            alertMessageDialog_tracking("Alert", "You are about to start the journey. Please check all details. You can not change after you start the journey", 2, true, "start");
                        } else {
                            alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                        }
                    }
                } else {

                    if (isConnectingToInternet()) {
                        alertMessageDialog_tracking("Alert", "You are about to start the journey. Please check all details. You can not change after you start the journey", 1, true, "start");
                    } else {
                        alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                    }
                }
                break;

            case R.id.btn_driver_mobile:
                // Any non-empty number passes this check. The length and first-digit checks happen
                // inside the start handler, which performClick runs synchronously.
                if (et_driver_mobile.getText().toString().length() > 0) {
                    hideKeyboard();
                    btn_start_tracking.performClick();
                    db.open();
                    // The number is written to the stored tracking row as soon as the click
                    // returns. This happens before the user confirms any dialog the start handler
                    // may have opened.
                    db.UpdateTracking(listing_id, et_driver_mobile.getText().toString());
                    db.close();
                } else {
                    tv_drivermobile_error.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_reached_yard:
                // Points that failed to upload are sent first. The getData chain ends the journey
                // itself when a reached point is accepted, so the stop dialog is offered only when
                // no failed points remain.
                if (isConnectingToInternet()) {
                    List<LocationPojo> myData = new ArrayList<>();
                    db.open();
                    myData = db.getFailedLocation();
                    db.close();
                    if (myData.size() > 0) {
                        new getData(myData).execute();
                    } else {
                        if (other_yard.getVisibility() == View.VISIBLE) {
                            alertMessageDialog_tracking(getResources().getString(R.string.alert), "Do you want to stop journey?", 2, true, "stop");
                        } else {
                            alertMessageDialog_tracking(getResources().getString(R.string.alert), "Do you want to stop journey?", 1, true, "stop");
                        }
                    }
                } else {
                    alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                }

                break;

            case R.id.btn_start_tracking:
                // Refreshes the field, which startService.onPreExecute reads for the journey
                // coordinates.
                appLocationService = new AppLocationService(TrackYardStep2.this);
                latitude = appLocationService.getLatitude();
                longitude = appLocationService.getLongitude();

                // A null or exactly 0.0 latitude counts as no location fix; the longitude is not
                // checked.
                if (latitude == null || latitude == 0.0) {
                    Toast.makeText(getApplicationContext(), "Please Enable Your Location", Toast.LENGTH_LONG).show();
                } else {

                    // For a typed yard, validation must return false, meaning all fields are
                    // filled, before any dialog opens; a failure only shows the error labels.
                    if (other_yard.getVisibility() == View.VISIBLE) {
                        if (!validation()) {
                            if (rb_driver.isChecked()) {
                                // A length below 10 is rejected first, which also guarantees that
                                // charAt(0) below has a character; longer numbers are not
                                // rejected. For example, 9012345678 passes, while 5012345678 gets
                                // the correct-number error.
                                if ((rb_driver.isChecked() && et_driver_mobile.getText().toString().length() < 10)) {
                                    tv_drivermobile_error.setText("Please enter mobile number");
                                    tv_drivermobile_error.setVisibility(View.VISIBLE);
                                } else if (et_driver_mobile.getText().toString().charAt(0) == '7' ||
                                        et_driver_mobile.getText().toString().charAt(0) == '6' ||
                                        et_driver_mobile.getText().toString().charAt(0) == '8' ||
                                        et_driver_mobile.getText().toString().charAt(0) == '9') {

                                    if (isConnectingToInternet()) {
                                        SpannableStringBuilder str = new SpannableStringBuilder();
                                        // The message starts with the number, followed by the LAN
                                        // and the typed yard. i1 and i2 span the first occurrence
                                        // of lan, and the dialog shows that span in bold.
                                        String st = et_driver_mobile.getText().toString() + " " + "is about to start the journey of vehicle LAN - " + lan + " to " + et_yard_name.getText().toString() + ", " + et_yard_address.getText().toString() + ". Please check all the details. You can not change that once you start the journey.";
                                        int i1 = st.indexOf(lan);
                                        int i2 = i1 + lan.length();
                                        str.append(st);
                                        str.setSpan(new StyleSpan(Typeface.BOLD), i1, i2, 0);

                                        alertMessageDialog_tracking("Alert", str, 2, true, "start");
                                    } else {
                                        alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                                    }
                                } else {
                                    tv_drivermobile_error.setText("Please enter correct mobile number");
                                    tv_drivermobile_error.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (isConnectingToInternet()) {
                                    SpannableStringBuilder str = new SpannableStringBuilder();
                                    String st = "You are about to start the journey of vehicle LAN - " + lan + " to " + et_yard_name.getText().toString() + ", " + et_yard_address.getText().toString() + ". Please check all the details. You can not change that once you start the journey.";
                                    int i1 = st.indexOf(lan);
                                    int i2 = i1 + lan.length();
                                    str.append(st);
                                    str.setSpan(new StyleSpan(Typeface.BOLD), i1, i2, 0);

                                    // false labels the confirm button START JOURNEY, and the mode
                                    // stays 2 for the typed yard.
                                    alertMessageDialog_tracking("Alert", str, 2, false, "start");
                                } else {
                                    alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                                }
                            }
                        }
                    } else {
                        if (rb_driver.isChecked()) {
                            if ((rb_driver.isChecked() && et_driver_mobile.getText().toString().length() < 10)) {
                                tv_drivermobile_error.setText("Please enter mobile number");
                                tv_drivermobile_error.setVisibility(View.VISIBLE);
                            } else if (et_driver_mobile.getText().toString().charAt(0) == '7' ||
                                    et_driver_mobile.getText().toString().charAt(0) == '6' ||
                                    et_driver_mobile.getText().toString().charAt(0) == '8' ||
                                    et_driver_mobile.getText().toString().charAt(0) == '9') {

                                if (isConnectingToInternet()) {

                                    SpannableStringBuilder str = new SpannableStringBuilder();
                                    // Spinner position p maps to yardDetailsPojos index p - 1, so
                                    // this branch relies on a listed yard being selected; the
                                    // message uses that yard's name and city.
                                    String st = et_driver_mobile.getText().toString() + " " + "is about to start the journey of vehicle LAN - " + lan + " to " + yardDetailsPojos.get(spn_yard_selection.getSelectedItemPosition() - 1).getYard_name() + ", " + yardDetailsPojos.get(spn_yard_selection.getSelectedItemPosition() - 1).getYard_city() + ". Please check all the details. You can not change that once you start the journey.";
                                    int i1 = st.indexOf(lan);
                                    int i2 = i1 + lan.length();
                                    str.append(st);
                                    str.setSpan(new StyleSpan(Typeface.BOLD), i1, i2, 0);

                                    alertMessageDialog_tracking("Alert", str, 1, true, "start");
                                } else {
                                    alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                                }
                            } else {
                                tv_drivermobile_error.setText("Please enter correct mobile number");
                                tv_drivermobile_error.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isConnectingToInternet()) {
                                SpannableStringBuilder str = new SpannableStringBuilder();
                                String st = "You are about to start the journey of vehicle LAN - " + lan + " to " + yardDetailsPojos.get(spn_yard_selection.getSelectedItemPosition() - 1).getYard_name() + ", " + yardDetailsPojos.get(spn_yard_selection.getSelectedItemPosition() - 1).getYard_city() + ". Please check all the details. You can not change that once you start the journey.";
                                int i1 = st.indexOf(lan);
                                int i2 = i1 + lan.length();
                                str.append(st);
                                str.setSpan(new StyleSpan(Typeface.BOLD), i1, i2, 0);

                                // A self journey to a listed yard uses mode 1 and a START JOURNEY
                                // button.
                                alertMessageDialog_tracking("Alert", str, 1, false, "start");
                            } else {
                                alertMessageDialog(getResources().getString(R.string.NoNet), "Please check your internet connection and try again", "");
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Checks all three typed-yard fields without stopping at the first empty one and shows the
     * error label of each empty field. It returns true when at least one was empty, and callers
     * proceed only on false.
     */
    private boolean validation() {
        Boolean error = false;
        if (et_yard_name.getText().toString().length() <= 0) {
            tv_yardname_error.setVisibility(View.VISIBLE);
            error = true;
        }

        if (et_yard_address.getText().toString().length() <= 0) {
            tv_yardaddress_error.setVisibility(View.VISIBLE);
            error = true;
        }

        if (et_yard_mobile.getText().toString().length() <= 0) {
            tv_yardmobileerror.setVisibility(View.VISIBLE);
            error = true;
        }

        return error;
    }

    /**
     * Keeps the typed-yard fields and the radio shortcuts in step with the spinner. Position 0
     * changes nothing, so an earlier error label stays shown. Other shows the typed fields and
     * hides the radios, positions 1 to 4 check their radio, and any later position clears all
     * four, for example the sixth-nearest yard at position 6.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sp_select_yard) {
            if (position > 0) {
                tv_yardspinner_error.setVisibility(View.GONE);
                // Other is tested by its label before the position checks, so with three yards,
                // Other at position 4 never checks rb_filter_200.
                if (spn_yard_selection.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    other_yard.setVisibility(View.VISIBLE);
                    rb_filter_5.setChecked(false);
                    rb_filter_50.setChecked(false);
                    rb_filter_100.setChecked(false);
                    rb_filter_200.setChecked(false);
                    rg_yard_filter1.setVisibility(View.GONE);
                } else {
                    other_yard.setVisibility(View.GONE);
                    rg_yard_filter1.setVisibility(View.VISIBLE);
                    if (position == 1) {
                        rb_filter_5.setChecked(true);
                    } else if (position == 2) {
                        rb_filter_50.setChecked(true);
                    } else if (position == 3) {
                        rb_filter_100.setChecked(true);
                    } else if (position == 4) {
                        rb_filter_200.setChecked(true);
                    } else {
                        rb_filter_5.setChecked(false);
                        rb_filter_50.setChecked(false);
                        rb_filter_100.setChecked(false);
                        rb_filter_200.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        // Interrupting the blink thread makes its sleep throw, which ends its loop, so no more
        // animations are posted once the activity is gone.
        th.interrupt();
        super.onDestroy();
    }

    /**
     * Rebuilds the yard labels. It measures each yard's distance from latitude and longitude,
     * sorts yardDetailsPojos nearest first and labels the four radio shortcuts. It then fills the
     * spinner with the placeholder, the yards and Other, and selects position 1. With no yards the
     * list is the placeholder and Other, so position 1 selects Other.
     */
    void setDataToSpn() {
        yards.clear();
        Location locA = new Location("point A");
        locA.setLatitude(latitude);
        locA.setLongitude(longitude);
        yards.add("--Select Yard--");
        if (yardDetailsPojos.size() > 0) {

            for (int i = 0; i < yardDetailsPojos.size(); i++) {
                Location locB = new Location("point B");
                locB.setLatitude(yardDetailsPojos.get(i).getYard_lat());
                locB.setLongitude(yardDetailsPojos.get(i).getYard_lon());
                // distanceTo returns metres, and dividing by 1000 gives kilometres; for example,
                // 12345.6 m becomes 12.3456 km.
                float distance = locA.distanceTo(locB) / 1000;
                // US symbols keep the decimal separator a dot, so Float.valueOf can parse the text
                // in any locale. For example, 12.3456 formats to 12.35 and is stored back as that
                // two-decimal value.
                DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                distance = Float.valueOf(decimalFormat.format(distance));
                yardDetailsPojos.get(i).setDistance(distance);
            }

            // The sort reorders the list in place, and every later index into yardDetailsPojos
            // relies on this order.
            Collections.sort(yardDetailsPojos, new TrackYardStep2.sortbyDist());

            String st_dist = "N/A";

            if (yardDetailsPojos.size() > 0) {
                // A distance that rounded to exactly 0 is shown as N/A, here for the nearest
                // yard's radio label only; the other radio labels print the number as it is.
                if (!yardDetailsPojos.get(0).getDistance().equals(0f)) {
                    st_dist = yardDetailsPojos.get(0).getDistance() + "";
                }
            }

            // Radios without a yard are hidden. For example, with two yards only rb_filter_5 and
            // rb_filter_50 stay, labelled with the nearest and second-nearest yards.
            if (yardDetailsPojos.size() >= 4) {
                rb_filter_5.setText(st_dist + " KM" + " - " + yardDetailsPojos.get(0).getYard_name() + ", " + yardDetailsPojos.get(0).getYard_city());
                rb_filter_50.setText(yardDetailsPojos.get(1).getDistance() + " KM" + " - " + yardDetailsPojos.get(1).getYard_name() + ", " + yardDetailsPojos.get(1).getYard_city());
                rb_filter_100.setText(yardDetailsPojos.get(2).getDistance() + " KM" + " - " + yardDetailsPojos.get(2).getYard_name() + ", " + yardDetailsPojos.get(2).getYard_city());
                rb_filter_200.setText(yardDetailsPojos.get(3).getDistance() + " KM" + " - " + yardDetailsPojos.get(3).getYard_name() + ", " + yardDetailsPojos.get(3).getYard_city());
            } else if (yardDetailsPojos.size() == 3) {
                rb_filter_5.setText(st_dist + " KM" + " - " + yardDetailsPojos.get(0).getYard_name() + ", " + yardDetailsPojos.get(0).getYard_city());
                rb_filter_50.setText(yardDetailsPojos.get(1).getDistance() + " KM" + " - " + yardDetailsPojos.get(1).getYard_name() + ", " + yardDetailsPojos.get(1).getYard_city());
                rb_filter_100.setText(yardDetailsPojos.get(2).getDistance() + " KM" + " - " + yardDetailsPojos.get(2).getYard_name() + ", " + yardDetailsPojos.get(2).getYard_city());
                rb_filter_200.setVisibility(View.GONE);
            } else if (yardDetailsPojos.size() == 2) {
                rb_filter_5.setText(st_dist + " KM" + " - " + yardDetailsPojos.get(0).getYard_name() + ", " + yardDetailsPojos.get(0).getYard_city());
                rb_filter_50.setText(yardDetailsPojos.get(1).getDistance() + " KM" + " - " + yardDetailsPojos.get(1).getYard_name() + ", " + yardDetailsPojos.get(1).getYard_city());
                rb_filter_100.setVisibility(View.GONE);
                rb_filter_200.setVisibility(View.GONE);
            } else if (yardDetailsPojos.size() == 1) {
                rb_filter_5.setText(st_dist + " KM" + " - " + yardDetailsPojos.get(0).getYard_name() + ", " + yardDetailsPojos.get(0).getYard_city());
                rb_filter_50.setVisibility(View.GONE);
                rb_filter_100.setVisibility(View.GONE);
                rb_filter_200.setVisibility(View.GONE);
            } else {
                rb_filter_5.setVisibility(View.GONE);
                rb_filter_50.setVisibility(View.GONE);
                rb_filter_100.setVisibility(View.GONE);
                rb_filter_200.setVisibility(View.GONE);
            }

            // The spinner labels apply the same N/A rule to each yard and follow the sorted order,
            // so label index i + 1 is yardDetailsPojos index i.
            for (int i = 0; i < yardDetailsPojos.size(); i++) {
                String st = "N/A";
                if (!yardDetailsPojos.get(i).getDistance().equals(0f)) {
                    st = yardDetailsPojos.get(i).getDistance() + "";
                }
                yards.add(st + " KM" + " - " + yardDetailsPojos.get(i).getYard_name() + ", " + yardDetailsPojos.get(i).getYard_city());
            }
        }
        yards.add("Other");
        setDataToSpinner(spn_yard_selection, yards);
        // Selecting position 1 defaults to the nearest yard, or to Other when there are no yards.
        spn_yard_selection.setSelection(1);
    }

    /**
     * Saves the active journey's LAN, listing id, server frequency and tracking_upper_limit
     * (stored as expiry) to the default preferences and resets sequence to 0; apply writes in the
     * background. The stop dialog needs this listing_id, and stopService sends the stored lan and
     * sequence.
     */
    private void setSharedPreferences(String lan, String listing_id, int frequency, int expiry) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lan", lan);
        editor.putString("listing_id", listing_id);
        editor.putInt("frequency", frequency);
        editor.putInt("expiry", expiry);
        editor.putInt("sequence", 0);
        editor.apply();
    }

    /**
     * Fills the shared trackingDetailsPojo for insertTracking. tracking starts as n, and exactly
     * one of driver and myself is y. Mode 1 stores the id of the yard at spinner position pos,
     * mode 2 stores the typed name, address and mobile, and any other value leaves the previous
     * yard fields. The driver mobile and the server's SMS text are stored in every case.
     */
    private TrackingDetailsPojo setTrackingData(int from, int pos, String sms_text) {
        trackingDetailsPojo.setListing(listing_id);
        trackingDetailsPojo.setLan(lan);
        trackingDetailsPojo.setTracking("n");
        if (rb_driver.isChecked()) {
            trackingDetailsPojo.setDriver("y");
            trackingDetailsPojo.setMyself("n");
        } else {
            trackingDetailsPojo.setMyself("y");
            trackingDetailsPojo.setDriver("n");
        }
        if (from == 1) {
            trackingDetailsPojo.setYard_exist("y");
            trackingDetailsPojo.setYard_id(yardDetailsPojos.get(pos - 1).getYard_id());
        } else if (from == 2) {
            trackingDetailsPojo.setYard_exist("n");
            trackingDetailsPojo.setYard_name(et_yard_name.getText().toString());
            trackingDetailsPojo.setYard_address(et_yard_address.getText().toString());
            trackingDetailsPojo.setYard_mobile(et_yard_mobile.getText().toString());
        }
        trackingDetailsPojo.setDriver_mobile(et_driver_mobile.getText().toString());
        trackingDetailsPojo.setSms_link(sms_text);

        return trackingDetailsPojo;
    }

    /**
     * getDistance values are unboxed for Float.compare, so each yard needs setDistance called
     * first, as setDataToSpn does before it sorts.
     */
    public class sortbyDist implements Comparator<YardDetailsPojo> {
        // Ascending order of distance
        @Override
        public int compare(YardDetailsPojo a, YardDetailsPojo b) {
            return Float.compare(a.getDistance(), b.getDistance());
        }
    }

    /**
     * Opens a messaging app with the number and body filled in rather than sending directly. The
     * number gets a +91 prefix, and nothing happens when no app handles the smsto: address.
     */
    public void composeMmsMessage(String phone, String message) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);  // it's not ACTION_SEND
        intent.setData(Uri.parse("smsto:+91" + phone));
        intent.putExtra("sms_body", message);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Sends the message directly through SmsManager, split into as many parts as divideMessage
     * returns, and shows a toast for each part's sent result. No delivery intents are passed, so
     * only the sent status is reported.
     */
    private void sendSMS(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(message);
        // A one-element array lets the anonymous receiver count down the parts, because captured
        // locals must be effectively final. For example, a three-part message unregisters the
        // receiver after the third callback.
        final int[] parts_size = {parts.size()};
        sentIntents = new ArrayList<PendingIntent>(parts.size());
        for (int i = 0; i < parts.size(); i++) {
            Intent sentIntent = new Intent("SMS_SENT");
            // Android returns the same PendingIntent for equal intents with the same request code,
            // so every entry in this list refers to one PendingIntent.
            sentIntents.add(PendingIntent.getBroadcast(AppConstants.context, 0, sentIntent, 0));
        }

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Result codes other than the five listed show no toast but still count down.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS Sent", Toast.LENGTH_SHORT).show();
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context, "SMS Sending Failed-Generic Failure", Toast.LENGTH_SHORT).show();
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(context, "SMS Sending Failed-No Service", Toast.LENGTH_SHORT).show();
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(context, "SMS Sending Failed-Null PDU", Toast.LENGTH_SHORT).show();
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context, "SMS Sending Failed-Radio Off", Toast.LENGTH_SHORT).show();
                        break;
                }

                parts_size[0]--;
                if (parts_size[0] <= 0) {
                    unregisterReceiver(this);
                }
            }
        }, new IntentFilter("SMS_SENT"));

        smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, null);

    }

    /**
     * Uploads stored location rows one at a time. Each task sends the first row of myData; on
     * success it deletes the row locally, removes it from the list and starts a new task for the
     * rest, so only one request is in flight. The list passed in is shared and shrinks along the
     * chain.
     */
    @SuppressLint("StaticFieldLeak")
    private class getData extends AsyncTask<Void, Integer, String> {
        private HashMap<String, String> params;
        String Response = "";
        JSONObject object;
        int status, sequence;

        List<LocationPojo> myData;

        getData(List<LocationPojo> myData) {
            this.myData = myData;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @SuppressLint("HardwareIds")
        @Override
        protected void onPreExecute() {
            // Every value comes from the first row. executive 1, source 2 and offline 0 are fixed,
            // and the row id is sent as the sequence.
            params = new HashMap<>();
            params.put("lat", myData.get(0).getLat());
            params.put("lon", myData.get(0).getLon());
            params.put("lan", myData.get(0).getLan());
            params.put("timestamp", myData.get(0).getTime());
            params.put("employee_id", getUserName());
            params.put("listing_id", myData.get(0).getListing());
            params.put("executive", "1");
            params.put("driver_app", "0");
            params.put("source", "2");
            params.put("action", getResources().getString(R.string.send_location));
            params.put("reached", myData.get(0).getReached());
            params.put("sequence", myData.get(0).getId() + "");
            params.put("offline", "0");
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... voids) {
            // performPostCall_Old is an AppConstants helper, and its result goes unchanged to
            // onPostExecute.
            Response = performPostCall_Old(context, params, "post");
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            // When responseCheck rejects the result, the chain stops with a toast and the rows
            // stay stored for a later tap of the reached button.
            if (responseCheck(result)) {
                Toast.makeText(context, "Internal Error!", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    object = new JSONObject(result);
                    // A missing status or invalid JSON lands in the catch, which also stops the
                    // chain with a toast.
                    status = object.getInt("status");
                    if (status == 1) {
                        // A row marked as reached ends the journey: it and the tracking row for
                        // its listing are deleted and the chain stops.
                        if (myData.get(0).getReached().equals("y")) {
                            alertMessageDialog("Success", "Journey completed successfully", "track_complete");
                            db.open();
                            db.deletetracking(myData.get(0).getListing());
                            db.deleteLocation(myData.get(0).getTime());
                            db.close();
                        } else {
                            db.open();
                            db.deleteLocation(myData.get(0).getTime());
                            db.close();
                            // Removing the sent head makes index 0 the next row for the next task.
                            // An empty listing on that row stops the chain without a message.
                            myData.remove(0);
                            if (myData.size() > 0) {
                                if (!myData.get(0).getListing().equals("")) {
                                    new getData(myData).execute();
                                }
                            } else {
                                // When the list empties without a reached row, this message ends
                                // the chain.
                                alertMessageDialog("Success", "Journey already reached yard", "track_complete");
                            }

                        }
                    } else if (status == 11) {
                        // This status also ends the journey: the row and the tracking row are
                        // deleted and the same success message is shown. Any status other than 1
                        // or 11 ends the chain with no message.
                        db.open();
                        db.deletetracking(myData.get(0).getListing());
                        db.deleteLocation(myData.get(0).getTime());
                        db.close();
                        alertMessageDialog("Success", "Journey completed successfully", "track_complete");
                    }

                } catch (Exception e) {
                    Toast.makeText(context, "Internal Error!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts a journey on the server. onPreExecute shows a blocking progress dialog and builds the
     * request from the current form, and doInBackground posts it. onPostExecute closes the dialog
     * and reports errors; on status 1 it may start local tracking, stores the tracking row and
     * locks the form. from is 1 for a listed yard at spinner position pos and 2 for a typed yard.
     */
    @SuppressLint("StaticFieldLeak")
    private class startService extends AsyncTask<Void, Integer, String> {
        String Response = "";
        String exceptionTitle = "Alert!", exceptionMessage = "Data Connection Error";
        JSONObject object;
        HashMap<String, String> params = new HashMap<>();
        ProgressDialog loading_progress = null;
        int status;
        String latitude, longitude, timeStamp;
        int from, pos;

        startService(int from, int pos) {
            this.from = from;
            this.pos = pos;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(TrackYardStep2.this);
            loading_progress.setTitle("Please Wait...");
            loading_progress.setMessage("Starting Location Service");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            // appLocationService is the instance last refreshed by the start click or by onCreate,
            // and its coordinates are sent as the journey start.
            latitude = appLocationService.getLatitude() + "";
            longitude = appLocationService.getLongitude() + "";
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            params.clear();
            params.put("repo_agent_id", getAgentID());
            params.put("employee_id", getUserName());
            params.put("listing_id", listing_id);
            if (from == 1) {
                params.put("yard_exists", "y");
                params.put("yard_id", yardDetailsPojos.get(pos - 1).getYard_id());
            } else if (from == 2) {
                params.put("yard_exists", "n");
                params.put("yard_name", et_yard_name.getText().toString());
                params.put("yard_address", et_yard_address.getText().toString());
                params.put("yard_mobile", et_yard_mobile.getText().toString());
            }

            // Driver journeys send executive 2 with the driver's number; self journeys send 1.
            if (rb_driver.isChecked()) {
                params.put("executive", "2");
                params.put("driver_mobile", et_driver_mobile.getText().toString());
            } else {
                params.put("executive", "1");
            }

            params.put("driver_app", "0");
            params.put("action", getResources().getString(R.string.start_service));
            params.put("journey_lat", latitude);
            params.put("journey_long", longitude);
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Exceptions are printed and swallowed, leaving Response at its last value, which
                // is empty if the call threw; onPostExecute then checks it.
                Response = performPostCall(TrackYardStep2.this, params);
                // exceptionHandling_new is an AppConstants helper that runs here, on the
                // background thread, for responses flagged by responseCheckNew.
                if (responseCheckNew(Response)) {
                    exceptionHandling_new(Response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dismissal is guarded because the dialog window may already be gone, and
                // finally clears the field whatever happens.
                if (loading_progress != null && loading_progress.isShowing())
                    loading_progress.dismiss();
            } catch (Exception e) {

            } finally {
                loading_progress = null;
            }

            // At this point the fields still hold Alert! and Data Connection Error, because they
            // are only reassigned further down.
            if (responseCheckNew(result)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                try {
                    object = new JSONObject(result);
                    status = object.getInt("status");

                    // Status 3 lists validation errors, each description followed by a newline;
                    // for example, errors A and B give A, newline, B, newline. The dialog uses a
                    // fixed title rather than exceptionTitle.
                    if (status == 3) {
                        exceptionTitle = object.getString("details");
                        exceptionMessage = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = object.getJSONObject("validationErrors");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = jsonObject.getJSONArray("validationerror");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            exceptionMessage = exceptionMessage + jsonArray.getJSONObject(i).getString("description");
                            exceptionMessage += "\n";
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
                        // Local tracking starts only when the server reports tracking as y and the
                        // user is taking the vehicle. The preferences are saved before the service
                        // starts.
                        if (object.getString("tracking").equalsIgnoreCase("y")) {
                            if (rb_self.isChecked()) {

                                setSharedPreferences(lan, listing_id, object.getInt("frequency"), object.getInt("tracking_upper_limit"));
                                startTrackingService();
                            }
                        }

                        // Only driver journeys read sms_text. A missing key throws into the catch
                        // below before any row is stored.
                        String sms_text = "";
                        if (rb_driver.isChecked()) {
                            sms_text = object.getString("sms_text");
                        }

                        db.open();

                        // insertTracking receives the filled shared pojo. Its callback only sets
                        // insertFlag when toastFlag is true, and the database is closed as soon as
                        // the call returns.
                        db.insertTracking(TrackYardStep2.this, setTrackingData(from, pos, sms_text), new SyncDataBase.DatabaseHandler<Void>() {
                            @Override
                            public void onComplete(boolean toastFlag, Void o) {
                                if (toastFlag) {
                                    insertFlag = true;
                                }
                            }
                        });

                        db.close();

                        // After a start, the start button stays hidden. Driver journeys show
                        // btn_driver_mobile for resending, and self journeys show the reached
                        // button.
                        btn_start_tracking.setVisibility(View.GONE);

                        if (rb_driver.isChecked()) {
                            btn_driver_mobile.setVisibility(View.VISIBLE);
                            btn_reached_yard.setVisibility(View.GONE);
                        } else {
                            btn_reached_yard.setVisibility(View.VISIBLE);
                        }

                        // Mode 1 locks the yard choice and the executive inputs; mode 2 also locks
                        // the typed yard fields, so the form cannot change during the journey.
                        if (from == 1) {
                            spn_yard_selection.setEnabled(false);
                            spn_yard_selection.setBackgroundResource(R.drawable.drp_down_grey);
                            rb_filter_5.setEnabled(false);
                            rb_filter_50.setEnabled(false);
                            rb_filter_100.setEnabled(false);
                            rb_filter_200.setEnabled(false);
                            rb_self.setEnabled(false);
                            rb_driver.setEnabled(false);
                            et_driver_mobile.setEnabled(false);
                            btn_yard_entry.setEnabled(false);
                        } else if (from == 2) {
                            spn_yard_selection.setEnabled(false);
                            spn_yard_selection.setBackgroundResource(R.drawable.drp_down_grey);
                            rb_filter_5.setEnabled(false);
                            rb_filter_50.setEnabled(false);
                            rb_filter_100.setEnabled(false);
                            rb_filter_200.setEnabled(false);
                            et_yard_name.setEnabled(false);
                            et_yard_address.setEnabled(false);
                            et_yard_mobile.setEnabled(false);
                            et_driver_mobile.setEnabled(false);
                            rb_self.setEnabled(false);
                            rb_driver.setEnabled(false);
                            btn_yard_entry.setEnabled(false);
                        }

                    } else {
                        // Any other status shows the server's details under a generic title.
                        exceptionTitle = "Alert!";
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(exceptionTitle, exceptionMessage, "");
                    }

                } catch (Exception e) {
                    // Parsing or missing-key errors show the exception text itself.
                    exceptionTitle = getResources().getString(R.string.alert);
                    exceptionMessage = e + "";
                    e.printStackTrace();
                    alertMessageDialog(exceptionTitle, exceptionMessage, "");
                }

            }
        }
    }

    /**
     * Shows the custom confirm dialog used to start or stop a journey. The layout's ok button is
     * hidden, and its search button acts as confirm, labelled by comingFrom and isDriver; cancel
     * just closes the dialog. Start launches startService with mode from and the spinner position
     * current at confirm time, and stop launches stopService.
     */
    public void alertMessageDialog_tracking(String HeaderText, String popContent, int from, Boolean isDriver, String comingFrom) {
        final Dialog myDialog = new Dialog(TrackYardStep2.this,
                R.style.ThemeDialogCustom);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final AppCompatTextView dialog_header = myDialog.findViewById(R.id.CTE_alert_title);
        AppCompatTextView dialog_content = myDialog.findViewById(R.id.CTE_alert_text);

        dialog_header.setText(HeaderText);
        dialog_content.setText(popContent);
        final Button ok = myDialog.findViewById(R.id.CTE_btn_ok);
        final Button search = myDialog.findViewById(R.id.CTE_btn_search);
        final Button cancel = myDialog.findViewById(R.id.CTE_btn_cancel);

        myDialog.show();

        ok.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        if (comingFrom.equalsIgnoreCase("start")) {
            if (isDriver) {
                search.setText("SEND SMS");
            } else {
                search.setText("START JOURNEY");
            }
        } else if (comingFrom.equalsIgnoreCase("stop")) {
            search.setText("REACHED YARD");
        }
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("CANCEL");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLocation returns false, the dialog stays open and the tap has no effect.
                if (isLocation(TrackYardStep2.this)) {
                    myDialog.dismiss();
                    if (comingFrom.equalsIgnoreCase("start")) {
                        new startService(from, spn_yard_selection.getSelectedItemPosition()).execute();
                    } else if (comingFrom.equalsIgnoreCase("stop")) {
                        // The listing id comes from the default preferences, which
                        // setSharedPreferences fills when a self journey starts with tracking on.
                        // If the id is empty, nothing is sent.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppConstants.context);
                        String mst_listing_id = sharedPreferences.getString("listing_id", "");
                        if (!mst_listing_id.equals("")) {
                            new stopService(from).execute();
                        }
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog for SpannableStringBuilder content, so the bold LAN span built in onClick is
     * kept; it otherwise behaves like the String overload.
     */
    public void alertMessageDialog_tracking(String HeaderText, SpannableStringBuilder popContent, int from, Boolean isDriver, String comingFrom) {
        final Dialog myDialog = new Dialog(TrackYardStep2.this,
                R.style.ThemeDialogCustom);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final AppCompatTextView dialog_header = myDialog.findViewById(R.id.CTE_alert_title);
        AppCompatTextView dialog_content = myDialog.findViewById(R.id.CTE_alert_text);

        dialog_header.setText(HeaderText);
        dialog_content.setText(popContent);
        final Button ok = myDialog.findViewById(R.id.CTE_btn_ok);
        final Button search = myDialog.findViewById(R.id.CTE_btn_search);
        final Button cancel = myDialog.findViewById(R.id.CTE_btn_cancel);

        myDialog.show();

        ok.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        if (comingFrom.equalsIgnoreCase("start")) {
            if (isDriver) {
                search.setText("SEND SMS");
            } else {
                search.setText("START JOURNEY");
            }
        } else if (comingFrom.equalsIgnoreCase("stop")) {
            search.setText("REACHED YARD");
        }
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("CANCEL");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocation(TrackYardStep2.this)) {
                    myDialog.dismiss();
                    if (comingFrom.equalsIgnoreCase("start")) {
                        new startService(from, spn_yard_selection.getSelectedItemPosition()).execute();
                    } else if (comingFrom.equalsIgnoreCase("stop")) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppConstants.context);
                        String mst_listing_id = sharedPreferences.getString("listing_id", "");
                        if (!mst_listing_id.equals("")) {
                            new stopService(from).execute();
                        }
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Leaves for TrackYardStep1 after a one-second delay instead of the default back behaviour,
     * passing from=reportYard. setFlags replaces the flags set just before it, so only
     * FLAG_ACTIVITY_CLEAR_TOP is in effect. That flag closes the activities above an existing
     * TrackYardStep1 in the task.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(TrackYardStep2.this, TrackYardStep1.class);
                i.putExtra("from", "reportYard");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        }, 1000);
    }

    /**
     * Reports arrival at the yard by posting the current position as a reached point. On status 1
     * or 11 it deletes the stored tracking row, stops LocationTrackingService and its alarm, hides
     * both journey buttons and re-enables the form for mode from. Other statuses and errors are
     * shown as in startService.
     */
    @SuppressLint("StaticFieldLeak")
    private class stopService extends AsyncTask<Void, Integer, String> {
        String Response = "";
        String exceptionTitle = "Alert!", exceptionMessage = "Data Connection Error";
        JSONObject object;
        HashMap<String, String> params = new HashMap<>();
        ProgressDialog loading_progress = null;
        int status;
        String latitude, longitude, timeStamp;
        int from;

        stopService(int from) {
            this.from = from;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(TrackYardStep2.this);
            loading_progress.setTitle("Please Wait...");
            loading_progress.setMessage("Stopping Location Service");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            // A new AppLocationService supplies the arrival coordinates at the moment of the tap.
            appLocationService = new AppLocationService(TrackYardStep2.this);
            latitude = appLocationService.getLatitude() + "";
            longitude = appLocationService.getLongitude() + "";
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppConstants.context);

            params.clear();
            params.put("lat", latitude);
            params.put("lon", longitude);
            params.put("timestamp", timeStamp);
            params.put("repo_agent_id", getAgentID());
            params.put("employee_id", getUserName());
            // listing_id comes from the activity, while lan and sequence come from the preferences
            // written at journey start; sequence defaults to 1 when none is stored.
            params.put("listing_id", listing_id);
            params.put("lan", sharedPreferences.getString("lan", ""));
            params.put("executive", "1");
            params.put("driver_app", "0");
            params.put("source", "2");
            params.put("action", getResources().getString(R.string.send_location));
            params.put("reached", "y");
            params.put("offline", "1");
            params.put("encrypted", "no");
            params.put("sequence", sharedPreferences.getInt("sequence", 1) + "");

        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... voids) {
            try {
                Response = performPostCall_Old(TrackYardStep2.this, params, "post");
                if (responseCheckNew(Response)) {
                    exceptionHandling_new(Response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (loading_progress != null && loading_progress.isShowing())
                    loading_progress.dismiss();
            } catch (Exception e) {

            } finally {
                loading_progress = null;
            }

            // As in startService, a flagged response shows the default title and message.
            if (responseCheckNew(result)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                try {
                    object = new JSONObject(result);
                    status = object.getInt("status");

                    if (status == 3) {
                        exceptionTitle = object.getString("details");
                        exceptionMessage = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = object.getJSONObject("validationErrors");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = jsonObject.getJSONArray("validationerror");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            exceptionMessage = exceptionMessage + jsonArray.getJSONObject(i).getString("description");
                            exceptionMessage += "\n";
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

                    } else if (status == 11) {
                        // Status 11 stops the service only if it is running, while status 1 below
                        // stops it unconditionally. Both delete the row keyed by the listing id
                        // stored in preferences, not by the activity's listing_id.
                        db.open();
                        db.deletetracking(sharedPreferences.getString("listing_id", ""));
                        db.close();
                        if (isMyServiceRunning(LocationTrackingService.class)) {
                            stopTrackingService();
                        }
                        btn_start_tracking.setVisibility(View.GONE);
                        btn_reached_yard.setVisibility(View.GONE);

                        // Unlocking mirrors the per-mode locking in startService, and mode 2 also
                        // re-enables the typed yard fields.
                        if (from == 1) {
                            spn_yard_selection.setEnabled(true);
                            spn_yard_selection.setBackgroundResource(R.drawable.drp_down);
                            rb_filter_5.setEnabled(true);
                            rb_filter_50.setEnabled(true);
                            rb_filter_100.setEnabled(true);
                            rb_filter_200.setEnabled(true);
                            rb_driver.setEnabled(true);
                            rb_self.setEnabled(true);
                            btn_yard_entry.setEnabled(true);
                        } else if (from == 2) {
                            spn_yard_selection.setEnabled(true);
                            spn_yard_selection.setBackgroundResource(R.drawable.drp_down);
                            rb_filter_5.setEnabled(true);
                            rb_filter_50.setEnabled(true);
                            rb_filter_100.setEnabled(true);
                            rb_filter_200.setEnabled(true);
                            et_yard_name.setEnabled(true);
                            et_yard_address.setEnabled(true);
                            et_yard_mobile.setEnabled(true);
                            rb_driver.setEnabled(true);
                            rb_self.setEnabled(true);
                            btn_yard_entry.setEnabled(true);
                        }

                        alertMessageDialog("Success", "Journey completed successfully", "track_complete");

                    } else if (status == 1) {
                        db.open();
                        db.deletetracking(sharedPreferences.getString("listing_id", ""));
                        db.close();
                        stopTrackingService();
                        btn_start_tracking.setVisibility(View.GONE);
                        btn_reached_yard.setVisibility(View.GONE);

                        if (from == 1) {
                            spn_yard_selection.setEnabled(true);
                            spn_yard_selection.setBackgroundResource(R.drawable.drp_down);
                            rb_filter_5.setEnabled(true);
                            rb_filter_50.setEnabled(true);
                            rb_filter_100.setEnabled(true);
                            rb_filter_200.setEnabled(true);
                            rb_driver.setEnabled(true);
                            rb_self.setEnabled(true);
                            btn_yard_entry.setEnabled(true);
                        } else if (from == 2) {
                            spn_yard_selection.setEnabled(true);
                            spn_yard_selection.setBackgroundResource(R.drawable.drp_down);
                            rb_filter_5.setEnabled(true);
                            rb_filter_50.setEnabled(true);
                            rb_filter_100.setEnabled(true);
                            rb_filter_200.setEnabled(true);
                            et_yard_name.setEnabled(true);
                            et_yard_address.setEnabled(true);
                            et_yard_mobile.setEnabled(true);
                            rb_driver.setEnabled(true);
                            rb_self.setEnabled(true);
                            btn_yard_entry.setEnabled(true);
                        }

                        alertMessageDialog("Success", "Journey completed successfully", "track_complete");

                    } else {
                        exceptionTitle = "Alert!";
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(exceptionTitle, exceptionMessage, "");
                    }

                } catch (Exception e) {
                    exceptionTitle = getResources().getString(R.string.alert);
                    exceptionMessage = e + "";
                    e.printStackTrace();
                    alertMessageDialog(exceptionTitle, exceptionMessage, "");
                }

            }
        }
    }

    /**
     * Scans the services reported by ActivityManager, with no count limit, and matches by fully
     * qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts LocationTrackingService as a foreground service with action REPO_LOCATION and arms an
     * inexact repeating alarm to alarmIntent. The trigger is the elapsed-realtime value 60000 ms,
     * which is already past once the device has been up for a minute. The first alarm then fires
     * promptly and repeats about every minute, waking the device.
     */
    private void startTrackingService() {
        Intent i = new Intent(TrackYardStep2.this, LocationTrackingService.class);
        i.setAction("REPO_LOCATION");
        ContextCompat.startForegroundService(TrackYardStep2.this, i);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, ALARM_MANAGER_INTERVAL, ALARM_MANAGER_INTERVAL, alarmIntent);
    }

    /**
     * Cancels the alarm through the alarmIntent built in onCreate, then stops
     * LocationTrackingService. Stopping a service that is not running has no effect.
     */
    private void stopTrackingService() {
        alarmManager.cancel(alarmIntent);
        Intent i = new Intent(TrackYardStep2.this, LocationTrackingService.class);
        stopService(i);
    }
}
