/*
 * Base activity shared by the app's screens. Its onCreate fills the static preferences, editor,
 * device id and application context that the many static helpers read, so static calls depend on
 * some AppConstants screen having been created first. Server requests go through performPostCall,
 * which picks a plain form post or an encrypted one from the stored encryption value; both add
 * device, app and agent fields, turn HTTP codes into strings with urlResultCode, and on status 22
 * fetch a new session key with getSessionKey and send again. Certificate pinning state lives in
 * the is_sslSet and is_pinning preferences and HomeActivity.keystore, refreshed by getSSL and
 * writeToFile, with HomeActivity.count limiting automatic refetches. A sync runs
 * LoadMakesModelsService, which on success chains LoadYards, and alertMessageDialog routes the
 * buttons of one shared dialog by a from tag.
 */
package com.obralia.assetsecure.constants;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.adapter.CustomAdapter;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.draftCase.PendingList_new;
import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.pojo.TrackingDetailsPojo;
import com.obralia.assetsecure.pojo.YardDetailsPojo;
import com.obralia.assetsecure.tracking.TrackYardStep1;
import com.obralia.assetsecure.utils.CryptoHandler;
import com.obralia.assetsecure.utils.MySession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses inherit the dialogs, permission prompts and sync tasks, which call activity methods
 * such as startActivity, runOnUiThread and finish on whichever screen opened them.
 */
public class AppConstants extends AppCompatActivity {
    /**
     * Request codes that checkPermission passes through showPermissionPopup to
     * ActivityCompat.requestPermissions, so a screen's permission result can tell storage, camera
     * and location apart; they are instance fields, so static code cannot reach them.
     */
    public final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 121;
    public final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 125;
    public final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 124;
    /**
     * DEVICE_ID is filled in onCreate and added to every request; exceptionTitle and
     * exceptionMessage are shared slots that exceptionHandling_new and the sync tasks write before
     * a dialog reads them, so the last writer wins across screens.
     */
    public static String DEVICE_ID, exceptionTitle = "Error...!", exceptionMessage = "Data Connection Error";
    /**
     * Allows performPostCall_Old to report one failed or empty call to the server as a submiterror
     * post; it is cleared before that report goes out so a failing report cannot start another,
     * and performPostCall sets it back to true before each plain call.
     */
    public static boolean errorflag = true;
    /**
     * Application context set in onCreate, used where no activity is at hand, such as the
     * session-expired toast, the update dialog and isLocation.
     */
    public static Context context;
    /**
     * Static editor shared by static code such as writeToFile, getSSL and the connection error
     * paths; it exists only after onCreate has run once, and many methods replace it with a fresh
     * preferences.edit().
     */
    public static SharedPreferences.Editor editor;
    /**
     * Both point at the default shared preferences after onCreate; every static getter and setter
     * below reads preferences, so calling one before any AppConstants screen was created throws a
     * NullPointerException.
     */
    public static SharedPreferences preferences, slogin;
    public String internal_error = "Connection timed out, please try again";
    public ProgressDialog loading_progress;
    public static SharedPreferences.Editor sedit;
    public static boolean GPS_ONLY = false;
    public static String TAG = "AppConstants";
    /**
     * Holds the most recent dialog built by alertMessageDialog_DND or alertMessageDialog_TnC;
     * their button handlers dismiss whatever dialog this field holds at the moment of the click.
     */
    Dialog myDialog_DND;
    /**
     * Created with the no-argument Handler constructor when the class is first loaded, so its
     * messages run on the Looper of that loading thread; otpCheck sends it an empty message to
     * show the session-expired toast.
     */
    static ToastHandler handler = new ToastHandler();
    /**
     * False while a popup from showPermissionPopup is open, which stops checkPermission from
     * stacking a second one; either popup button sets it back to true.
     */
    public boolean isPermissionPopup = true;

    /**
     * Fills the static preferences, editor, device id and context that the static helpers rely on;
     * preferences must be assigned before editor, which is taken from it, and every subclass has
     * to call super.onCreate for the helpers to work.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // ANDROID_ID is sent as device_id with every request and is also joined with the employee
        // id to look up the per-user key in otpLogin and getSessionKey.
        AppConstants.DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A ready non-cancellable spinner for subclasses; LoadYards and LoadMakesModelsService
        // build their own progress dialogs instead of using this one.
        loading_progress = new ProgressDialog(this);
        loading_progress.setCancelable(false);
        loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        editor = preferences.edit();
        slogin = PreferenceManager.getDefaultSharedPreferences(this);
        context = getApplicationContext();
    }

    /**
     * Request code for the location settings resolution started by location_services;
     * onActivityResult reacts to it by opening the system location settings when the user cancels.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Rebuilt on each location_services call and used only to build the settings check; the fused
     * client itself is never asked for locations in this class.
     */
    private static FusedLocationProviderClient mFusedLocationClient;
    static LocationRequest mLocationRequestHighAccuracy;
    static LocationRequest mLocationRequestBalancedPowerAccuracy;

