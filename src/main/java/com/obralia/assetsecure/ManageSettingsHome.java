/*
 * Settings screen with sync, about, system info and logout buttons. onCreate reads the "from"
 * extra, wires the buttons, keeps the default SharedPreferences and opens a SyncDataBase that the
 * click handlers share. Sync and logout run only when netCheck() returns false. Sync empties the
 * local tables and starts LoadMakesModelsService. Logout is refused while LocationTrackingService
 * is running; otherwise LogoutService posts the logout and, on status 1, resets local state and
 * restarts at LoginActivity. Back returns to HomeActivity.
 */
package com.obralia.assetsecure;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.tracking.LocationTrackingService;

import java.util.HashMap;

import org.json.JSONObject;

public class ManageSettingsHome extends AppConstants
        implements View.OnClickListener {
    AppCompatTextView CTE_tv_AppCode;
    private AppCompatButton CTE_btn_sync, CTE_btn_about, CTE_btn_logout, CTE_btn_system_info;
    String api_ID = "", from = "";
    public SyncDataBase db;
    Intent in;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_settings_home_activity);

        in = getIntent();
        // When the extra is absent, from stays the empty string, so later reads never see null.
        if (isNotNull(in.getStringExtra("from")))
            from = in.getStringExtra("from");
        else
            from = "";

        // Must follow setContentView, because findViewById resolves against that layout.
        initViews();
        // LogoutService later writes through this instance, so it must be set before any click can
        // start logout.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        /**
         * intialize the database
         **/
        db = new SyncDataBase(this);
        // db stays open for the activity's lifetime; the click paths open and close it around each
        // delete.
        db.getCount(this, SyncDataBase.MAKE_TABLE);
    }

    private void initViews() {

        CTE_tv_AppCode = findViewById(R.id.CTE_tv_AppCode);
        // The label is hidden, but still gets its colour and text, so making it visible shows
        // "Version: " plus the api_id string.
        CTE_tv_AppCode.setVisibility(View.GONE);
        CTE_tv_AppCode.setTextColor(Color.parseColor("#cc0000"));
        api_ID = getResources().getString(R.string.api_id);
        CTE_tv_AppCode.setText("Version: " + api_ID);
        CTE_btn_sync = findViewById(R.id.CTE_btn_sync);
        CTE_btn_about = findViewById(R.id.CTE_btn_about);
        CTE_btn_system_info = findViewById(R.id.CTE_btn_system_info);
        CTE_btn_logout = findViewById(R.id.CTE_btn_logout);
        // The four buttons share this activity as listener and are told apart by view id in
        // onClick.
        CTE_btn_sync.setOnClickListener(this);
        CTE_btn_about.setOnClickListener(this);
        CTE_btn_system_info.setOnClickListener(this);
        CTE_btn_logout.setOnClickListener(this);
    }

    @SuppressLint({"InlinedApi"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CTE_btn_sync:
                // netCheck() returning true makes this click do nothing here.
                if (!netCheck()) {
                    db.open();
                    // The tables are emptied before LoadMakesModelsService starts, so the reload
                    // begins from empty tables.
                    db.deleteDataFromTables();
                    db.close();
                    new LoadMakesModelsService("settings")
                            .execute(new Void[0]);
                }
                break;
            case R.id.CTE_btn_about:
                // If the package lookup fails, this stays null and the dialog reads "App Version:
                // null".
                String appVersion = null;
                try {
                    appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                alertMessageDialog("About App", ("App Version: " + appVersion + "\nDate Of Release: " + getResources().getString(R.string.release_date) + "\nAndroid Version: " + Build.VERSION.RELEASE + "\nAndroid Support: 4.0 To all Higher Versions"), "");
                break;
            case R.id.CTE_btn_system_info:
                alertMessageDialog("System Info", getSystemInfo(), "");
                break;
            case R.id.CTE_btn_logout:
                // The tables are cleared only once the server has logged the agent out (see
                // LogoutService).
                if (!netCheck()) {
                    // A running LocationTrackingService counts as a journey in progress and blocks
                    // logout with a toast.
                    if (!isMyServiceRunning(LocationTrackingService.class)) {
                        new LogoutService().execute();
                    } else {
                        Toast.makeText(this, "Journey in Progress", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches on the fully qualified class name and returns false when no running service matches,
     * including an empty list.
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
     * Sends the logout action. On status 1 it clears the local tables and the login state and
     * restarts at LoginActivity in a fresh task.
     */
    @SuppressLint("StaticFieldLeak")
    private class LogoutService extends AsyncTask<Void, Integer, Void> {
        /**
         * Shown in onPreExecute, then dismissed and nulled in onPostExecute.
         */
        ProgressDialog loading_progress = null;
        String Response = "";
        int status;
        JSONObject object;

        /**
         * Filled on the UI thread; doInBackground's varargs parameter has the same name, hence
         * this.params there.
         */
        private HashMap<String, String> params;

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(ManageSettingsHome.this);
            loading_progress.setTitle("Loggin out");
            loading_progress.setMessage("Please wait! you are being logged out.");
            // Not cancelable, so the user cannot dismiss it while the request is in flight.
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            params = new HashMap<>();
            params.put("action", getResources().getString(R.string.logout));
            params.put("employee_id", AppConstants.getUserName());
            params.put("repo_agent_id", AppConstants.getAgentID());
        }

        @SuppressLint({"NewApi"})
        @Override
        protected Void doInBackground(Void... params) {
            // Blocking network call, run on the worker thread; when responseCheck flags the body,
            // exceptionHandling_new prepares the message that onPostExecute shows.
            Response = AppConstants.performPostCall(ManageSettingsHome.this, this.params);

            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Dismiss errors are swallowed and the field is cleared either way, so a failed
                // dismiss cannot stop the result handling below.
                if (loading_progress != null && loading_progress.isShowing())
                    loading_progress.dismiss();
            } catch (Exception e) {
            } finally {
                loading_progress = null;
            }

            if (responseCheck(Response)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {

                try {
                    // A malformed body or a missing "status" jumps to the catch, which shows
                    // whatever exceptionMessage already holds.
                    object = new JSONObject(Response);
                    status = object.getInt("status");

                    // Local data and login state are cleared first. If quick_count is missing,
                    // getInt throws after that clearing, and the catch shows a dialog instead of
                    // navigating.
                    if (status == 1) {

                        db.open();
                        db.deleteDataFromTables();
                        db.close();
                        Clear_Login();

                        Intent intent = new Intent(ManageSettingsHome.this, LoginActivity.class);

                        editor = sharedPreferences.edit();

                        editor.putBoolean("en_de_flag", false);

                        saveSyncStatusIntoSaredPreference("n");

                        AppConstants.setQuickCount(object.getInt("quick_count"));

                        // Commits the en_de_flag change made on this editor.
                        editor.apply();

                        // Clearing the task means back cannot return to screens opened before
                        // logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.putExtra("from", "settings");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    } else if (status == 2) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else if (status == 7) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else if (status == 8) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    } else {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        alertMessageDialog("Message...!", exceptionMessage, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertMessageDialog("Message...!", exceptionMessage, "");
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // With FLAG_ACTIVITY_CLEAR_TOP, a HomeActivity already in the task is brought forward and
        // the activities above it are closed; this screen then finishes itself.
        Intent intent = new Intent(
                getApplicationContext(),
                HomeActivity.class);

        intent.putExtra("from", "settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.right_slide_in,
                R.anim.right_slide_out);
    }

}
