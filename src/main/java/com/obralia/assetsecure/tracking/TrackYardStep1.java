/*
 * Shows the user's listings in two lists, "Journey To Complete" and "Journey Completed", loaded
 * from the server when online or from the local SyncDataBase when offline. With a connection,
 * onCreate first re-posts every stored location that failed to send earlier, then clears the yard
 * table and runs getTrackedData. When that task gets status 1 or 7 it starts getSubmittedData, and
 * that task binds both lists to their RecyclerViews. Without a connection, AsyncOnCreate splits
 * the stored rows by their tracked flag instead. 200 ms after creation, a delayed check stops
 * LocationTrackingService and cancels its alarm when no stored tracking entry is marked as
 * self-tracking.
 */
package com.obralia.assetsecure.tracking;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.adapter.TrackYardAdapter;
import com.obralia.assetsecure.adapter.TrackedDetailsAdapter;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.LocationPojo;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.pojo.TrackingDetailsPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends AppConstants, so the unqualified helpers used below (isConnectingToInternet,
 * responseCheck, exceptionHandling_new, alertMessageDialog) come from its superclass chain rather
 * than from this class.
 */
public class TrackYardStep1 extends AppConstants {
    RecyclerView recyclerView_online, recyclerView_tracked;
    AppCompatTextView no_data, online_header, tracked_header;
    TrackYardAdapter submittedAdapter;

    /**
     * Pending listings, flagged tracked "n" and shown in recyclerView_online. The network tasks
     * only append to this list and to trackedListingsList; only AsyncOnCreate clears them.
     */
    private List<Submitted_listings> submittedListingsList = new ArrayList<>();
    /**
     * Completed listings, flagged tracked "y" and shown in recyclerView_tracked; getTrackedData
     * fills it before getSubmittedData binds it.
     */
    private List<Submitted_listings> trackedListingsList = new ArrayList<>();
    /**
     * Scratch list for AsyncOnCreate that holds every row from db.getSubmittedData before it is
     * split into the two lists above.
     */
    private List<Submitted_listings> AllList = new ArrayList<>();