    /**
     * Decodes in two passes: the first reads only the image size, then a power-of-two inSampleSize
     * is picked from whichever side is further from its target and the file is decoded at that
     * scale. For 4000x3000 to 800x600 the width gap 3200 beats the height gap 2400, so 4000/800 =
     * 5 rounds down to the power of two 4 and the result is about 1000x750.
     */
    public static Bitmap resizeBitMapImage(String filePath, int targetWidth, int targetHeight) {
        Bitmap bitMapImage = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            double sampleSize = 0;
            // Compares absolute gaps, so the side that must shrink most decides the ratio; the
            // ratio is an integer division done before it is stored as a double, e.g. 3000/800
            // gives 3, not 3.75.
            Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);
            // Below this pixel product the sample size stays 0, which BitmapFactory treats as 1,
            // so small images load at full size. An image smaller than its target gives a ratio of
            // 0, whose log is negative infinity, and 2 raised to that is 0, so it also loads at
            // full size.
            if (options.outHeight * options.outWidth * 2 >= 1638) {
                sampleSize = scaleByHeight ? options.outHeight / targetHeight : options.outWidth / targetWidth;
                // Floors log2 of the ratio and raises 2 to it, matching the decoder's own rounding
                // of inSampleSize down to a power of two: ratios 5, 6 and 7 all give 4, ratio 8
                // gives 8.
                sampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
            }
            options.inJustDecodeBounds = false;
            // A small 128-byte scratch buffer handed to the decoder for its temporary work.
            options.inTempStorage = new byte[128];
            // Each Exception from decodeFile doubles the sample size and decodes again; the loop
            // leaves on the first call that returns, even when that call returns null for an
            // unreadable file.
            while (true) {
                try {
                    options.inSampleSize = (int) sampleSize;
                    bitMapImage = BitmapFactory.decodeFile(filePath, options);
                    break;
                } catch (Exception ex) {
                    sampleSize = sampleSize * 2;
                }
            }
        } catch (Exception ex) {

        }
        // Null when the file cannot be decoded or when an exception escaped before decoding.
        return bitMapImage;
    }

    /**
     * True when a response is a transport failure rather than a server reply: null, empty, one of
     * the code strings urlResultCode builds, or a connection exception message. Unlike
     * responseCheck it matches any failed to connect to text, whatever the host.
     */
    public static boolean responseCheckNew(String Response) {
        return (Response == null || Response.equals("") || Response.equals("http_gateway_timeout")
                || Response.equals("http_client_timeout") || Response.equals("http_bad_gateway")
                || Response.equals("http_internal_error") || Response.equals("http_req_too_long") || Response.contains("failed to connect to ")
                || Response.contains("Unable to resolve host"));
    }

    /**
     * Binds the list through CustomAdapter with the stock spinner layouts; the touch listener
     * moves focus to the spinner and hides the keyboard before the dropdown opens, and returns
     * false so the spinner still handles the touch itself.
     */
    public void setDataToSpinner(final Spinner spinner, List<String> data) {
        ArrayAdapter<String> dataAdapter = new CustomAdapter(AppConstants.this, android.R.layout.simple_spinner_item, data);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spinner.setFocusableInTouchMode(true);
                spinner.requestFocus();
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * The window token comes from the focused view, so when nothing has focus the keyboard is left
     * as it is.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True only for text with a non-blank character that is not the word null in any letter case,
     * so null, empty, spaces and NULL all count as missing.
     */
    public boolean isNotNull(String txt) {
        return txt != null && txt.trim().length() > 0 && !txt.equalsIgnoreCase("null");
    }

    /**
     * Reports only whether the active network is connected; getActiveNetworkInfo gives null with
     * no network, which returns false, and a connected network does not prove the server can be
     * reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected() && info.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inverted sense: returns true when there is no connection, after showing the no-network
     * dialog, and false when connected, so callers go on with network work only on !netCheck().
     */
    public boolean netCheck() {
        boolean net = isConnectingToInternet();
        if (!net) {
            net = true;
            alertMessageDialog(getResources().getString(R.string.NoNet),
                    getResources().getString(R.string.networkErrorMessage), "");
        } else {
            net = false;
        }
        return net;
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled: when the user declines the resolution dialog from
     * location_services, the system location settings screen opens with request code 1010;
     * accepting needs no action, and other codes go to super only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 1010);

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Path of the photo the camera app was last asked for, saved as .Asset/<name>_<time>.jpg on
     * external storage.
     */
    public String photo_path = "";

    /**
     * Makes a button ask the camera app for a photo, once the camera and storage permissions are
     * granted. The camera's answer comes to onActivityResult with requestCode, the photo at
     * photo_path.
     */
    public void photoButton(View button, final String name, final int requestCode) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions must already be granted; && skips the storage check when the
                // camera is missing, and a missing permission only shows a popup and returns
                // false, so the user has to tap again after granting.
                if (checkPermission("CAMERA", "camera") && checkPermission("STORAGE", "storage")) {
                    File folder = new File(Environment.getExternalStorageDirectory(), ".Asset");
                    // Creates the hidden folder on first use and does nothing when it already
                    // exists.
                    folder.mkdirs();
                    // The millisecond time in the name gives each capture its own file, so an
                    // earlier photo taken for the same name is not overwritten.
                    File photo = new File(folder, name + "_" + System.currentTimeMillis() + ".jpg");
                    // Set before launching, because the path has to be known when the camera
                    // returns and the result intent is not used to carry it.
                    photo_path = photo.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The authority is the package name plus .fileprovider; it has to match a
                    // FileProvider declared in the manifest whose paths cover the .Asset folder,
                    // or getUriForFile throws IllegalArgumentException.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppConstants.this, getPackageName() + ".fileprovider", photo));
                    // Lets the camera app write the picture into the content URI it was given.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /**
     * The time now as the app stores and sends it: "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; the device's
        // default time zone and locale decide the text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Static twin of Clear_Login for callers without an activity, such as otpCheck on a background
     * thread; with encryption cleared the next performPostCall takes the plain path, and sync_done
     * n marks the data as not synced.
     */
    public static void Clear_Loginn() {
        editor = preferences.edit();
        editor.putBoolean("isLogin", false);
        editor.putString("encryption", "");
        editor.putString("dyn_key", "");
        editor.putString("sync_done", "n");
        editor.apply();
    }

    /**
     * One dialog layout serves every message: the from tag picks which of the ok, btnsearch and
     * cancel buttons show, and the three click listeners switch on the same tag to decide the
     * action. A tag with no branch keeps the layout's default buttons. from must not be null,
     * since equals is called on it.
     */
    public void alertMessageDialog(String title, String message, final String from) {
        final SyncDataBase db = new SyncDataBase(this);
        final Dialog myDialog = new Dialog(this, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        // otp_read is the only tag that cannot be dismissed by touching outside; the key listener
        // below also swallows back for it.
        if (from.equals("otp_read")) {
            myDialog.setCancelable(false);
        } else {
            myDialog.setCancelable(true);
        }
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final AppCompatTextView alertTitle = myDialog
                .findViewById(R.id.CTE_alert_title);
        final TextView textMsg = myDialog
                .findViewById(R.id.CTE_alert_text);
        alertTitle.setText(title);
        textMsg.setText(message);
        Button ok = myDialog
                .findViewById(R.id.CTE_btn_ok);
        Button btnsearch = myDialog.findViewById(R.id.CTE_btn_search);

        Button cancel = myDialog
                .findViewById(R.id.CTE_btn_cancel);
        // Shown before the buttons are set up; the visibility and text changes that follow still
        // take effect on the showing dialog.
        myDialog.show();
        // Most tags, from draftcases to login_val, share this single OK button setup; btnsearch
        // gets text it never shows.
        if (from.equals("draftcases")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equals("1")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("incorrect_otp")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("sync")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("kotak_val_sync")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("otp_read")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("update_check")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("sync_confirm")) {
            ok.setText("Proceed");
            ok.setVisibility(View.GONE);
            btnsearch.setText("Proceed");
            btnsearch.setVisibility(View.VISIBLE);
            cancel.setText("Cancel");
            cancel.setVisibility(View.VISIBLE);
        } else if (from.equalsIgnoreCase("login_update")) {
            ok.setText("Download");
            ok.setVisibility(View.GONE);
            btnsearch.setText("Download");
            btnsearch.setVisibility(View.VISIBLE);
            cancel.setText("Cancel");
            cancel.setVisibility(View.VISIBLE);
        } else if (from.equalsIgnoreCase("submit_form")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("track_complete")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);

            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("invalid_user")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);

            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("pre_login")) {
            ok.setVisibility(View.GONE);
            btnsearch.setText("LOGIN");
            btnsearch.setVisibility(View.VISIBLE);
            cancel.setText("REMOVE & EXIT");
            cancel.setVisibility(View.VISIBLE);
        } else if (from.equalsIgnoreCase("login_val")) {
            ok.setVisibility(View.VISIBLE);
            btnsearch.setText("OK");
            btnsearch.setVisibility(View.GONE);
            cancel.setText("Back");
            cancel.setVisibility(View.GONE);
            // setTextSize with a bare float uses sp units.
            textMsg.setTextSize(16);
        } else if (from.equalsIgnoreCase("helpline")) {
            ok.setVisibility(View.GONE);
            btnsearch.setText("CALL");
            btnsearch.setVisibility(View.VISIBLE);
            cancel.setText("CANCEL");
            cancel.setVisibility(View.VISIBLE);
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String text1 = new StringBuilder().append("Please feel free to call us on ").append(" ").toString();
                SpannableString ssb = new SpannableString(text1);
                StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
                // The span ends one character short so the trailing space stays out of it; a
                // NORMAL style span leaves the text looking as it was.
                ssb.setSpan(boldSpan, 0, text1.length() - 1, 0);
                builder.append(ssb);
                // getHelpline falls back to a built-in number when saveHelpline never stored one.
                final String mobile_number = getHelpline();
                SpannableString phoneNumber = new SpannableString(mobile_number);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Numbers shorter than 10 characters are not dialled and open a second
                        // alert instead.
                        if (mobile_number.length() >= 10) {
                            String phoneNumber = "tel:" + mobile_number;
                            // ACTION_DIAL opens the dialer with the number filled in and needs no
                            // call permission; the user still presses call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse(phoneNumber));
                            startActivity(callIntent);
                        } else {
                            alertMessageDialog(getResources().getString(R.string.alert), "Invalid Toll Free Number", "");
                        }
                    }
                };
                // Colour, bold and click spans all cover the whole number, from 0 to its length.
                phoneNumber.setSpan(new ForegroundColorSpan(Color.RED), 0, mobile_number.length(), 0);
                phoneNumber.setSpan(new StyleSpan(Typeface.BOLD), 0, mobile_number.length(), 0);
                phoneNumber.setSpan(clickableSpan, 0, mobile_number.length(), 0);
                builder.append(phoneNumber);
                String text2 = new StringBuilder().append(" in case of any query or suggestion.").append(" ").toString();
                SpannableString ssb2 = new SpannableString(text2);
                StyleSpan boldSpan2 = new StyleSpan(Typeface.NORMAL);
                ssb2.setSpan(boldSpan2, 0, text2.length() - 1, 0);
                builder.append(ssb2);
                // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan;
                // without it the number would not react.
                textMsg.setMovementMethod(LinkMovementMethod.getInstance());
                textMsg.setText(builder, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The OK button always dismisses first, then acts on the tag; tags without a case here
        // just close.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                switch (from) {
                    case "Search":
                        myDialog.dismiss();
                        break;
                    case "incorrect_otp":
                        myDialog.dismiss();
                        break;
                    // welcome opens the SMS opt-in dialog only when a display_dnd number is
                    // stored; with an empty value nothing more happens.
                    case "welcome":
                        if (getDisplay_dnd().length() > 0) {
                            alertMessageDialog_DND("To receive SMS updates from ACX, SMS",
                                    "START ACX \n to \n" + getDisplay_dnd());
                        }
                        break;
                    // CLEAR_TASK with NEW_TASK empties the back stack, so back from the login
                    // screen cannot return to the logged-in screens.
                    case "logout":
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        // Closing all the Activities
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);
                        myDialog.setCancelable(false);
                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        finish();
                        break;
                    // Clears sync_login and returns to HomeActivity with from sync; CLEAR_TOP
                    // brings back an existing HomeActivity instead of stacking a new one above
                    // this screen.
                    case "sync":
                        myDialog.dismiss();
                        sedit = slogin.edit();
                        sedit.putBoolean("sync_login", false);
                        sedit.apply();
                        Intent intent = new Intent(AppConstants.this,
                                HomeActivity.class);
                        intent.putExtra("from", "sync");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in,
                                R.anim.right_slide_out);
                        break;
                    // netCheck false means online: the synced tables are emptied first, then
                    // LoadMakesModelsService reloads them and chains LoadYards. Offline, netCheck
                    // has already shown its own dialog.
                    case "kotak_val_sync":
                        if (!netCheck()) {
                            db.open();
                            db.deleteDataFromTables();
                            db.close();
                            new LoadMakesModelsService("home").execute();
                        }
                        break;
                    case "draftcases":
                        intent = new Intent(AppConstants.this,
                                PendingList_new.class);
                        intent.putExtra("from", "home");
                        intent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        overridePendingTransition(R.anim.left_slide_in,
                                R.anim.left_slide_out);
                        break;
                    // Returns to HomeActivity with key true and finishes this screen, so back does
                    // not lead to the OTP step.
                    case "otp_read":
                        intent = new Intent(AppConstants.this,
                                HomeActivity.class);
                        intent.putExtra("from", "otp_read");
                        intent.putExtra("key", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                        break;
                    case "submit_form":
                        intent = new Intent(AppConstants.this,
                                TrackYardStep1.class);
                        intent.putExtra("from", "home");
                        intent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        overridePendingTransition(R.anim.left_slide_in,
                                R.anim.left_slide_out);
                        break;
                    case "track_complete":
                        intent = new Intent(AppConstants.this,
                                HomeActivity.class);
                        intent.putExtra("from", "track_complete");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        overridePendingTransition(R.anim.right_slide_in,
                                R.anim.right_slide_out);
                        break;
                    // Used by the sync tasks for status 2 and 8: clears the login and encryption
                    // keys, marks sync as not done, and restarts at LoginActivity in a new task.
                    case "invalid_user":
                        Clear_Login();
                        intent = new Intent(AppConstants.this,
                                LoginActivity.class);
                        saveSyncStatusIntoSaredPreference("n");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "settings");
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in,
                                R.anim.right_slide_out);
                        break;
                }
            }
        });
        // btnsearch is shown only for sync_confirm, login_update, pre_login and helpline, and its
        // action follows the same tag.
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (from) {
                    // Same wipe and reload as kotak_val_sync on OK, but the dialog closes before
                    // the network check so the no-network alert does not open over it.
                    case "sync_confirm":
                        myDialog.dismiss();
                        if (!netCheck()) {
                            db.open();
                            db.deleteDataFromTables();
                            db.close();
                            new LoadMakesModelsService("home").execute();
                        }
                        break;
                    case "helpline":
                        // Same rule as the clickable number: at least 10 characters to open the
                        // dialer, otherwise a second alert; this dialog stays open.
                        String phnum = getHelpline();
                        if (phnum.length() >= 10) {
                            String phoneNumber = "tel:" + phnum;
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse(phoneNumber));
                            startActivity(callIntent);
                        } else {
                            alertMessageDialog(getResources().getString(R.string.alert), "Invalid Toll Free Number", "");
                        }
                        break;
                    case "pre_login":
                        myDialog.dismiss();
                        break;
                }
            }
        });
        // cancel is shown only for sync_confirm, login_update, pre_login and helpline.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (from) {
                    // Declining the sync sends the user to the launcher home screen and finishes
                    // this activity.
                    case "sync_confirm":
                        myDialog.dismiss();
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                        break;
                    case "helpline":
                        myDialog.dismiss();
                        break;
                    // Clears the quick_repo flag and the quick data in the database before going
                    // to the launcher and finishing.
                    case "pre_login":
                        myDialog.dismiss();
                        editor = preferences.edit();
                        editor.putBoolean("quick_repo", false);
                        editor.apply();
                        db.open();
                        db.deleteQuickData();
                        db.close();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
        // Back is consumed for otp_read, so that dialog closes only through OK. For other tags
        // back closes the dialog and, for welcome, also opens the SMS opt-in dialog as the OK path
        // does. Other keys return false and are handled as usual.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (from.equals("otp_read")) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        myDialog.dismiss();
                        if (from.equals("welcome")) {
                            alertMessageDialog_DND("To receive SMS updates from Acme, SMS",
                                    "START Southbank \n to \n" + getDisplay_dnd());
                        }

                        return true;
                    }
                }
                return false;
            }

        });
    }

    /**
     * Logs the user out in preferences: isLogin false, encryption and dyn_key emptied, sync_done
     * n; the next request then goes unencrypted.
     */
    public void Clear_Login() {
        editor = preferences.edit();
        editor.putBoolean("isLogin", false);
        editor.putString("encryption", "");
        editor.putString("dyn_key", "");
        editor.putString("sync_done", "n");
        editor.apply();
    }

    protected boolean checkDB() {
        return check_makeModels();
    }

    protected boolean checkYards() {
        return check_yards();
    }

    /**
     * Reads every tracking row and returns true on the first whose listing equals listing_id
     * ignoring case; an empty table gives false.
     */
    protected boolean checkYardInTracking(String listing_id) {
        List<TrackingDetailsPojo> tracking_list = new ArrayList<>();
        boolean is_yardPresent = false;
        SyncDataBase db = new SyncDataBase(this);
        db.open();
        tracking_list = db.getAllTracking();
        db.close();
        for (int i = 0; i < tracking_list.size(); i++) {
            if (tracking_list.get(i).getListing().equalsIgnoreCase(listing_id)) {
                is_yardPresent = true;
                break;
            }
        }
        return is_yardPresent;
    }

    /**
     * True when any tracking row has myself set to y in either letter case.
     */
    protected boolean checkMyselfTracking() {
        List<TrackingDetailsPojo> tracking_list = new ArrayList<>();
        boolean is_yardPresent = false;
        SyncDataBase db = new SyncDataBase(this);
        db.open();
        tracking_list = db.getAllTracking();
        db.close();
        for (int i = 0; i < tracking_list.size(); i++) {
            if (tracking_list.get(i).getMyself().equalsIgnoreCase("y")) {
                is_yardPresent = true;
                break;
            }
        }
        return is_yardPresent;
    }

    /**
     * True only with two or more yard rows; a single row is treated like none.
     */
    private boolean check_yards() {
        boolean is_yard = false;
        SyncDataBase db = new SyncDataBase(this);
        List<YardDetailsPojo> yard_list = new ArrayList<>();
        yard_list = db.getYards();
        if (yard_list.size() > 1) {
            is_yard = true;
        } else {
            is_yard = false;
        }
        return is_yard;
    }

    /**
     * Empty string when no sync status was ever saved; LoadYards saves y, while logout and
     * invalid_user save n.
     */
    public String getSyncStatusStringFromSharedPreference() {
        return preferences.getString("sync_done", "");
    }

    /**
     * Checks that make data was synced: there must be at least two vehicle types and at least two
     * makes for the type at index 1. For types [a, b] with makes for b [x, y] it is true; one
     * type, or one make under b, gives false.
     */
    public boolean check_makeModels() {
        boolean is_mm = false;
        SyncDataBase mydb = new SyncDataBase(this);
        List<String> Vtype_list = new ArrayList<String>();
        Vtype_list = mydb.getVtype();
        if (Vtype_list.size() > 1) {
            List<String> Makes_list = new ArrayList<String>();
            Makes_list = mydb.getMakes(Vtype_list.get(1));
            if (Makes_list.size() > 1) {
                is_mm = true;
            }
        } else {
            is_mm = false;
        }
        return is_mm;
    }

    /**
     * Small top-aligned dialog, 100 pixels from the top, asking the user to send an SMS; OK opens
     * the SMS app addressed to the stored display_dnd number with a fixed body, cancel only
     * closes.
     */
    public void alertMessageDialog_DND(String title, String message) {
        myDialog_DND = new Dialog(this, R.style.ThemeDialogCustom);
        myDialog_DND.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog_DND.setContentView(R.layout.custom_alert_dialogue_dnd);
        myDialog_DND.setCancelable(true);
        Window window = myDialog_DND.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.TOP;
        wlp.y = 100;
        window.setAttributes(wlp);
        myDialog_DND.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final AppCompatTextView alertTitle = myDialog_DND
                .findViewById(R.id.CTE_alert_text_dnd);
        final AppCompatTextView textMsg = myDialog_DND
                .findViewById(R.id.CTE_alert_text_no_dnd);
        textMsg.setText(message);
        textMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.CTE_sp_text_size_phone));
        textMsg.setTypeface(null, Typeface.BOLD);
        alertTitle.setTypeface(null, Typeface.BOLD);
        alertTitle.setText(title);
        Button cancel = myDialog_DND.findViewById(R.id.CTE_btn_cancel_dnd);

        Button ok = myDialog_DND.findViewById(R.id.CTE_btn_search_dnd);
        myDialog_DND.show();
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The dialog closes after the SMS app is started; SMS_in_CTE does nothing when no
                // app can take the message.
                SMS_in_CTE(getDisplay_dnd(), "START Northbank-ACX");
                myDialog_DND.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog_DND.dismiss();
            }
        });
    }

    /**
     * Terms dialog that cannot be cancelled; the message is rendered as HTML, and OK closes it and
     * posts the acceptance through checkTnC.
     */
    public void alertMessageDialog_TnC(final String message) {
        myDialog_DND = new Dialog(this, R.style.ThemeDialogCustom);
        myDialog_DND.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog_DND.setContentView(R.layout.custom_alert_dialogue_tnc);
        myDialog_DND.setCancelable(false);
        myDialog_DND.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final AppCompatTextView textMsg = myDialog_DND
                .findViewById(R.id.alert_msg);
        Button ok = myDialog_DND.findViewById(R.id.CTE_btn_ok);
        textMsg.setText(fromHtml(message));
        myDialog_DND.show();
        final CheckBox azcheckbox = myDialog_DND.findViewById(R.id.cb_agree);
        azcheckbox.setEnabled(true);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog_DND.dismiss();
                new checkTnC().execute();
            }
        });
    }

    /**
     * Static form of fromhtml: legacy mode on Android N and later, the single-argument call before
     * it.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Posts the terms acceptance for the current user. Parameters are built on the UI thread, the
     * post runs in the background, and only a reply with status 1 stores tnc_shown true; other
     * statuses and parse errors leave it unchanged without a message.
     */
    @SuppressLint("StaticFieldLeak")
    private class checkTnC extends AsyncTask<Void, Integer, Void> {
        private HashMap<String, String> params;
        String Response = "";
        int status;
        JSONObject object;

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            params = new HashMap<>();
            params.put("action",
                    getResources().getString(R.string.tnc));
            // Empty strings are sent when agent_id or user_name were never stored.
            params.put("repo_agent_id", AppConstants.getAgentID());
            params.put("employee_id", getUserName());
            params.put("tnc", "1");
            params.put("track", "y");
            params.put("driver_app", "0");
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            Response = performPostCall(AppConstants.this, params);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A transport failure gets its title and message from exceptionHandling_new and is
            // shown in a dialog.
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        editor = preferences.edit();
                        editor.putBoolean("tnc_shown", true);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds an smsto URI with +91 put before the given number and the text as sms_body;
     * resolveActivity checks that some app handles it, and with none the call silently does
     * nothing.
     */
    public void SMS_in_CTE(String phonenumber, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        String uri = "smsto:+91" + phonenumber;
        sendIntent.setData(Uri.parse(uri));
        sendIntent.putExtra("sms_body", message);
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    public String getDisplay_dnd() {
        return preferences.getString("display_dnd", "");
    }

    /**
     * One text block of device facts; RAM in mb is the kB figure divided by 1024 in integer math,
     * e.g. 3900000 kB gives 3808. getTotalRAM reads /proc/meminfo once for each of its two uses.
     */
    public static String getSystemInfo() {
        return "PROCESSOR:- " + getProcessorName()+"\nMODEL:- "+ Build.MODEL+"\nRAM(mb):- "+getTotalRAM()/1024+"\nOS VERSION:- "+ Build.VERSION.RELEASE
                +"\nAPI LEVEL:-"+Build.VERSION.SDK_INT+"\nABI:- "+Build.CPU_ABI+"\nRAM(kb):- "+getTotalRAM()
                +"\nMANUFACTURER:- "+Build.MANUFACTURER;
    }

    /**
     * Puts an abi line in front of /proc/cpuinfo, splits the whole text on colons and keeps part
     * 2, the text between the second and third colon, with the word processor and newlines
     * removed. With fewer than two colons in the text, for example when cpuinfo is missing, part 2
     * does not exist and ArrayIndexOutOfBoundsException is thrown.
     */
    public static String getProcessorName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("abi: ").append(Build.CPU_ABI).append("\n");
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    stringBuilder.append(aLine).append("\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString().split(":")[2].replace("processor", "").replace("\n", "");
    }

    /**
     * Reads only the first line of /proc/meminfo, keeps the last run of digits in it, and returns
     * it as a whole number of kilobytes; a line MemTotal: 3900000 kB gives 3900000. A read error
     * returns 0, while a line with no digits makes parseDouble throw NumberFormatException, which
     * is not caught here.
     */
    public static long getTotalRAM() {
        long result = 0;
        DecimalFormat df = new DecimalFormat("#.##");
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            double totRam = Double.parseDouble(value);
            result = (long)totRam;
            double mb = totRam / 1024.0;
            double gb = totRam / 1048576.0;
            double tb = totRam / 1073741824.0;
            String totRamMB;
            if (tb > 1) {
                totRamMB = df.format(tb).concat(" TB");
            } else if (gb > 1) {
                totRamMB = df.format(gb).concat(" GB");
            } else if (mb > 1) {
                totRamMB = df.format(mb).concat(" MB");
            } else {
                totRamMB = df.format(totRam).concat(" KB");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Saves the certificate text from getSSL as cert.crt in app-private storage and loads it
     * through KeyPinStore into HomeActivity.keystore. Success resets HomeActivity.count and sets
     * is_sslSet true, which lets the encrypted calls attach the pinned socket factory; any failure
     * sets is_sslSet false and, while count is below 1, fetches the certificate once more.
     */
    private static void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("cert.crt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            try {
                HomeActivity.keystore = KeyPinStore.getInstance(AppConstants.context, "app");
                // Resetting the shared counter allows one fresh refetch the next time pinning
                // fails.
                HomeActivity.count = 0;
                editor.putBoolean("is_sslSet", true);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
                if (HomeActivity.count < 1) {
                    new getSSL(context).execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                }
            }
        } catch (IOException e) {
            if (HomeActivity.count < 1) {
                new getSSL(context).execute();
                HomeActivity.count++;
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            } else {
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
        }
    }

    /**
     * Fetches the pinning certificate with a plain post whose action is ssl. Transport failures
     * and unreadable replies start one more fetch while HomeActivity.count is below 1; status 1
     * stores is_pinning from the ssl field and hands ssl_key to writeToFile; any other status only
     * sets is_sslSet false.
     */
    public static class getSSL extends AsyncTask<Void, Integer, Void> {
        private HashMap<String, String> params;
        String Response = "";
        int status, id;
        JSONObject object;
        String ssl_key = "";
        @SuppressLint("StaticFieldLeak")
        Context context;

        /**
         * The context is kept for the post, for chained fetches, and for writeToFile to open the
         * private file.
         */
        getSSL(Context context) {
            this.context = context;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        @SuppressLint("HardwareIds")
        @Override
        protected void onPreExecute() {
            params = new HashMap<>();
            params.put("action", "ssl");
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            Response = performPostCall_Old(context, params, "ssl");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (responseChecksta(Response)) {
                if (HomeActivity.count < 1) {
                    new getSSL(context).execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                }
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        ssl_key = object.getString("ssl_key");
                        // Only the text yes in any letter case turns pinning on; any other value
                        // turns it off.
                        if (object.getString("ssl").equalsIgnoreCase("yes")) {
                            editor.putBoolean("is_pinning", true);
                        }else{
                            editor.putBoolean("is_pinning", false);
                        }
                        editor.apply();
                        writeToFile(ssl_key, context);
                    } else {
                        editor.putBoolean("is_sslSet", false);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (HomeActivity.count < 1) {
                        new getSSL(context).execute();
                        HomeActivity.count++;
                        editor.putBoolean("is_sslSet", false);
                        editor.apply();
                    } else {
                        editor.putBoolean("is_sslSet", false);
                        editor.apply();
                    }
                }
            }

        }
    }

    public String getCityFromSharedPreference()
    {
        return preferences.getString("city", "");
    }

    /**
     * Latitude is kept as text under latitude; getLatFromSharedPreference returns an empty string
     * until it is set.
     */
    public static void saveLatIntoSharedPreference(String latlon) {
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putString("latitude", latlon);
        editor.apply();
    }

    public static String getLatFromSharedPreference() {
        return preferences.getString("latitude", "");
    }

    public static void saveLongIntoSharedPreference(String latlon) {
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putString("longitude", latlon);
        editor.apply();
    }

    public static String getLongFromSharedPreference() {
        return preferences.getString("longitude", "");
    }

    public void saveSyncStatusIntoSaredPreference(String status) {
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putString("sync_done", status);
        editor.apply();
    }

    public void saveAppCodeIntoSaredPreference(String app_code) {
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putString("app_code", app_code);
        editor.apply();
    }

    /**
     * A random type 4 UUID in its 36-character text form, different on each call.
     */
    public String getRandomNumber() {
        return UUID.randomUUID().toString();
    }

    public static String getAppCodeFromSharedPreference() {
        return preferences.getString("app_code", "");
    }


    /**
     * Static check like responseCheck, used by getSSL where no activity instance exists.
     */
    public static boolean responseChecksta(String Response) {

        return (Response == null || Response.equals("")
                || Response.equals("http_gateway_timeout")
                || Response.equals("http_client_timeout")
                || Response.equals("http_bad_gateway")
                || Response.equals("http_internal_error")
                || Response.equals("http_req_too_long")
                || Response.contains("failed to connect to https://api.vendor.example")
                || Response.contains("failed to connect to https://api.vendor.example")
                || Response
                .contains("Unable to resolve host"));
    }

    /**
     * Chooses the transport: track_receive_loc always goes as a plain form post, and any other
     * action goes encrypted only when the stored encryption value is exactly Yes, as saved by
     * otpCheck and getSessionKey. The map must hold an action key, and the chosen method adds its
     * common fields into the caller's map.
     */
    public static String performPostCall(Context ctx,
                                         HashMap<String, String> postDataParams) {
        if (postDataParams.get("action").equals("track_receive_loc")) {
            // Re-arms the one-time error report before each plain call.
            errorflag = true;
            return performPostCall_Old(ctx, postDataParams, "post");
        } else {
            if (preferences.getString("encryption", "").equals("Yes")) {
                return performPostCall_MCrypt(ctx, postDataParams);
            } else {
                errorflag = true;
                return performPostCall_Old(ctx, postDataParams, "post");
            }
        }
    }

    /**
     * Sends one plain form post to the host in host_name_test and returns the body only when it is
     * JSON. The common fields api_id, device_id, env_sec 0, app_code, encrypted no, repo_agent_id
     * and version_code are added to the caller's map first. A non-200 code becomes a code string
     * and is reported once; status 22 renews the session and sends again.
     */
    public static String performPostCall_Old(Context ctx,
                                             HashMap<String, String> postDataParams, String from) {
        String response = "";
        StringBuilder sb1 = new StringBuilder();
        postDataParams.put("api_id", ctx.getResources().getString(R.string.api_id));
        postDataParams.put("device_id", DEVICE_ID);
        postDataParams.put("env_sec", "0");
        // Only the ssl tag uses the fixed app_code; other calls send the app_code saved by
        // saveAppCodeIntoSaredPreference, empty if none.
        if (from.equalsIgnoreCase("ssl")) {
            postDataParams.put("app_code", "YOUR_SSL_APP_CODE");
        } else {
            postDataParams.put("app_code", getAppCodeFromSharedPreference());
        }
        postDataParams.put("encrypted", "no");
        postDataParams.put("repo_agent_id", getAgentID());

        try {
            // versionCode is read from the installed package; if the lookup fails the field is
            // simply left out.
            int versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
            postDataParams.put("version_code", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String hostName = ctx.getResources().getString(R.string.host_name_test);
        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    hostName).openConnection();
            // 30 second limits for both connecting and reading; a timeout throws and lands in the
            // outer catch, which returns the exception message.
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            String postData_string = getPostDataString(postDataParams);
            writer.write(postData_string);
            writer.flush();
            writer.close();
            os.close();
            // Only HTTP 200 counts as ok; a 502 becomes http_bad_gateway, and a code urlResultCode
            // does not know, such as 404, becomes an empty string.
            String str_code = urlResultCode(con.getResponseCode());
            if (str_code.equals("ok")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sb1.append(line);
                }
                // A 200 with an empty body is reported to the server once as No response for
                // server; the report goes through this same method with the submiterror action.
                if (sb1.toString().trim().equals("")) {
                    HashMap<String, String> errorMap = new HashMap<>();
                    String error_msg = "No response for server";
                    errorMap.put("err_err", error_msg);
                    errorMap.put("err_msg", error_msg);
                    errorMap.put("err_page", postDataParams.get("action"));
                    errorMap.put("action", "submiterror");
                    errorMap.put("err_params", postData_string);
                    if (errorflag) {
                        errorflag = false;
                        performPostCall_Old(ctx, errorMap, "post");
                    }
                }
            } else {
                // The code string replaces the body, so it is also what is reported and what the
                // JSON parse below receives.
                sb1 = new StringBuilder(str_code);
                HashMap<String, String> postDataParams1 = new HashMap<>();
                postDataParams1.put("err_err", sb1.toString());
                postDataParams1.put("err_msg", sb1.toString());
                postDataParams1.put("err_page", postDataParams.get("action"));
                postDataParams1.put("action", "submiterror");
                postDataParams1.put("err_params", postData_string);
                if (errorflag) {
                    errorflag = false;
                    // errorflag is cleared first, so this report cannot itself trigger another
                    // one.
                    performPostCall_Old(ctx, postDataParams1, "post");
                }
            }
            // response is set only when the body parses as JSON with an integer status; a code
            // string, an empty body or plain text fails the parse and the method returns an empty
            // string, which responseCheck treats as a failure.
            try {
                JSONObject object = new JSONObject(sb1.toString());
                int status = object.getInt("status");
                // Status 1 and any status other than 22 return the body unchanged; callers read
                // the status again themselves.
                if (1 == status) {
                    response = sb1.toString();
                } else if (status == 22 && !from.equals("session_retry")) {
                    // An expired session gets a new key and the call is sent again. Without a key
                    // it is sent once more as it is; a second 22 is then returned as it came.
                    boolean is_success = getSessionKey(ctx, postDataParams);
                    if (is_success) {
                        // With a new key, performPostCall chooses the path again from the
                        // encryption value getSessionKey just stored.
                        response = performPostCall(ctx, postDataParams);
                    } else {
                        response = performPostCall_Old(ctx, postDataParams, "session_retry");
                    }
                } else {
                    response = sb1.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Connection or write failures return the exception text, such as Unable to resolve
            // host, which responseCheck recognises. When pinning is on, the certificate is fetched
            // again at most once per HomeActivity.count reset; in every case is_sslSet is turned
            // off, so later encrypted calls connect without the pinned factory until writeToFile
            // succeeds.
            e.printStackTrace();
            response = new StringBuilder(e.getMessage()).toString();
            if(preferences.getBoolean("is_pinning", false)) {
                if (HomeActivity.count < 1) {
                    new getSSL(ctx).execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                }
            }else{
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
        }
        return response;
    }

    /**
     * Encrypted form post: the full map, with common fields added, is turned into JSON by Gson,
     * encrypted with CryptoHandler under the stored dyn_key, and sent as encrypted_data beside
     * device_id, env_sec 1, employee_id and version_code to the host in host_name. A status 1
     * reply is decrypted; status 22 renews the session and sends again; otherwise the raw body or
     * code string is returned.
     */
    public static String performPostCall_MCrypt(Context ctx,
                                                HashMap<String, String> postDataParams) {
        String response = "";
        String MCryptResponse = "";
        JSONObject object;
        int status;
        StringBuilder sb1 = new StringBuilder();
        String hostName = ctx.getResources().getString(R.string.host_name);

        postDataParams.put("api_id", ctx.getResources().getString(R.string.api_id));
        postDataParams.put("device_id", DEVICE_ID);
        postDataParams.put("app_code", getAppCodeFromSharedPreference());
        postDataParams.put("encrypted", "yes");
        postDataParams.put("repo_agent_id", getAgentID());

        try {
            int versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
            postDataParams.put("version_code", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Gson gsonObj = new Gson();
        // The inner JSON carries every field, including action, so the outer form needs no action
        // of its own.
        String request_str1 = gsonObj.toJson(postDataParams);

        HashMap<String, String> postDataParams_new = new HashMap<>();
        try {
            // dyn_key comes from the last otpCheck or getSessionKey reply; Clear_Login empties it.
            CryptoHandler crypto = new CryptoHandler(getDyn_key());
            String encryptedJsonParams_new = crypto.encrypt(request_str1);

            postDataParams_new.put("device_id", DEVICE_ID);
            postDataParams_new.put("env_sec", "1");
            // String concatenation turns a missing employee_id into the text null.
            postDataParams_new.put("employee_id", "" + postDataParams.get("employee_id"));
            postDataParams_new.put("encrypted_data", encryptedJsonParams_new);
            try {
                int versionCode = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0).versionCode;
                postDataParams_new.put("version_code", String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            // If encryption throws, the puts after it never ran, so the form carries only an empty
            // encrypted_data.
            postDataParams_new.put("encrypted_data", "");
            e.printStackTrace();
        }


        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    hostName).openConnection();
            // The pinned socket factory is used only when both flags are true; writeToFile sets
            // is_sslSet only after HomeActivity.keystore has loaded, and every connection failure
            // clears it.
            if (preferences.getBoolean("is_sslSet", false)) {
                if (preferences.getBoolean("is_pinning", false)) {
                    con.setSSLSocketFactory(HomeActivity.keystore.getContext().getSocketFactory());
                }
            }
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            String strparams = getPostDataString(postDataParams_new);
            writer.write(strparams);
            writer.flush();
            writer.close();
            os.close();
            String str_code = urlResultCode(con.getResponseCode());
            if (str_code.equals("ok")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sb1.append(line);
                }
            } else {
                sb1 = new StringBuilder(str_code);
            }
            try {
                object = new JSONObject(sb1.toString());
                status = object.getInt("status");
                if (1 == status) {
                    // A status 1 reply must carry encrypted_data; it is decrypted with the same
                    // stored dyn_key that encrypted the request.
                    String response_new = object.getString("encrypted_data");
                    MCryptResponse = new CryptoHandler(getDyn_key()).decrypt(response_new);
                } else if (status == 22) {
                    // The retried call's reply is this call's reply.
                    boolean is_sessionSuccess = getSessionKey(ctx, postDataParams);
                    if (is_sessionSuccess) {
                        MCryptResponse = performPostCall(ctx, postDataParams);
                    } else {
                        // Without a new key the call is repeated as a plain post with the post
                        // tag, which handles a further status 22 by its own rules.
                        MCryptResponse = performPostCall_Old(ctx, postDataParams, "post");
                    }
                }
            } catch (Exception e) {
                // A parse or decrypt failure empties the decrypted result, so the raw body is
                // returned.
                e.printStackTrace();
                MCryptResponse = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(preferences.getBoolean("is_pinning", false)) {
            if (HomeActivity.count < 1) {
                new getSSL(ctx).execute();
                HomeActivity.count++;
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            } else {
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
            }else{
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
            MCryptResponse = "";
        }
        // An empty decrypted text means no usable reply, so the raw body or code string is
        // returned instead; callers then catch it through responseCheck or their own status check.
        if (MCryptResponse.equalsIgnoreCase("")) {
            response = sb1.toString();
        } else {
            response = MCryptResponse;
        }
        return response;
    }

    /**
     * Encrypted OTP check under the stored dyn_key with the outer action from otp_api. Status 1
     * decrypts the reply and stores its dyn_key and encryption, replacing the key used for the
     * request. Status 22 ends the session: a toast through handler, Clear_Loginn, and
     * LoginActivity started in a new task. The decrypted text, or else the raw body, is returned.
     */
    public static String otpCheck(Context ctx,
                                  HashMap<String, String> postDataParams) {
        String response = "";
        String MCryptResponse = "";
        JSONObject object;
        int status;
        StringBuilder sb1 = new StringBuilder();
        String hostName = ctx.getResources().getString(R.string.host_name);

        postDataParams.put("api_id", ctx.getResources().getString(R.string.api_id));
        postDataParams.put("device_id", DEVICE_ID);
        postDataParams.put("app_code", getAppCodeFromSharedPreference());
        postDataParams.put("encrypted", "yes");
        postDataParams.put("repo_agent_id", getAgentID());

        try {
            int versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
            postDataParams.put("version_code", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Gson gsonObj = new Gson();
        String request_str1 = gsonObj.toJson(postDataParams);

        HashMap<String, String> postDataParams_new = new HashMap<>();
        try {
            CryptoHandler crypto = new CryptoHandler(getDyn_key());
            String encryptedJsonParams_new = crypto.encrypt(request_str1);

            postDataParams_new.put("action", ctx.getResources().getString(R.string.otp_api));
            postDataParams_new.put("env_sec", "1");
            postDataParams_new.put("employee_id", "" + postDataParams.get("employee_id"));
            postDataParams_new.put("device_id", DEVICE_ID);
            postDataParams_new.put("encrypted_data", encryptedJsonParams_new);
            try {
                int versionCode = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0).versionCode;
                postDataParams_new.put("version_code", String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            postDataParams_new.put("encrypted_data", "");
            e.printStackTrace();
        }


        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    hostName).openConnection();
            if (preferences.getBoolean("is_sslSet", false)) {
                if (preferences.getBoolean("is_pinning", false)) {
                    con.setSSLSocketFactory(HomeActivity.keystore.getContext().getSocketFactory());
                }
            }
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            String strparams = getPostDataString(postDataParams_new);
            writer.write(strparams);
            writer.flush();
            writer.close();
            os.close();
            String str_code = urlResultCode(con.getResponseCode());
            if (str_code.equals("ok")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sb1.append(line);
                }
            } else {
                sb1 = new StringBuilder(str_code);
            }
            try {
                object = new JSONObject(sb1.toString());
                status = object.getInt("status");
                if (1 == status) {
                    String response_new = object.getString("encrypted_data");
                    MCryptResponse = new CryptoHandler(getDyn_key()).decrypt(response_new);
                    // The keys are saved only after decryption succeeds; if either is missing the
                    // exception is caught and the decrypted text is still returned.
                    JSONObject object1=new JSONObject(MCryptResponse);
                    setDyn_key(object1.getString("dyn_key"));
                    setEncryption(object1.getString("encryption"));
                } else {
                    if (status == 22) {
                        // The toast goes through the Handler because this runs on the caller's
                        // thread, often a background one, while a Toast needs a Looper thread.
                        handler.sendEmptyMessage(0);
                        Clear_Loginn();
                        // NEW_TASK is needed because ctx may be an application context; CLEAR_TASK
                        // then drops the existing screens.
                        Intent intent=new Intent(ctx, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from","Appconstants");
                        ctx.startActivity(intent);
                    }
                    MCryptResponse = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(preferences.getBoolean("is_pinning", false)) {
                if (HomeActivity.count < 1) {
                    new getSSL(ctx).execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                }
            }else{
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
            MCryptResponse = "";
        }
        if (MCryptResponse.equalsIgnoreCase("")) {
            response = sb1.toString();
        } else {
            response = MCryptResponse;
        }
        return response;
    }

    /**
     * Login call encrypted with a per-user key rather than dyn_key: MySession.getKey is given the
     * device id followed by the employee id, and the first 16 characters of its result become the
     * key. The same CryptoHandler decrypts a status 1 reply; other statuses return the raw body.
     */
    public static String otpLogin(Context ctx,
                                  HashMap<String, String> postDataParams) {
        String response = "";
        String MCryptResponse = "";
        JSONObject object;
        int status;
        StringBuilder sb1 = new StringBuilder();
        String userKey = MySession.getKey((DEVICE_ID+postDataParams.get("employee_id")));
        // Math.min keeps short keys whole: a 40-character key is cut to 16, a 10-character key is
        // used as it is.
        String keyForEncyption = userKey.substring(0, Math.min(userKey.length(), 16));
        CryptoHandler crypto = new CryptoHandler(keyForEncyption);
        String hostName = ctx.getResources().getString(R.string.host_name);

        postDataParams.put("device_id", DEVICE_ID);
        postDataParams.put("app_code", getAppCodeFromSharedPreference());
        postDataParams.put("encrypted", "yes");
        postDataParams.put("repo_agent_id", getAgentID());
        postDataParams.put("api_id", ctx.getResources().getString(R.string.api_id));

        try {
            int versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
            postDataParams.put("version_code", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Gson gsonObj = new Gson();
        String request_str1 = gsonObj.toJson(postDataParams);

        HashMap<String, String> postDataParams_new = new HashMap<>();
        try {
            String encryptedJsonParams_new = crypto.encrypt(request_str1);
            // Unlike otpCheck and getSessionKey, this call stores no dyn_key or encryption; the
            // caller works with the decrypted text it gets back.
            postDataParams_new.put("action", ctx.getResources().getString(R.string.authenticate));
            postDataParams_new.put("env_sec", "1");
            postDataParams_new.put("employee_id", "" + postDataParams.get("employee_id"));
            postDataParams_new.put("device_id", DEVICE_ID);
            postDataParams_new.put("encrypted_data", encryptedJsonParams_new);
            try {
                int versionCode = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0).versionCode;
                postDataParams_new.put("version_code", String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            postDataParams_new.put("encrypted_data", "");
            e.printStackTrace();
        }


        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    hostName).openConnection();
            if (preferences.getBoolean("is_sslSet", false)) {
                if (preferences.getBoolean("is_pinning", false)) {
                    con.setSSLSocketFactory(HomeActivity.keystore.getContext().getSocketFactory());
                }
            }
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            String strparams = getPostDataString(postDataParams_new);
            writer.write(strparams);
            writer.flush();
            writer.close();
            os.close();
            String str_code = urlResultCode(con.getResponseCode());
            if (str_code.equals("ok")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sb1.append(line);
                }
            } else {
                sb1 = new StringBuilder(str_code);
            }
            try {
                object = new JSONObject(sb1.toString());
                status = object.getInt("status");
                if (1 == status) {
                    String response_new = object.getString("encrypted_data");
                    MCryptResponse = crypto.decrypt(response_new);
                    // validates that the decrypted response is JSON
                    JSONObject object1=new JSONObject(MCryptResponse);
                } else {
                    MCryptResponse = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(preferences.getBoolean("is_pinning", false)) {
                if (HomeActivity.count < 1) {
                    new getSSL(ctx).execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                }
            }else{
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
            MCryptResponse = "";
        }
        if (MCryptResponse.equalsIgnoreCase("")) {
            response = sb1.toString();
        } else {
            response = MCryptResponse;
        }
        return response;
    }


    /**
     * Asks the server for a new session key using the per-user key, not the expired dyn_key. Only
     * device, app, agent and employee fields are sent, not the caller's data. A status 1 reply is
     * decrypted and its dyn_key and encryption are stored for the resend; the result is true when
     * the decrypted text is not empty.
     */
    public static boolean getSessionKey(Context ctx,
                                        HashMap<String, String> postDataParams) {
        String MCryptResponse = "";
        boolean sessionKeySuccess = false;
        JSONObject object;
        int status;
        StringBuilder sb1 = new StringBuilder();
        // Same key derivation as otpLogin: device id plus employee id, at most the first 16
        // characters.
        String userKey = MySession.getKey((DEVICE_ID+postDataParams.get("employee_id")));
        String keyForEncyption = userKey.substring(0, Math.min(userKey.length(), 16));
        CryptoHandler crypto = new CryptoHandler(keyForEncyption);
        String hostName = ctx.getResources().getString(R.string.host_name);
        // A separate map, so the caller's map is only read for employee_id here and is sent
        // unchanged by the retry that follows.
        HashMap<String, String> postDataParams_session=new HashMap<>();

        postDataParams_session.put("device_id", DEVICE_ID);
        postDataParams_session.put("app_code", getAppCodeFromSharedPreference());
        postDataParams_session.put("encrypted", "yes");
        postDataParams_session.put("employee_id", postDataParams.get("employee_id"));
        postDataParams_session.put("action", ctx.getResources().getString(R.string.getsessionkey));
        postDataParams_session.put("repo_agent_id", getAgentID());
        postDataParams_session.put("api_id", ctx.getResources().getString(R.string.api_id));
        try {
            int versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
            postDataParams_session.put("version_code", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        Gson gsonObj_session = new Gson();
        String request_str_session = gsonObj_session.toJson(postDataParams_session);

        HashMap<String, String> postDataParams_new = new HashMap<>();
        try {
            String encryptedJsonParams_new = crypto.encrypt(request_str_session);
            postDataParams_new.put("action", ctx.getResources().getString(R.string.getsessionkey));
            postDataParams_new.put("env_sec", "1");
            postDataParams_new.put("employee_id", "" + postDataParams_session.get("employee_id"));
            postDataParams_new.put("device_id", DEVICE_ID);
            postDataParams_new.put("encrypted_data", encryptedJsonParams_new);
            try {
                int versionCode = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0).versionCode;
                postDataParams_new.put("version_code", String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            postDataParams_new.put("encrypted_data", "");
            e.printStackTrace();
        }


        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    hostName).openConnection();
            if (preferences.getBoolean("is_sslSet", false)) {
                if (preferences.getBoolean("is_pinning", false)) {
                    con.setSSLSocketFactory(HomeActivity.keystore.getContext().getSocketFactory());
                }
            }
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            String strparams = getPostDataString(postDataParams_new);
            writer.write(strparams);
            writer.flush();
            writer.close();
            os.close();
            String str_code = urlResultCode(con.getResponseCode());
            if (str_code.equals("ok")) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    sb1.append(line);
                }
            } else {
                sb1 = new StringBuilder(str_code);
            }
            try {
                object = new JSONObject(sb1.toString());
                status = object.getInt("status");
                if (1 == status) {
                    String response_new = object.getString("encrypted_data");
                    MCryptResponse = crypto.decrypt(response_new);
                    JSONObject object1=new JSONObject(MCryptResponse);
                    setDyn_key(object1.getString("dyn_key"));
                    setEncryption(object1.getString("encryption"));
                } else {
                    MCryptResponse = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(preferences.getBoolean("is_pinning", false)) {
                if (HomeActivity.count < 1) {
                    new getSSL(ctx).execute();
                    HomeActivity.count++;
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                } else {
                    editor.putBoolean("is_sslSet", false);
                    editor.apply();
                }
            }else{
                editor.putBoolean("is_sslSet", false);
                editor.apply();
            }
            MCryptResponse = "";
        }
        // Success is judged by the decrypted text alone; network errors, other statuses and
        // failures before decryption leave it empty and give false.
        if (!MCryptResponse.equalsIgnoreCase("")) {
            sessionKeySuccess = true;
        }
        return sessionKeySuccess;
    }


    /**
     * Instance version of the failure check used by screens and the sync tasks; true means show an
     * error rather than parse.
     */
    public boolean responseCheck(String Response) {

        return (Response == null
                || Response.equals("")
                || Response.equals("http_gateway_timeout")
                || Response.equals("http_client_timeout")
                || Response.equals("http_bad_gateway")
                || Response.equals("http_internal_error")
                || Response.equals("http_req_too_long")
                || Response
                .contains("failed to connect to www.vendor.example")
                || Response
                .contains("failed to connect to www.vendor.example")
                || Response
                .contains("Unable to resolve host"));

    }

    /**
     * Picks a title and message for a failure string into the static exception fields: HTTP code
     * strings map to resource texts, connect failures to a timeout text, and null, empty, Unable
     * to resolve host and anything unknown to a generic data connection error. It changes no view,
     * so it can run off the UI thread as the sync tasks do.
     */
    public void exceptionHandling_new(String Response) {
        if (Response == null) {
            exceptionTitle = "Message...!";
            exceptionMessage = "Data Connection Error";
        } else if (Response.equals("http_gateway_timeout")) {

            exceptionTitle = getResources().getString(R.string.networkErrorTitle);
            exceptionMessage = getResources().getString(R.string.networkErrorMessage);

        } else if (Response.equals("http_client_timeout")) {

            exceptionTitle = getResources().getString(R.string.socketErrorTitle);
            exceptionMessage = getResources().getString(R.string.socketErrorMessage);

        } else if (Response.equalsIgnoreCase("http_bad_gateway")) {
            exceptionTitle = getResources().getString(R.string.connectionTimeoutTitle);
            exceptionMessage = getResources().getString(R.string.connectionTimeoutMessage);

        } else if (Response.equalsIgnoreCase("http_internal_error")) {
            exceptionTitle = getResources().getString(R.string.server_issue_title);
            exceptionMessage = getResources().getString(R.string.server_issue_message);
        } else if (Response.equalsIgnoreCase("http_req_too_long")) {
            exceptionTitle = "Connection error";
            exceptionMessage = "Time out Connection error";
        } else if (Response.contains("failed to connect to www.vendor.example")
                || Response.contains("failed to connect to test.vendor.example")
                ) {

            exceptionTitle = "Connection timed out";
            exceptionMessage = "Connection timed out, Please Try Again";

        } else if (Response.contains("Unable to resolve host")) {

            exceptionTitle = "Message...!";
            exceptionMessage = "Data Connection Error";

        } else {
            exceptionTitle = "Message...!";
            exceptionMessage = "Data Connection Error";
        }
    }
    /**
     * Any message, whatever its content, shows the session-expired toast using the application
     * context set in onCreate.
     */
    private static class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            Toast.makeText(context, "Your session has expired. Please login again to proceed.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Second sync stage, started by LoadMakesModelsService: downloads the tracked yards and
     * inserts each into SyncDataBase. The progress dialog and database open on the UI thread
     * before the post; onPostExecute closes both and, when at least one yard arrived, marks sync
     * done and shows success.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadYards extends AsyncTask<Void, Integer, Void> {
        private HashMap<String, String> params;
        String Response = "";
        int status, yard_count = 0;
        JSONObject object;
        JSONArray yardsArray;
        SyncDataBase db;
        String from = "";
        /**
         * Its own progress dialog, separate from the activity's loading_progress field.
         */
        ProgressDialog loading_progress = null;

        LoadYards(String from) {
            super();
            this.from = from;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(AppConstants.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Loading Yard List ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            db = new SyncDataBase(AppConstants.this);
            db.open();
            params = new HashMap<>();
            params.put("action", getResources().getString(R.string.load_yards));
            params.put("employee_id", getUserName());
            params.put("repo_agent_id", AppConstants.getAgentID());
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            Response = performPostCall(AppConstants.this, params);
            // Failure text is prepared here in the background, and onPostExecute shows it after
            // checking the same response again.
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        yardsArray = object.getJSONArray("track_yards");
                        yard_count = yardsArray.length();
                        for (int i = 0; i < yardsArray.length(); i++) {
                            JSONObject object2 = yardsArray.getJSONObject(i);
                            YardDetailsPojo yDetails = new YardDetailsPojo();
                            yDetails.setYard_id(object2.getString("yard_id"));
                            yDetails.setYard_name(object2.getString("yard_name"));
                            yDetails.setYard_city(object2.getString("city"));
                            // lat and lon arrive as strings and are parsed; a value that is not a
                            // number throws, the catch below ends the loop, and yards inserted
                            // before it stay in the table.
                            yDetails.setYard_lat(Double.parseDouble(object2.getString("lat")));
                            yDetails.setYard_lon(Double.parseDouble(object2.getString("lon")));
                            db.insertYards(yDetails);
                        }
                    } else if (status == 2) {
                        // Status 2 and 8 both show the details text with the invalid_user tag,
                        // whose OK logs the user out.
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        db.close();
                        // Dialogs must be built on the UI thread, so the alert is posted there
                        // from the background thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                            }
                        });
                    } else if (status == 8) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        db.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                            }
                        });
                    } else {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        db.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertMessageDialog("Message...!", exceptionMessage, "");
                            }
                        });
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
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {
                // nothing
            } finally {
                loading_progress = null;
            }

            // The database is closed here for every outcome; the non-1 status branches close it
            // earlier as well.
            db.close();
            if (responseCheck(Response)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                // yard_count is set only on status 1, so an empty yard list or any other status
                // shows no success message and leaves sync_done as it was.
                if (yard_count > 0) {
                    saveSyncStatusIntoSaredPreference("y");
                    // From home the success dialog just closes; any other origin uses the sync
                    // tag, whose OK returns to HomeActivity.
                    if (from.equalsIgnoreCase("home")) {
                        alertMessageDialog("Success!", "Sync Done.", "");
                    } else {
                        alertMessageDialog("Success!", "Sync Done.", "sync");
                    }
                }
            }
        }
    }

    /**
     * First sync stage: downloads vehicle types with their makes, models and variants and inserts
     * each level into SyncDataBase, then starts LoadYards with the same origin tag. Failures and
     * statuses other than 1 follow the same rules as LoadYards.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadMakesModelsService extends AsyncTask<Void, Integer, Void> {
        private HashMap<String, String> params;

        JSONArray vehtypeArray;
        String Response = "";
        int status;
        SyncDataBase db;
        String from = "";
        JSONObject object;
        int loadMakesModelsCount;
        ProgressDialog loading_progress = null;

        public LoadMakesModelsService(String from) {
            this.from = from;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(AppConstants.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Loading Make Models Variants ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            db = new SyncDataBase(AppConstants.this);
            db.open();
            params = new HashMap<>();
            params.put("action", getResources().getString(R.string.load_makemodels));
            params.put("employee_id", getUserName());
            params.put("repo_agent_id", AppConstants.getAgentID());
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... arg0) {
            Response = performPostCall(AppConstants.this, params);
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        vehtypeArray = object.getJSONArray("list");
                        for (int i = 0; i < vehtypeArray.length(); i++) {
                            JSONObject object1 = vehtypeArray.getJSONObject(i);
                            JSONArray makesarray = object1.getJSONArray("makes");
                            // Overwritten for each vehicle type, so after the loop it holds the
                            // make count of the last type only, and LoadYards starts only when
                            // that count is above zero. With types having 5 and then 0 makes,
                            // yards are not loaded.
                            loadMakesModelsCount = makesarray.length();
                            for (int j = 0; j < makesarray.length(); j++) {
                                JSONObject object2 = makesarray.getJSONObject(j);
                                // One make name that arrives with a trailing space is stored
                                // without it, both as the make and as the make of its models, so
                                // lookups by the trimmed name match.
                                if (object2.getString("name").equalsIgnoreCase("Agri King ")) {
                                    db.insertMake("Agri King", object1.getString("vtype"));
                                } else {
                                    db.insertMake(object2.getString("name"), object1.getString("vtype"));
                                }
                                JSONArray modelsarray = object2.getJSONArray("models");
                                for (int k = 0; k < modelsarray.length(); k++) {
                                    JSONObject object3 = modelsarray.getJSONObject(k);
                                    if (object2.getString("name").equalsIgnoreCase("Agri King ")) {
                                        db.insertModels("Agri King", object3.getString("name"));
                                    } else {
                                        db.insertModels(object2.getString("name"), object3.getString("name"));
                                    }
                                    JSONArray varientsarray = object3.getJSONArray("variants");
                                    for (int l = 0; l < varientsarray.length(); l++) {
                                        JSONObject object4 = varientsarray.getJSONObject(l);
                                        // A variant with an empty name is stored as Others.
                                        if (object4.getString("name").equals("")) {
                                            db.insertVariants(object3.getString("name"), "Others");
                                        } else {
                                            db.insertVariants(object3.getString("name"), object4.getString("name"));
                                        }
                                    }
                                }
                            }
                        }
                    } else if (status == 2) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        db.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                            }
                        });
                    } else if (status == 8) {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        db.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                            }
                        });
                    } else {
                        exceptionTitle = getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        db.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertMessageDialog("Message...!", exceptionMessage, "");
                            }
                        });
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
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {
                // nothing
            } finally {
                loading_progress = null;
            }
            db.close();
            if (responseCheck(Response)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                // A good reply chains to LoadYards, so sync_done becomes y only after both stages
                // have loaded data.
                if (loadMakesModelsCount > 0) {
                    new LoadYards(from).execute();
                }
            }
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: UTF-8 encoded key=value pairs joined by &,
     * in HashMap order, which is not fixed. A null value skips its pair but not its separator, so
     * {a=1, b=null, c=2} can give a=1&&c=2.
     */
    private static String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            if (null != entry.getValue()) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }

        return result.toString();
    }

    /**
     * Turns an HTTP status into the text the response checks know: 200 gives ok, five error codes
     * get their own names, and every other code gives an empty string.
     */
    public static String urlResultCode(int response_code) {
        String code = "";
        switch (response_code) {
            case HttpsURLConnection.HTTP_OK:
                try {
                    code = "ok";
                } catch (Exception e) {
                }
                break;
            case HttpsURLConnection.HTTP_BAD_GATEWAY:
                try {
                    code = "http_bad_gateway";
                } catch (Exception e) {
                }
                break;
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                try {
                    code = "http_internal_error";
                } catch (Exception e) {
                }
                break;
            case HttpsURLConnection.HTTP_CLIENT_TIMEOUT:
                try {
                    code = "http_client_timeout";
                } catch (Exception e) {
                }
                break;
            case HttpsURLConnection.HTTP_GATEWAY_TIMEOUT:
                try {
                    code = "http_gateway_timeout";
                } catch (Exception e) {
                }
                break;
            case HttpsURLConnection.HTTP_REQ_TOO_LONG:
                try {
                    code = "http_req_too_long";
                } catch (Exception e) {
                }
                break;
        }
        return code;
    }

    /**
     * A placeholder entry followed by the years from the current one downwards, ending with the
     * first year above 1960; the placeholder sits at position 0, which validateSpn treats as
     * nothing chosen.
     */
    public ArrayList<String> getYears() {
        ArrayList<String> years = new ArrayList<>();
        years.add("--Select Mfg Year--");
        int Year;
        Date oDate = new Date(); // oDate is the date object
        // The device's default time zone decides which year counts as current.
        SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy"); // format object
        Year = Integer.parseInt(oDateFormat.format(oDate));
        for (int i = Year; i > 1960; i--) {
            years.add("" + i);
        }
        return years;
    }

    /**
     * After a real choice in the current spinner, opens the target's dropdown if the target still
     * shows its position 0 placeholder; nothing happens while the current spinner is on position
     * 0.
     */
    public void focusSpinner_onSpinnerDone(Spinner sCurrent, Spinner sTarget) {
        if (sCurrent.getSelectedItemPosition() != 0) {
            if (sTarget.getSelectedItemPosition() == 0) {
                sTarget.performClick();
            }
        }
    }

    /**
     * Reads a boolean under whatever key is passed, false when unset; saveOrientationFlag writes
     * only the orientation_flag key.
     */
    public static boolean getOrientationFlag(String from) {
        return preferences.getBoolean(from, false);
    }

    /**
     * True when both GPS and network location providers are on. Otherwise it reads the system
     * location mode: off asks Play services to show its enable dialog, any other mode except high
     * accuracy shows a dialog that leads to settings, and both return false. High accuracy with a
     * provider off still returns true.
     */
    public static boolean isLocation(final Activity ctx) {
        int locationMode = 0;
        boolean isLoc = true;
        boolean isOn = isGpsON(ctx);
        if (!isOn) {
            String message = "Please Enable Location Service";
            String message2 = "For better experience turn on location settings with HIGH ACCURACY mode";
            try {
                // Reads the setting through the static application context, not ctx.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // If the setting cannot be read, the enable dialog is requested here, and since
                // locationMode stays 0, which is LOCATION_MODE_OFF, it is requested a second time
                // below.
                e.printStackTrace();
                location_services(ctx);
            }
            if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    location_services(ctx);
                } else {
                    alertMessageLocation(ctx, message, message2);
                }
                isLoc = false;
            }
        }
        return isLoc;
    }

    /**
     * Asks Play services whether current settings meet both a high accuracy and a balanced
     * request. When they can be fixed, the system dialog opens and its answer reaches ctx's
     * onActivityResult with REQUEST_CHECK_SETTINGS; other failures, and failures to show the
     * dialog, are ignored.
     */
    public static void location_services(final Activity ctx) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        mLocationRequestHighAccuracy = new LocationRequest();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestBalancedPowerAccuracy = new LocationRequest();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequestHighAccuracy);
        builder.addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        SettingsClient client = LocationServices.getSettingsClient(ctx);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(ctx, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {

                            } catch (ClassCastException e) {

                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Same check for this activity, so the answer reaches this class's onActivityResult, which
     * opens location settings on cancel.
     */
    public void location_services() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequestHighAccuracy = new LocationRequest();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestBalancedPowerAccuracy = new LocationRequest();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequestHighAccuracy);
        builder.addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(AppConstants.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {

                            } catch (ClassCastException e) {

                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Static dialog whose button opens location settings; NEW_TASK lets mActivity be any Context.
     * It is sized to six sevenths of the screen width and four fifths of its height, e.g.
     * 1080x2340 pixels gives 925x1872.
     */
    public static void alertMessageLocation(final Context mActivity,
                                            String title, String message) {
        final Dialog myDialog = new Dialog(mActivity, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        final AppCompatTextView alertTitle = myDialog
                .findViewById(R.id.CTE_alert_title);
        final AppCompatTextView textMsg = myDialog
                .findViewById(R.id.CTE_alert_text);

        alertTitle.setText(title);
        textMsg.setText(message);
        Button ok = myDialog
                .findViewById(R.id.CTE_btn_ok);
        ok.setText("Go to Settings");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(myIntent);
                myDialog.dismiss();
            }
        });

        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        myDialog.getWindow().setLayout(width * 6 / 7, height * 4 / 5);

        myDialog.show();
    }

    /**
     * True only when both the network and the GPS provider are enabled; either one alone gives
     * false.
     */
    public static boolean isGpsON(Context ctx) {
        boolean isGPSon = false;
        boolean isNetworkon = false;
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            isNetworkon = true;
        }
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isGPSon = true;
        }
        return isGPSon && isNetworkon;
    }

    public void saveAgencyName(String agency_name_head) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("agency_name", agency_name_head);
        editor.apply();
    }

    public void saveUserNameSaredPreference(String user_name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_name", user_name);
        editor.apply();
    }

    /**
     * Stores whether the next request for a permission counts as the first, keyed by the
     * lower-case name checkPermission receives, such as camera.
     */
    public void firstTimeAskingPermission(String permission, boolean isFirstTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(permission, isFirstTime);
        editor.apply();
    }

    /**
     * Defaults to true, so a permission never asked for before is treated as a first request.
     */
    public boolean isFirstTimeAskingPermission(String permission) {
        return preferences.getBoolean(permission, true);
    }

    public void savePhoneNoIntoSaredPreference(String phone_no) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phone_no", phone_no);
        editor.apply();
    }

    public void saveStateSharedPreference(String state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("state", state);
        editor.apply();
    }

    public static void setQuickCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("quick_count", count);
        editor.apply();
    }

    /**
     * 5 when no count was stored.
     */
    public int getQuickCount() {
        return preferences.getInt("quick_count", 5);
    }

    public static void saveNewversion_NoticeFromSharedPreference(
            int newversion_notice) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("newversion_notice", newversion_notice);
        editor.apply();
    }

    /**
     * 3 when nothing was stored.
     */
    public int getNewversion_NoticeFromSharedPreference() {
        return preferences.getInt("newversion_notice", 3);
    }

    public static void saveListingCount(int listing_Count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("listingCount", listing_Count);
        editor.apply();
    }

    public static void saveHelpline(String helpline) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("helpline", helpline);
        editor.apply();
    }

    /**
     * Falls back to a built-in number when saveHelpline never ran; the helpline dialog dials only
     * numbers of 10 or more characters.
     */
    public String getHelpline() {
        return preferences.getString("helpline", "01234567890");
    }

    public int getListingCount() {
        return preferences.getInt("listingCount", 0);
    }
    public static void saveListingCountP(int listing_Count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("listingCountP", listing_Count);
        editor.apply();
    }

    public static void saveDraftCount(int listing_Count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("draftcount", listing_Count);
        editor.apply();
    }

    public int getListingCountP() {
        return preferences.getInt("listingCountP", 0);
    }

    public int getDraftCount() {
        return preferences.getInt("draftcount", 0);
    }

    public static String getAgencyName() {
        return preferences.getString("agency_name", "");
    }

    public static String getUserName() {
        return preferences.getString("user_name", "");
    }

    /**
     * Sent as repo_agent_id with every request; empty when never stored.
     */
    public static String getAgentID() {
        return preferences.getString("agent_id", "");
    }

    /**
     * Session key for the encrypted calls; empty after logout, when encryption is emptied too and
     * performPostCall goes plain.
     */
    public static String getDyn_key() {
        return preferences.getString("dyn_key", "");
    }

    public static void setDyn_key(String dyn_key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("dyn_key", dyn_key);
        editor.apply();
    }

    /**
     * performPostCall compares this to Yes, case-sensitive, to pick the encrypted path.
     */
    public static String getEncryption() {
        return preferences.getString("encryption", "");
    }

    public static void setEncryption(String encryption) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("encryption", encryption);
        editor.apply();
    }

    public static String getPhoneNo() {
        return preferences.getString("phone_no", "");
    }

    public static int getNewVersion() {
        return preferences.getInt("newversion", 3);
    }

    public static String getState() {
        return preferences.getString("state", "");
    }

    public static String getCity() {
        return preferences.getString("city", "");
    }

    public static String getCtExecFromSharedPreference() {
        return preferences.getString("ct_exec", "");
    }

    public static String getZone() {
        return preferences.getString("zone", "");
    }

    /**
     * Reads the value a form view shows, trimmed, with an empty string for null or unlisted views.
     * A spinner at position 0 gives an empty string, a SeekBar its progress as text, and a
     * CheckBox its label, not its checked state.
     */
    public static String getViewData(View view) {
        String data = "";
        if (view != null && view instanceof AppCompatEditText) {
            data = ((AppCompatEditText) view).getText().toString();
        } else if (view != null && view instanceof Spinner) {
            Spinner spnr = (Spinner) view;
            if (spnr.getSelectedItemPosition() != 0) {
                data = spnr.getSelectedItem().toString();
            }
        } else if (view != null && view instanceof SeekBar) {
            data = ((SeekBar) view).getProgress() + "";
        } else if (view != null && view instanceof CheckBox) {
            data = ((CheckBox) view).getText().toString();
        } else if (view != null && view instanceof DatePicker) {
            DatePicker dp = (DatePicker) view;
            // DatePicker months start at 0, so 1 is added, and month and day are zero-padded:
            // month index 2 and day 5 give YYYY-03-05.
            int month = dp.getMonth() + 1;
            int day = dp.getDayOfMonth();
            String md = month < 10 ? "0" + month : month + "";
            String dd = day < 10 ? "0" + day : day + "";
            data = dp.getYear() + "-" + md + "-" + dd;
        } else if (view != null && view instanceof AppCompatButton) {
            data = ((AppCompatButton) view).getText().toString();
        } else if (view != null && view instanceof AppCompatTextView) {
            data = ((AppCompatTextView) view).getText().toString();
        }
        return data.trim();
    }

    /**
     * Returns true when the spinner has no real choice, position 0 or -1; true means the field
     * needs attention, not that it is valid.
     */
    public boolean validateSpn(Spinner spinner) {
        boolean isValid = false;
        if (spinner.getSelectedItemPosition() <= 0) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Same sense as validateSpn: true when the text is empty after trimming.
     */
    public boolean validateET(AppCompatEditText editText) {
        boolean isValid = false;
        if (editText.getText().toString().trim().length() == 0) {
            isValid = true;
        }
        return isValid;
    }

    public boolean validateTV(AppCompatTextView textView) {
        boolean isValid = false;
        if (textView.getText().toString().trim().length() == 0) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.625 is 26.25,
     * giving 26; at density 1.5 it is 15.
     */
    public static int dpToPx(int dp, Context context) {
        float density;
        density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Maps the screen density bucket to a number from 1 for ldpi up to 6 for xxxhdpi; densities
     * between buckets, such as 420 dpi, fall to the default 3.
     */
    public int getImageDensity() {
        int device_density = getResources().getDisplayMetrics().densityDpi;
        switch (device_density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return 2;
            case DisplayMetrics.DENSITY_HIGH:
                return 3;
            case DisplayMetrics.DENSITY_XHIGH:
                return 4;
            case DisplayMetrics.DENSITY_XXHIGH:
                return 5;
            case DisplayMetrics.DENSITY_XXXHIGH:
                return 6;
            case DisplayMetrics.DENSITY_LOW:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Update prompt that cannot be cancelled; from 1 hides Update Later so only updating remains.
     * Update Now tries the Play Store app through a market link and falls back to the web page
     * when no app can open it.
     */
    public void alertMessageDialog_Update(String title, String message, int from) {
        final Dialog myDialog = new Dialog(this, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_dialog_with_ok_cancel);
        myDialog.setCancelable(false);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final AppCompatTextView alertTitle = myDialog
                .findViewById(R.id.CTE_alert_title);
        final AppCompatTextView textMsg = myDialog
                .findViewById(R.id.CTE_alert_text);
        alertTitle.setText(title);
        textMsg.setText(message);
        Button ok = myDialog
                .findViewById(R.id.CTE_btn_ok);
        Button cancel = myDialog
                .findViewById(R.id.CTE_btn_cancel);
        ok.setText("Update Now");
        cancel.setText("Update Later");
        if (from == 1) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                // Uses the static application context, which needs NEW_TASK to start an activity.
                final String appPackageName = context.getPackageName();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Lowercase hexadecimal MD5 of the UTF-8 bytes, always 32 characters; null only if the
     * platform offers no MD5.
     */
    public String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                // OR with 0x100 forces three hex digits and substring keeps the last two, so
                // leading zeros survive: byte 0x0A becomes 10a, then 0a.
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public void saveCameraFlash(String type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("flash", type);
        editor.apply();
    }

    public static String getCameraFlash() {
        return preferences.getString("flash", "");
    }

    public void saveOrientationFlag(boolean orientation_flag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("orientation_flag", orientation_flag);
        editor.apply();
    }

    /**
     * Static GPS prompt that cannot be cancelled; YES opens the system location settings as a new
     * task, NO only closes.
     */
    public static void showSettingsAlert(final Context context) {
        final Dialog myDialog = new Dialog(context, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_dialog_with_ok_cancel);
        myDialog.setCancelable(false);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final AppCompatTextView alertTitle = myDialog
                .findViewById(R.id.CTE_alert_title);
        final AppCompatTextView textMsg = myDialog
                .findViewById(R.id.CTE_alert_text);
        alertTitle.setText("Use Location?");
        textMsg.setText("AssetSecure App requires your location to understand where the Repo Case was submitted from.\n \n" +
                "Please enable GPS");
        Button ok = myDialog
                .findViewById(R.id.CTE_btn_ok);
        Button cancel = myDialog
                .findViewById(R.id.CTE_btn_cancel);
        ok.setText("YES");
        cancel.setText("NO");

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows at most one
     * popup, none while another is open, and returns false: the explaining popup when Android
     * suggests a rationale or on the first request, and the settings popup once the permission was
     * asked for before and Android no longer suggests a rationale.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission(String from, String permissionFor) {
        int requestCode = 0;
        String[] myPermission = {""};
        // An unknown from value keeps an array holding an empty name and request code 0.
        switch (from) {
            case "LOCATION":
                myPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestCode = REQUEST_CODE_ASK_LOCATION_PERMISSIONS;
                break;
            case "STORAGE":
                myPermission =new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestCode = REQUEST_CODE_ASK_STORAGE_PERMISSIONS;
                break;
            case "CAMERA":
                myPermission = new String[]{Manifest.permission.CAMERA};
                requestCode = REQUEST_CODE_ASK_CAMERA_PERMISSIONS;
                break;
        }

        if ((ContextCompat.checkSelfPermission(AppConstants.this,
                myPermission[0]) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, myPermission[0])) {
                if(isPermissionPopup)
                    showPermissionPopup(permissionFor, from, myPermission[0], requestCode);
                return false;
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, myPermission[0])) {
                // The first-request flag is keyed by permissionFor and set false by
                // showPermissionPopup when the request is actually made.
                if (isFirstTimeAskingPermission(permissionFor)) {
                    if(isPermissionPopup)
                        showPermissionPopup(permissionFor, from, myPermission[0], requestCode);
                } else {
                    if(isPermissionPopup)
                        showPermissionPopup(permissionFor + "Never", from, myPermission[0], requestCode);
                }
                return false;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Explains a permission and acts on OK: a name ending in Never offers a SETTINGS button that
     * opens this app's details page, otherwise OK requests the permission with the given request
     * code and records it as asked.
     */
    private void showPermissionPopup(final String permissionRequired, String from, final String myPermission, final int requestCode) {
        String title = "";
        String message = "";
        String button = "OK";
        if (permissionRequired.contains("Never")) {
            message = "You have denied the required permission " + from + " for this action. To use AssetSecure app, please open settings, go to permissions and allow them.";
            button = "SETTINGS";
            title = "Permission Required";
        } else {
            // Titles and messages exist only for storage, camera and location; any other name gets
            // an empty title and message.
            switch (permissionRequired) {
                case "storage":
                    title = "Storage Access Needed";
                    message = "We require storage access so that you can upload images against your listings.";
                    break;
                case "camera":
                    title = "Camera Access Needed";
                    message = "We require camera access so that you can capture images against your listings.";
                    break;
                case "location":
                    title = "Location Access Needed";
                    message = "AssetSecure App requires your location to understand the nearest yard from your location.";
                    break;
            }
        }
        // The title is coloured red through an HTML font tag passed to fromhtml.
        AlertDialog builder = new AlertDialog.Builder(this)
                .setTitle(fromhtml("<font color=\"#CC0000\">" + title + "</font>"))
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionRequired.contains("Never")) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(AppConstants.this, new String[]{myPermission}, requestCode);
                            firstTimeAskingPermission(permissionRequired, false);
                        }
                        isPermissionPopup=true;
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isPermissionPopup=true;
                    }
                })
                .setCancelable(false)
                .create();
        builder.show();
        // Cleared after show; the popup is not cancelable, so only its two buttons set the flag
        // back.
        isPermissionPopup=false;
    }

    /**
     * Same as fromHtml but reached through an instance.
     */
    public Spanned fromhtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Overload for any object; a String argument still picks the String version at compile time,
     * which also rejects blank text and the word null.
     */
    public boolean isNotNull(Object txt) {
        return txt != null;
    }
}
