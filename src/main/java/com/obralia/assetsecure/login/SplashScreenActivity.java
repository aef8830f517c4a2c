/*
 * Shows a splash layout and sends the user on to HomeActivity when the stored isLogin flag is
 * true, or to LoginActivity otherwise. On a rooted device it shows a blocking dialog instead. When
 * the preference is_sslSet is false and netCheck() returns false, a getSSL task asks the server
 * for action "ssl". A status of 1 stores is_pinning and hands ssl_key to writeToFile, which saves
 * cert.crt, builds HomeActivity.keystore, sets is_sslSet and routes. Every failure path shares the
 * static HomeActivity.count as a retry budget: the first failure starts one more task, and a later
 * one routes with is_sslSet false.
 */
package com.obralia.assetsecure.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.KeyPinStore;
import com.obralia.assetsecure.utils.RootUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class SplashScreenActivity extends AppConstants {

    /**
     * Default shared preferences; all flags below are read from and written to this one store
     * through the editor.
     */
    SharedPreferences slogin;
    private SharedPreferences.Editor editor;
    /**
     * Holds the ssl_key text from the last successful response before it is written to cert.crt.
     */
    String str = "";
    /**
     * Snapshots taken once in onCreate; routing decisions use these values even after the editor
     * later changes the stored flags.
     */
    Boolean sloginFlag, isSslSet,sDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        slogin = PreferenceManager.getDefaultSharedPreferences(this);
        sloginFlag = slogin.getBoolean("isLogin", false);
        sDatabase = slogin.getBoolean("isSaved", false);
        isSslSet = slogin.getBoolean("is_sslSet",false);
        editor = slogin.edit();


        // Seeds current_id with 0 the first time the app runs, when isSaved is absent, and marks
        // it done so later launches keep the stored id.
        if (!sDatabase){
            editor.putInt("current_id", 0);
            editor.putBoolean("isSaved", true);
            editor.apply();
        }

        if (RootUtils.isDeviceRooted()){
            alertMessageDialog("Security Warning!","We have detected that you are using app in rooted device. \n\nPlease use un-rooted device.","");
        } else if (!isSslSet){
            if (!netCheck()) {
                new getSSL().execute();
            }else{
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The two-second wait runs on a separate thread, so the splash layout
                            // stays drawn while the UI thread is free.
                            Thread.sleep(2000);
                            if (sloginFlag){
                                Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                                intent.putExtra("from","kotaksplash");
                                startActivity(intent);
                            }
                            else {
                                Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                                intent.putExtra("from","KotakSplashScreenActivity");
                                startActivity(intent);
                            }
                            // Finishing removes the splash from the back stack, so Back from the
                            // next screen does not return here.
                            finish();
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                Thread mythread = new Thread(runnable);
                mythread.start();
            }
        } else {
            // Used when a certificate was already stored on an earlier launch: the fetch is
            // skipped and only the delayed routing runs.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (sloginFlag){
                            Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                            intent.putExtra("from","kotaksplash");
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                            intent.putExtra("from","KotakSplashScreenActivity");
                            startActivity(intent);
                        }
                        finish();
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread mythread = new Thread(runnable);
            mythread.start();
        }

    }

    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            Runtime.getRuntime().exec(command);
            executedSuccesfully = true;
        } catch (Exception e) {
            executedSuccesfully = false;
        }

        return executedSuccesfully;
    }

    @Override
    public void alertMessageDialog(String title, String text, String status) {
        // Cancelable, so Back or an outside tap only closes the dialog; only the OK button below
        // leaves the app.
        final Dialog myDialog = new Dialog(this, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        AppCompatTextView tv1 = myDialog.findViewById(R.id.CTE_alert_title);
        AppCompatTextView tv2 = myDialog.findViewById(R.id.CTE_alert_text);
        tv1.setText(title);
        tv2.setText(text);
        AppCompatButton dialogButton = myDialog.findViewById(R.id.CTE_btn_ok);
        myDialog.show();

        // OK sends the user to the home screen and closes the app
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
                myDialog.dismiss();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class getSSL extends AsyncTask<Void, Integer, Void> {

        String Response = "", executive;
        private HashMap<String, String> params;
        int status, id;
        JSONObject object;


        @SuppressLint("HardwareIds")
        @Override
        protected void onPreExecute() {
            // Request body is the single pair action=ssl, sent as the POST parameters of the call
            // in doInBackground.
            params = new HashMap<>();
            params.put("action", "ssl");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the background thread; the raw reply is kept in Response so onPostExecute
            // can parse it on the UI thread.
            Response = performPostCall_Old(SplashScreenActivity.this, params, "ssl");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A true result from responseCheck takes the same retry-or-route path as a parse
            // failure below.
            if (responseCheck(Response)) {
                // Retry budget: with count at 0, the first failure starts one more task and raises
                // count to 1. A second failure then finds 1 and routes on with is_sslSet false.
                if (HomeActivity.count < 1) {
                    new getSSL().execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet",false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet",false);
                    editor.apply();
                    if (sloginFlag){
                        Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                        intent.putExtra("from","kotaksplash");
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                        intent.putExtra("from","KotakSplashScreenActivity");
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    finish();
                }
            } else {
                try {
                    // A missing status, ssl or ssl_key key, or a reply that is not a JSON object,
                    // throws and lands in the catch below.
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        str = object.getString("ssl_key");
                        // Only the text "yes", in any letter case, turns pinning on; any other
                        // value stores false.
                        if (object.getString("ssl").equalsIgnoreCase("yes"))
                            editor.putBoolean("is_pinning", true);
                        else
                            editor.putBoolean("is_pinning", false);
                        editor.apply();
                        // Runs on the UI thread, since onPostExecute does. writeToFile does its
                        // own routing, so this branch starts no activity itself.
                        writeToFile(str, SplashScreenActivity.this);
                    } else {
                        editor.putBoolean("is_sslSet",false);
                        editor.apply();
                        if (sloginFlag){
                            Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                            intent.putExtra("from","kotaksplash");
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                            intent.putExtra("from","KotakSplashScreenActivity");
                            startActivity(intent);
                        }
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (HomeActivity.count < 1) {
                        new getSSL().execute();
                        HomeActivity.count++;
                        editor.putBoolean("is_sslSet",false);
                        editor.apply();
                    } else {
                        editor.putBoolean("is_sslSet",false);
                        editor.apply();
                        if (sloginFlag){
                            Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                            intent.putExtra("from","kotaksplash");
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                            intent.putExtra("from","KotakSplashScreenActivity");
                            startActivity(intent);
                        }
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Saves the certificate text and builds the key store from it, then routes on success. Any
     * failure follows the same one-retry rule on HomeActivity.count as getSSL.
     */
    private void writeToFile(String data, Context context) {
        try {
            // MODE_PRIVATE replaces any earlier cert.crt. A failure to open or write goes to the
            // IOException handler at the end.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("cert.crt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            try {
                // Any exception while building the key store goes to the retry path just below,
                // even though cert.crt was already written.
                HomeActivity.keystore = KeyPinStore.getInstance(getApplicationContext(),"splash");
                // Success resets the shared retry budget to 0, so a later fetch gets its one retry
                // again.
                HomeActivity.count = 0;
                // Once true, later launches skip the fetch and take the plain delayed-routing
                // branch in onCreate.
                editor.putBoolean("is_sslSet",true);
                editor.apply();
                if (sloginFlag){
                    Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                    intent.putExtra("from","kotaksplash");
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                    intent.putExtra("from","KotakSplashScreenActivity");
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // A retry task starts only when netCheck() returns false, but count is raised and
                // is_sslSet cleared either way.
                if (HomeActivity.count < 1) {
                    if (!netCheck())
                        new getSSL().execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet",false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet",false);
                    editor.apply();
                    if (sloginFlag){
                        Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                        intent.putExtra("from","kotaksplash");
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                        intent.putExtra("from","KotakSplashScreenActivity");
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    finish();
                }
            }
        } catch (IOException e2) {
            // Same retry rule as above, applied when cert.crt could not be opened or written.
            if (HomeActivity.count < 1) {
                if (!netCheck())
                    new getSSL().execute();
                HomeActivity.count++;
                editor.putBoolean("is_sslSet",false);
                editor.apply();
            } else {
                editor.putBoolean("is_sslSet",false);
                editor.apply();
                if (sloginFlag){
                    Intent intent = new Intent(SplashScreenActivity.this,HomeActivity.class);
                    intent.putExtra("from","kotaksplash");
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                    intent.putExtra("from","KotakSplashScreenActivity");
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                finish();
            }
        }
    }
}
