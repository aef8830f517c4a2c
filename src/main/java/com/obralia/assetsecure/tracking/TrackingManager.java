/*
 * Queues location fixes in a local database and uploads them to a host, one record at a time, as
 * form-encoded POSTs, holding a partial wake lock around each asynchronous step. Fixes from
 * LocationProvider go to write(), which inserts them and, when online and no chain is running,
 * schedules read(). read() fetches the queue and send() posts its first record; on status 1,
 * delete() removes that record and reads again one second later, so the chain runs until the queue
 * is empty. Failures schedule a 30-second retry() on the shared handler, and the uploading flag
 * keeps write() from starting a second chain. track_start() flushes the queue and starts updates;
 * track_stop() stops them and then either posts a stop request built from saved preferences or,
 * when offline, queues a final record built from them.
 */
package com.obralia.assetsecure.tracking;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.obralia.assetsecure.R;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.LocationPojo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrackingManager implements LocationProvider.LocListener {

    private static final String TAG = "TrackingManager";
    /**
     * Upper bound on each wake-lock hold: acquire(timeout) releases the lock by itself after 2 ×
     * 60 × 1000 = 120000 ms, even if an async callback never calls unlock().
     */
    private static final int WAKE_LOCK_TIMEOUT = 2 * 60 * 1000;
    /**
     * Delay before retry() reads the queue again: 30 × 1000 = 30000 ms.
     */
    private static final int RETRY_DELAY = 30 * 1000;

    private Context context;
    /**
     * Bound to the constructing thread's looper and used only by retry(), so track_stop() cancels
     * pending retries here, but not the one-second reads that write() and delete() post on their
     * own new Handlers.
     */
    private Handler handler;

    private LocationProvider locationProvider;

    private PowerManager.WakeLock wakeLock;

    private SyncDataBase db;

    ConnectivityManager connectivityManager;

    private SharedPreferences sharedpreferences; // to get user name

    /**
     * Endpoint for every POST, taken from the host_name string resource; performPostCall casts the
     * connection to HTTPS, so it must be an https URL.
     */
    private String url;

    /**
     * True from a read() until its upload chain ends, so a new fix joins the running chain
     * instead of starting a second one that posts the same records.
     */
    private boolean uploading;

    /**
     * Each async step takes the lock before it starts and unlocks in its callback, so the CPU
     * stays awake while database or network work is pending.
     */
    private void lock() {
        wakeLock.acquire(WAKE_LOCK_TIMEOUT);
    }

    private void unlock() {
        // The 2-minute timeout may already have released the lock, and release() throws when the
        // lock is not held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    //Constructor
    TrackingManager(Context context) {
        this.context = context;
        handler = new Handler();

        locationProvider = new LocationProvider(context, this);

        db = new SyncDataBase(context);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);

        url = context.getResources().getString(R.string.host_name);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // A partial lock keeps the CPU running with the screen off; it is reference counted by
        // default, so each acquire needs its own release.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TrackingManager.class.getName());
    }

    //checks whether internet is on or off
    public boolean isOnline() {
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline; a network that is still connecting counts as
        // online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    //Start
    public void track_start() {

        // Flushes records queued while offline before new fixes arrive; when offline, the chain
        // starts later from write().
        if (isOnline()) {
            read("START");
        }
        // A SecurityException, for example when location permission is missing, is swallowed, so
        // tracking does not start and nothing reports it.
        try {
            locationProvider.startUpdates();

        } catch (SecurityException e) {
        }
    }

    //Stop
    public void track_stop() {

        try {
            locationProvider.stopUpdates();

            // When online, the stop is posted at once; when offline, the last saved position is
            // queued as a new record, which the next upload chain sends.
            if (isOnline()) {
                stopLocation();
            } else {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String loc_time = dateFormat.format(date);

                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);

                String lat = sharedpreferences.getString("lat", "");
                String lon = sharedpreferences.getString("long", "");
                String listingid = sharedpreferences.getString("listing_id", "");
                String lan = sharedpreferences.getString("lan", "");
                // The stored sequence defaults to 0, and the queued record gets sequence + 1 (4
                // becomes 5); makeLocationUpdateRequest sends that id as the sequence field.
                int sequence = sharedpreferences.getInt("sequence", 0);

                LocationPojo locationPojo = new LocationPojo(sequence + 1, lat, lon, loc_time, listingid, lan, "y", "0");

                write(locationPojo);
            }
        } catch (SecurityException e) {
        }
        // Cancels any pending retry() so no retry read starts after stopping; reads already posted
        // by write() or delete() still run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLocationUpdate(final LocationPojo locationPojo) {

        // Null fixes are ignored.
        if (locationPojo != null) {

            write(locationPojo);
        }
    }

    private void write(LocationPojo locationPojo) {
        lock();
        db.insertLocationAsync(context, locationPojo, new SyncDataBase.DatabaseHandler<Void>() {
            @Override
            public void onComplete(boolean success, Void result) {

                // A failed insert loses the fix, because no retry is scheduled.
                if (success) {
                    if (isOnline() && !uploading) {
                        // Online inserts start an upload one second later, unless a chain is
                        // running; it reads the queue again after each record.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                read("WRITE");
                            }
                        }, 1000);
                    }
                }
                // Runs on both branches, so the lock taken before the insert is always released
                // here.
                unlock();
            }
        });

    }

    private void read(final String msg) {
        lock();
        // Set before the query, so a write() that completes in the meantime sees a running chain
        // and posts no second read.
        uploading = true;

        db.selectPositionAsync(new SyncDataBase.DatabaseHandler<List<LocationPojo>>() {
            @Override
            public void onComplete(boolean success, List<LocationPojo> locationPojo) {
                if (success) {
                    // send(), makeLocationUpdateRequest() and delete() use only element 0, so each
                    // round uploads exactly one record.
                    if (locationPojo != null && locationPojo.size() > 0) {

                        send(locationPojo);
                    } else {
                        // An empty queue ends the chain; the next online write() starts a new one.
                        uploading = false;
                    }
                } else {
                    // After a failed query, uploading stays true until retry() runs 30 s later.
                    retry();
                }
                unlock();
            }
        });

    }

    private void delete(List<LocationPojo> locationPojo) {
        lock();

        // The record to remove is identified by its time value, not by its id.
        db.deletePositionAsync(locationPojo.get(0).getTime(), new SyncDataBase.DatabaseHandler<Void>() {
            @Override
            public void onComplete(boolean success, Void result) {
                if (success) {
                    // On success the chain goes on: a fresh read after 1 s picks up the next
                    // queued record.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            read("DELETE");
                        }
                    }, 1000);
                } else {
                    retry();
                }
                unlock();
            }
        });

    }

    private void send(final List<LocationPojo> locationPojo) {

        lock();

        if (isOnline()) {
            try {
                // Records with no listing id can't be posted: they are dropped and the queue goes
                // on.
                if (!locationPojo.get(0).getListing().equals("")) {
                    // Only the first record is posted; the callback runs on the main thread once
                    // the AsyncTask finishes.
                    apiServiceManager.sendRequestAsync(url, getPostDataString(makeLocationUpdateRequest(locationPojo)), new apiServiceManager.apiRequestHandler() {
                        @Override
                        public void onComplete(String result) {

                            // A transport failure ends the chain with no retry; it restarts on the
                            // next online write() or track_start().
                            if (responseCheck(result)) {
                                uploading = false;
                                Toast.makeText(context, "Internal Error!", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject jObject = new JSONObject(result);
                                    int location_status = jObject.getInt("status");

                                    // Status 1 means the record was accepted, so it leaves the
                                    // queue and delete() reads the next one.
                                    if (location_status == 1) {
                                        db.open();

                                        delete(locationPojo);

                                        db.close();

                                    } else if (location_status == 11) {
                                        // Status 11 drops tracking for this listing locally, stops
                                        // the tracking service and ends the chain.
                                        uploading = false;
                                        db.deletetracking(locationPojo.get(0).getListing());

                                        try {
                                            if (isMyServiceRunning(LocationTrackingService.class)) {
                                                stopTrackingService();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (location_status == 3) {
                                        // Status 3 drops the record as status 1 does, and it also
                                        // schedules a 30 s retry on top of delete()'s 1 s read.
                                        delete(locationPojo);

                                        retry();
                                    } else {
                                        // Any other status keeps the record and tries again in 30
                                        // s.
                                        retry();
                                    }
                                } catch (Exception e) {
                                    // A body that is not JSON, or has no status, ends the chain.
                                    uploading = false;
                                    Toast.makeText(context, "Internal Error!", Toast.LENGTH_SHORT).show();
                                }
                            }
                            unlock();
                        }
                    });
                } else {
                    delete(locationPojo);
                    unlock();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Going offline in the middle of a chain ends it; unsent records stay in the queue.
            uploading = false;
            unlock();
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name across all running services; Integer.MAX_VALUE asks for every one
        // of them.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void stopTrackingService() {
        Intent intent = new Intent(context, LocationTrackingService.class);
        context.stopService(intent);
    }

    private void stopLocation() {

        lock();

        if (isOnline()) {
            try {
                // Without a saved listing id there is nothing to stop, so nothing is posted.
                if (!getListingId().equals("")) {
                    apiServiceManager.sendRequestAsync(url, getPostDataString(stopUpdateRequest()), new apiServiceManager.apiRequestHandler() {
                        @Override
                        public void onComplete(String result) {
                            if (responseCheck(result)) {
                                Toast.makeText(context, "Internal Error!", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject jObject = new JSONObject(result);
                                    int location_status = jObject.getInt("status");

                                    // Status 1 and status 11 both end tracking: the listing's
                                    // tracking data is removed and the saved position is cleared.
                                    if ((location_status == 1) || (location_status == 11)) {
                                        // Must run before the preferences are cleared, because
                                        // getListingId() reads listing_id from them.
                                        db.deletetracking(getListingId());

                                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                        editor1.putString("lat", "");
                                        editor1.putString("long", "");
                                        editor1.putString("loc_time", "");
                                        editor1.putString("listing_id", "");
                                        editor1.putString("lan", "");
                                        editor1.putInt("sequence", 0);
                                        editor1.apply();

                                        try {
                                            if (isMyServiceRunning(LocationTrackingService.class)) {

                                                stopTrackingService();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // retry() reads the upload queue again; it does not repeat
                                        // this stop request.
                                        retry();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, "Internal Error!", Toast.LENGTH_SHORT).show();
                                }
                            }
                            unlock();
                        }
                    });
                } else {
                    unlock();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            unlock();
        }
    }

    private void retry() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Being offline when the retry fires ends the chain, and records stay queued for
                // the next online write().
                if (isOnline()) {
                    read("RETRY");
                } else {
                    uploading = false;
                }
            }
        }, RETRY_DELAY);
    }

    @SuppressLint("HardwareIds")
    private HashMap<String, String> makeLocationUpdateRequest(List<LocationPojo> locationPojo) {

        // Every field comes from the first record or from fixed values and preferences.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("lat", locationPojo.get(0).getLat());
        data.put("lon", locationPojo.get(0).getLon());
        data.put("lan", locationPojo.get(0).getLan());
        data.put("timestamp", locationPojo.get(0).getTime());
        data.put("repo_agent_id", getAgentID());
        data.put("employee_id", getUserName());
        data.put("listing_id", locationPojo.get(0).getListing());
        data.put("executive", "1");
        data.put("driver_app", "0");
        data.put("source", "2");
        data.put("action", context.getResources().getString(R.string.send_location));
        data.put("reached", locationPojo.get(0).getReached());
        data.put("encrypted", "no");
        // A flag of "0" is sent as offline "0"; any other flag value is sent as "1".
        data.put("offline", (locationPojo.get(0).getFlag().equals("0") ? "0" : "1"));
        // The sequence is the record id, so id 5 is sent as "5".
        data.put("sequence", "" + locationPojo.get(0).getId());
        data.put("app_code", getAppCodeFromSharedPreference());
        data.put("api_id", context.getResources().getString(R.string.api_id));
        // ANDROID_ID identifies the device; getPostDataString leaves out a null value.
        data.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return data;
    }

    @SuppressLint("HardwareIds")
    private HashMap<String, String> stopUpdateRequest() {

        SharedPreferences sharedpreferences1 = PreferenceManager.getDefaultSharedPreferences(context);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("lat", sharedpreferences1.getString("lat", ""));
        data.put("lon", sharedpreferences1.getString("long", ""));
        data.put("lan", sharedpreferences1.getString("lan", ""));
        data.put("timestamp", sharedpreferences1.getString("loc_time", ""));
        data.put("repo_agent_id", getAgentID());
        data.put("employee_id", getUserName());
        data.put("listing_id", sharedpreferences1.getString("listing_id", ""));
        data.put("executive", "1");
        data.put("driver_app", "0");
        data.put("source", "2");
        data.put("action", context.getResources().getString(R.string.send_location));
        // A stop request always sends reached "y" and offline "1", with the position last saved in
        // preferences.
        data.put("reached", "y");
        data.put("encrypted", "no");
        data.put("offline", "1");
        // The default here is 1, while track_stop's offline path defaults to 0.
        data.put("sequence", "" + sharedpreferences1.getInt("sequence", 1));
        data.put("app_code", getAppCodeFromSharedPreference());
        data.put("api_id", context.getResources().getString(R.string.api_id));
        data.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return data;
    }

    /**
     * Builds an application/x-www-form-urlencoded body in HashMap iteration order, which is
     * unspecified; for example, lat=1.5 and lan="a b" give lat=1.5&lan=a+b, in either order.
     */
    private static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            // A null value leaves out its pair, but the '&' before it has already been added,
            // which leaves an empty segment.
            if (entry.getValue() != null) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }

        return result.toString();
    }

    /**
     * True when the call failed: a null or empty body, an error token from urlResultCode (other
     * non-200 codes map to ""), or a DNS failure message passed through from performPostCall's
     * exception.
     */
    public boolean responseCheck(String response1) {
        return (response1 == null || response1.equals("") || response1.equals("http_gateway_timeout") || response1.equals("http_client_timeout") || response1.equals("http_bad_gateway")
                || response1.equals("http_internal_error") || response1.equals("http_req_too_long") || response1.contains("Unable to resolve host"));
    }

    /**
     * These getters read the default preferences and return "" when a key is unset.
     */
    public String getUserName() {
        return sharedpreferences.getString("user_name", "");
    }

    public String getAgentID() {
        return sharedpreferences.getString("agent_id", "");
    }

    public String getAppCodeFromSharedPreference() {
        return sharedpreferences.getString("app_code", "");
    }

    private String getListingId() {
        return sharedpreferences.getString("listing_id", "");
    }
}