    private Gson gson = new Gson();
    /**
     * Opened and closed around each use, both on the UI thread and inside the tasks' background
     * work.
     */
    SyncDataBase db;
    LinearLayout rl_nodata, rl_online, rl_tracked;
    TrackedDetailsAdapter trackedDetailsAdapter;
    /**
     * Set in onCreate and used by stopTrackingService; AlarmManager.cancel removes any alarm whose
     * PendingIntent matches alarmIntent (same receiver component, request code 0).
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    /**
     * Listing of the first self-tracking entry, written by checkMyselfTracking; while it is "" the
     * delayed check skips deletetracking.
     */
    String trackingLan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_yard_step1);

        init();
        db = new SyncDataBase(this);

        // Retry step: each stored failed location that has a non-empty listing is re-posted by its
        // own sendOfflineLocations task. A row without a listing but with a time is deleted
        // directly instead of sent.
        if (isConnectingToInternet()) {
            List<LocationPojo> locationList = new ArrayList<>();
            db.open();
            locationList = db.getFailedLocation();
            if (locationList != null && locationList.size() > 0) {
                for (int k = 0; k < locationList.size(); k++) {
                    if (locationList.get(k).getListing() != null && !locationList.get(k).getListing().equals("")) {
                        // Each task removes its own row later in onPostExecute, after the db.close
                        // below, and opens the database again itself.
                        new sendOfflineLocations(locationList.get(k)).execute();
                    } else if (locationList.get(k).getTime() != null) {
                        db.deleteLocation(locationList.get(k).getTime());
                    }
                }
            }
            db.close();
        }

        // The offline path shows whatever is stored. The online path calls deleteYardData before
        // either request runs, so the rows that getTrackedData and getSubmittedData insert come
        // from this load.
        if (!isConnectingToInternet()) {
            new AsyncOnCreate().execute();
            Toast.makeText(TrackYardStep1.this, "Please turn on internet connection to load updated listings.", Toast.LENGTH_LONG).show();
        } else {
            db.open();
            db.deleteYardData();
            db.close();
            new getTrackedData().execute();
        }

        try {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent1 = new Intent(TrackYardStep1.this, AutostartBroadcastReceiver.class);
            // Broadcast PendingIntent aimed at AutostartBroadcastReceiver with request code 0 and
            // no flags; stopTrackingService cancels the alarm through it.
            alarmIntent = PendingIntent.getBroadcast(TrackYardStep1.this, 0, alarmIntent1, 0);

            // Stop the running location service when no self tracking is recorded
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!checkMyselfTracking()) {
                        if (isMyServiceRunning(LocationTrackingService.class)) {
                            try {
                                // A tracking row is deleted only when trackingLan already holds a
                                // listing from an earlier checkMyselfTracking call; the call just
                                // above returned false, so it did not set trackingLan.
                                if (!trackingLan.equalsIgnoreCase("")) {
                                    db.open();
                                    db.deletetracking(trackingLan);
                                    db.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopTrackingService();
                        }
                    }
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the repeating broadcast before stopping the service. It needs alarmManager and
     * alarmIntent from onCreate, so it must not run before they are assigned.
     */
    private void stopTrackingService() {
        alarmManager.cancel(alarmIntent);
        stopService(new Intent(TrackYardStep1.this, LocationTrackingService.class));
    }

    /**
     * Compares the fully qualified class name with each entry from getRunningServices. On recent
     * Android versions that call lists only the caller's own services, which covers
     * LocationTrackingService in this package.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean checkMyselfTracking() {
        List<TrackingDetailsPojo> trackingDetailsPojos = new ArrayList<>();
        boolean isMyselfTracking = false;
        db.open();
        trackingDetailsPojos = db.getAllTracking();
        for (int i = 0; i < trackingDetailsPojos.size(); i++) {
            if (trackingDetailsPojos.get(i).getMyself().equalsIgnoreCase("y")) {
                isMyselfTracking = true;
                trackingLan = trackingDetailsPojos.get(i).getListing();
                break;
            }
        }
        db.close();
        return isMyselfTracking;
    }

    /**
     * Both lists get a vertical LinearLayoutManager with nested scrolling off and auto-measure on,
     * so each list is measured to its content height inside its section layout.
     */
    void init() {
        recyclerView_online = findViewById(R.id.list_online);
        recyclerView_online.setNestedScrollingEnabled(false);
        recyclerView_online.setHasFixedSize(true);
        LinearLayoutManager llm_online = new LinearLayoutManager(this);
        llm_online.setOrientation(LinearLayoutManager.VERTICAL);
        llm_online.setAutoMeasureEnabled(true);
        recyclerView_online.setLayoutManager(llm_online);

        recyclerView_tracked = findViewById(R.id.list_tracked);
        recyclerView_tracked.setNestedScrollingEnabled(false);
        recyclerView_tracked.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        recyclerView_tracked.setLayoutManager(llm);

        no_data = findViewById(R.id.tv_noresult);
        rl_nodata = findViewById(R.id.rl_nodata);

        online_header = findViewById(R.id.online_header);
        rl_online = findViewById(R.id.rl_onlineYard);

        tracked_header = findViewById(R.id.tracked_header);
        rl_tracked = findViewById(R.id.rl_trackedYard);
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It returns to HomeActivity with extra "from" set to "reportYard"
        // and plays a right-slide transition.
        Intent i = new Intent(TrackYardStep1.this, HomeActivity.class);
        i.putExtra("from", "reportYard");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Builds a tracking entry with tracking "y" from a listing. track_exec "Myself" gives myself
     * "y" and driver "n"; "Driver" gives myself "n" and driver "y" and copies driver_mobile; any
     * other value leaves those fields unset. For example, track_exec "Driver" with yard_exists "n"
     * copies the driver mobile plus the yard name, address and mobile, while yard_exists "y"
     * copies only yard_ids.
     */
    private TrackingDetailsPojo setTrackingDetails(Submitted_listings listings) {
        TrackingDetailsPojo trackingDetailsPojo = new TrackingDetailsPojo();

        trackingDetailsPojo.setListing(listings.getListing_id());
        trackingDetailsPojo.setLan(listings.getLan());
        trackingDetailsPojo.setTracking("y");

        if (listings.getTrack_exec().equalsIgnoreCase("Myself")) {
            trackingDetailsPojo.setMyself("y");
            trackingDetailsPojo.setDriver("n");
            trackingDetailsPojo.setDriver_mobile("");
        } else if (listings.getTrack_exec().equalsIgnoreCase("Driver")) {
            trackingDetailsPojo.setMyself("n");
            trackingDetailsPojo.setDriver("y");
            trackingDetailsPojo.setDriver_mobile(listings.getDriver_mobile());
        }

        if (listings.getYard_exists().equalsIgnoreCase("y")) {
            trackingDetailsPojo.setYard_exist("y");
            trackingDetailsPojo.setYard_id(listings.getYard_ids());
        } else {
            trackingDetailsPojo.setYard_exist("y");
            trackingDetailsPojo.setYard_name(listings.getYard_name());
            trackingDetailsPojo.setYard_address(listings.getYard_address());
            trackingDetailsPojo.setYard_mobile(listings.getYard_mobile());
        }
        return trackingDetailsPojo;
    }

    @SuppressLint("StaticFieldLeak")
    private class getTrackedData extends AsyncTask<Void, Integer, Void> {
        private HashMap<String, String> params;
        String Response = "";
        JSONObject object;
        JSONArray loadlistArray;
        int status;
        /**
         * Non-cancelable spinner, created in onPreExecute and dismissed in onPostExecute whatever
         * the outcome.
         */
        ProgressDialog loading_progress = null;
        int loadlistCount = 0;

        getTrackedData() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(TrackYardStep1.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Loading Tracked Entries ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            // Request fields are built on the UI thread before doInBackground posts them; only the
            // tracked flag differs from getSubmittedData.
            params = new HashMap<String, String>();
            params.put("action", getResources().getString(R.string.load_submitted));
            params.put("employee_id", AppConstants.getUserName());
            params.put("mobile", AppConstants.getPhoneNo());
            params.put("track", "y");
            params.put("tracked", "y");
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            // When responseCheck flags the raw response, exceptionHandling_new handles it and
            // nothing is parsed. Otherwise status is read, and on 1 each record is deserialized
            // with Gson, marked tracked "y", inserted into the database and appended to
            // trackedListingsList.
            Response = AppConstants.performPostCall(TrackYardStep1.this, params);
            if (responseCheck(Response))
                exceptionHandling_new(Response);
            else {
                try {
                    object = new JSONObject(Response);
                    // If the response is not valid JSON or has no status, the exception is caught
                    // before assignment, status keeps its default 0, and onPostExecute shows the
                    // generic alert.
                    status = object.getInt("status");

                    if (status == 1) {
                        loadlistArray = object.getJSONArray("records");
                        loadlistCount = loadlistArray.length();

                        // Saves this response's record count; the later getSubmittedData
                        // overwrites it with its own count.
                        AppConstants.saveListingCount(loadlistCount);
                        AppConstants.saveHelpline(object.getString("helpline"));
                        for (int r = 0; r < loadlistArray.length(); r++) {
                            Submitted_listings listings = new Submitted_listings();
                            listings = gson.fromJson(loadlistArray.get(r).toString(), Submitted_listings.class);
                            listings.setTracked("y");
                            db.insertRepokitYard(TrackYardStep1.this, listings);
                            trackedListingsList.add(listings);
                        }
                    } else {
                        AppConstants.exceptionTitle = getResources().getString(R.string.alert);
                        AppConstants.exceptionMessage = object.getString("details");
                        // loadlistCount is still 0 on this branch, so the saved listing count
                        // becomes 0 and "details" becomes the alert message.
                        AppConstants.saveListingCount(loadlistCount);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (loading_progress != null) {
                    if (loading_progress.isShowing()) {
                        loading_progress.dismiss();
                    }
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }

            // responseCheck runs again on the UI thread with the same text. Status 1 or 7 starts
            // getSubmittedData, 2 or 8 shows an alert tagged "invalid_user", and any other value,
            // including 0 after a parse failure, shows the generic "Message...!" alert.
            if (responseCheck(Response))
                alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage, "");
            else {
                if (status == 1) {
                    new getSubmittedData().execute();
                } else if (status == 2) {
                    alertMessageDialog(getResources().getString(R.string.alert), AppConstants.exceptionMessage, "invalid_user");
                } else if (status == 8) {
                    alertMessageDialog(getResources().getString(R.string.alert), AppConstants.exceptionMessage, "invalid_user");
                } else if (status == 7) {
                    // With status 7 no records were read above, so trackedListingsList keeps
                    // whatever it held before.
                    new getSubmittedData().execute();
                } else
                    alertMessageDialog("Message...!", AppConstants.exceptionMessage, "");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class getSubmittedData extends AsyncTask<Void, Integer, Void> {
        private HashMap<String, String> params;
        String Response = "";
        JSONObject object;
        JSONArray loadlistArray;
        int status;
        ProgressDialog loading_progress = null;
        int loadlistCount = 0;

        getSubmittedData() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(TrackYardStep1.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Loading Submitted Entries ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            params = new HashMap<String, String>();
            params.put("action", getResources().getString(R.string.load_submitted));
            params.put("employee_id", AppConstants.getUserName());
            params.put("mobile", AppConstants.getPhoneNo());
            params.put("track", "y");
            params.put("tracked", "n");
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            // Same parse and store steps as getTrackedData, but the records go to
            // submittedListingsList.
            Response = AppConstants.performPostCall(TrackYardStep1.this, params);
            if (responseCheck(Response))
                exceptionHandling_new(Response);
            else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");

                    if (status == 1) {
                        loadlistArray = object.getJSONArray("records");
                        loadlistCount = loadlistArray.length();

                        AppConstants.saveListingCount(loadlistCount);
                        AppConstants.saveHelpline(object.getString("helpline"));
                        for (int r = 0; r < loadlistArray.length(); r++) {
                            Submitted_listings listings = new Submitted_listings();
                            listings = gson.fromJson(loadlistArray.get(r).toString(), Submitted_listings.class);
                            listings.setTracked("n");
                            db.insertRepokitYard(TrackYardStep1.this, listings);
                            submittedListingsList.add(listings);
                        }
                    } else {
                        AppConstants.exceptionTitle = getResources().getString(R.string.alert);
                        AppConstants.exceptionMessage = object.getString("details");
                        AppConstants.saveListingCount(loadlistCount);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (loading_progress != null) {
                    if (loading_progress.isShowing()) {
                        loading_progress.dismiss();
                    }
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }

            if (responseCheck(Response))
                alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage, "");
            else {
                // Each non-empty list gets a fresh adapter and a header with its count. For
                // example, 3 pending and 0 completed show the online section titled "Journey To
                // Complete (3)" and hide the no-data panel; the tracked section keeps the
                // visibility it had. The no-data panel is shown only when both lists are empty.
                if (status == 1) {
                    if (submittedListingsList.size() > 0) {
                        rl_online.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        submittedAdapter = new TrackYardAdapter(submittedListingsList, no_data, TrackYardStep1.this);
                        recyclerView_online.setAdapter(submittedAdapter);
                        submittedAdapter.notifyDataSetChanged();
                        online_header.setText("Journey To Complete (" + submittedListingsList.size() + ")");
                    }

                    if (trackedListingsList.size() > 0) {
                        rl_tracked.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        trackedDetailsAdapter = new TrackedDetailsAdapter(trackedListingsList, no_data, TrackYardStep1.this);
                        recyclerView_tracked.setAdapter(trackedDetailsAdapter);
                        trackedDetailsAdapter.notifyDataSetChanged();
                        tracked_header.setText("Journey Completed (" + trackedListingsList.size() + ")");
                    }

                    if (submittedListingsList.size() == 0 && trackedListingsList.size() == 0) {
                        rl_online.setVisibility(View.GONE);
                        rl_tracked.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (status == 2) {
                    alertMessageDialog(getResources().getString(R.string.alert), AppConstants.exceptionMessage, "invalid_user");
                } else if (status == 8) {
                    alertMessageDialog(getResources().getString(R.string.alert), AppConstants.exceptionMessage, "invalid_user");
                } else if (status == 7) {
                    if (submittedListingsList.size() > 0) {
                        rl_online.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        submittedAdapter = new TrackYardAdapter(submittedListingsList, no_data, TrackYardStep1.this);
                        recyclerView_online.setAdapter(submittedAdapter);
                        submittedAdapter.notifyDataSetChanged();
                        online_header.setText("Journey To Complete (" + submittedListingsList.size() + ")");
                    }

                    if (trackedListingsList.size() > 0) {
                        rl_tracked.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        trackedDetailsAdapter = new TrackedDetailsAdapter(trackedListingsList, no_data, TrackYardStep1.this);
                        recyclerView_tracked.setAdapter(trackedDetailsAdapter);
                        trackedDetailsAdapter.notifyDataSetChanged();
                        tracked_header.setText("Journey Completed (" + trackedListingsList.size() + ")");
                    }

                    if (submittedListingsList.size() == 0 && trackedListingsList.size() == 0) {
                        rl_online.setVisibility(View.GONE);
                        rl_tracked.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                } else
                    alertMessageDialog("Message...!", AppConstants.exceptionMessage, "");

            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class AsyncOnCreate extends AsyncTask<Void, Void, Void> {
        ProgressDialog loading_progress = null;

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(TrackYardStep1.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Fetching Submitted Entries ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AllList.clear();

                db.open();
                // AllList is replaced by the database result, so the clear above only empties the
                // previous list object.
                AllList = db.getSubmittedData();
                db.close();

                // Both lists are emptied before the split, so afterwards they hold exactly the
                // stored rows.
                trackedListingsList.clear();
                submittedListingsList.clear();

                for (int i = 0; i < AllList.size(); i++) {
                    // A tracked value of "y" in any case goes to the completed list and every
                    // other value to the pending list. For example, rows flagged "Y", "n" and ""
                    // give one completed and two pending. A row with a null tracked value throws,
                    // and the catch below ends the split early.
                    if (AllList.get(i).getTracked().equalsIgnoreCase("y"))
                        trackedListingsList.add(AllList.get(i));
                    else
                        submittedListingsList.add(AllList.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading_progress != null) {
                    if (loading_progress.isShowing()) {
                        loading_progress.dismiss();
                    }
                }
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }

            // Same visibility and adapter rules as getSubmittedData's status 1 branch.
            if (submittedListingsList.size() > 0) {
                rl_online.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                submittedAdapter = new TrackYardAdapter(submittedListingsList, no_data, TrackYardStep1.this);
                recyclerView_online.setAdapter(submittedAdapter);
                submittedAdapter.notifyDataSetChanged();
                online_header.setText("Journey To Complete (" + submittedListingsList.size() + ")");
            }

            if (trackedListingsList.size() > 0) {
                rl_tracked.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                trackedDetailsAdapter = new TrackedDetailsAdapter(trackedListingsList, no_data, TrackYardStep1.this);
                recyclerView_tracked.setAdapter(trackedDetailsAdapter);
                trackedDetailsAdapter.notifyDataSetChanged();
                tracked_header.setText("Journey Completed (" + trackedListingsList.size() + ")");
            }

            if (submittedListingsList.size() == 0 && trackedListingsList.size() == 0) {
                rl_online.setVisibility(View.GONE);
                rl_tracked.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class sendOfflineLocations extends AsyncTask<Void, Integer, String> {
        private HashMap<String, String> params;
        String Response = "";
        JSONObject object;
        int status;
        String listing = "";
        LocationPojo myData;

        sendOfflineLocations(LocationPojo myData) {
            this.myData = myData;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @SuppressLint("HardwareIds")
        @Override
        protected void onPreExecute() {
            params = new HashMap<>();
            // Every field comes from the stored row except the fixed values for executive,
            // driver_app, source and offline. The sequence is the row id sent as text.
            params.put("lat", myData.getLat());
            params.put("lon", myData.getLon());
            params.put("timestamp", myData.getTime());
            params.put("lan", myData.getLan());
            params.put("employee_id", AppConstants.getUserName());
            params.put("listing_id", myData.getListing());
            params.put("executive", "1");
            params.put("driver_app", "0");
            params.put("source", "2");
            params.put("action", getResources().getString(R.string.send_location));
            params.put("reached", myData.getReached());
            params.put("sequence", myData.getId() + "");
            params.put("offline", "0");
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... arg0) {
            // Posts through performPostCall_Old with AppConstants.context rather than the
            // activity, and passes the raw response on to onPostExecute.
            Response = AppConstants.performPostCall_Old(AppConstants.context, params, "post");
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A flagged response or a parse failure only shows a toast and keeps the row, so it is
            // retried on the next online onCreate. Status 1 deletes the location row by its time,
            // status 11 deletes the listing's tracking entry but keeps the location row, and any
            // other status keeps both.
            if (responseCheck(result)) {
                Toast.makeText(AppConstants.context, "Internal Error!!!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    object = new JSONObject(result);
                    status = object.getInt("status");
                    if (status == 1) {
                        db.open();
                        db.deleteLocation(myData.getTime());
                        db.close();
                    } else if (status == 11) {
                        db.open();
                        db.deletetracking(myData.getListing());
                        db.close();
                    }
                } catch (Exception e) {
                    Toast.makeText(AppConstants.context, "Internal Error!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
