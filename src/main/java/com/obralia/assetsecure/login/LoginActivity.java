/*
 * Runs the login screen. It validates the agency, employee and phone input, then posts them with
 * the saved coordinates through the LoginService background task. On a status of 1 it stores the
 * user details and opens OtpActivity. onCreate records the device position in shared preferences
 * so LoginService can read it back, and it calls initialize before touching the input fields. A
 * server version notice diverts the reply into alertMessageDialog_Update, whose later button
 * resumes the same status handling. The draft count read from SyncDataBase limits the quick
 * repossession path, labels its button and guards the back button.
 */
package com.obralia.assetsecure.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.constants.KeyPinStore;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.newCase.PreRepoActivity;
import com.obralia.assetsecure.pojo.QuickListingPojo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AppConstants, whose shared preferences, dialog helpers and fields (exceptionTitle,
 * exceptionMessage, internal_error, context) this activity uses throughout.
 */
public class LoginActivity extends AppConstants {

    /**
     * Input views bound in initialize. Each login tap copies their text into the three string_
     * fields, and those copies, not the views, feed LoginService, the OTP hand-off and the update
     * dialog.
     */
    AppCompatEditText employeeId,agency_name,phoneNo;
    AppCompatButton buttonLogin,quick_repo;
    AppCompatTextView footer;
    SyncDataBase db;
    String string_employeeId,string_agency_name,string_phoneNo;
    /**
     * Position read in onCreate. Both stay 0 when permission is missing or no fix is available;
     * the copy in shared preferences is the one LoginService sends.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Created only when the location permission check passes, so it stays null otherwise.
     */
    private AppLocationService appLocationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // One helper per activity. Each draft read below opens and closes it around the single
        // query.
        db = new SyncDataBase(this);
        // Coordinates are written only when permission is granted. With location on and a fix, the
        // fix is saved; with location off, 0 is saved for both; with location on but no fix,
        // whatever was saved before is left in place.
        if (checkPermission("LOCATION", "location")) {
            appLocationService = new AppLocationService(this);
            if (isLocation(this)) {
                if (appLocationService.isLocationAvailable()) {
                    latitude = appLocationService.getLatitude();
                    longitude = appLocationService.getLongitude();
                    // Saved as strings because LoginService later sends them as string parameters.
                    saveLatIntoSharedPreference(latitude+"");
                    saveLongIntoSharedPreference(longitude+"");
                }
            } else {
                saveLatIntoSharedPreference(0+"");
                saveLongIntoSharedPreference(0+"");
            }
        }
        // Only when both flags are set does it load the key store for the login context into
        // HomeActivity and reset HomeActivity.count. A failure is printed, and the screen carries
        // on without it.
        if(AppConstants.preferences.getBoolean("is_sslSet", false) && AppConstants.preferences.getBoolean("is_pinning", false)) {
            try {
                HomeActivity.keystore = KeyPinStore.getInstance(getApplicationContext(), "login");
                HomeActivity.count = 0;
                AppConstants.editor.putBoolean("is_sslSet", true);
                AppConstants.editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before the intent check below, which writes into the views this method binds.
        initialize();
        Intent intent = getIntent();
        // Returning from OtpActivity refills the three fields from the extras and raises the
        // keyboard on the phone field so the number can be corrected.
        if(intent!=null && "OtpActivity".equals(intent.getStringExtra("from"))){

            agency_name.setText(intent.getStringExtra("agency_name"));
            employeeId.setText(intent.getStringExtra("employee_id"));
            phoneNo.setText(intent.getStringExtra("phone"));
            phoneNo.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // An app code is generated on the first launch that finds none saved, and kept from then
        // on.
        if(AppConstants.getAppCodeFromSharedPreference().length()==0)
            saveAppCodeIntoSaredPreference(getRandomNumber());
    }

    /**
     * Binds the views, wires both buttons, builds the helpline footer and labels the quick repo
     * button with the number of saved drafts.
     */
    public void initialize(){

        employeeId = findViewById(R.id.login_employeeId);
        agency_name = findViewById(R.id.login_agency_name);
        phoneNo = findViewById(R.id.login_phoneNo);
        buttonLogin = findViewById(R.id.login_button);
        footer = findViewById(R.id.login_footer);
        quick_repo = findViewById(R.id.quick_button);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Connectivity is checked before any field, so offline taps never reach validation.
            if(!isConnectingToInternet())
                alertMessageDialog("No Internet Connection", "Please check your internet connectivity and try again!","");
            else {
                string_agency_name = agency_name.getText().toString();
                string_employeeId = employeeId.getText().toString();
                string_phoneNo = phoneNo.getText().toString();
                // Checks run in order and stop at the first failure. Agency and employee IDs need
                // at least 3 non-blank characters, and the phone needs at least 10 characters
                // starting with 6 to 9. For example, 9876543210 passes, while 5876543210 fails
                // only on the last check.
                if (string_agency_name.trim().equals("")) {
                    alertMessageDialog(getResources().getString(R.string.alert), "Please Enter the Agency ID", "");
                } else if (string_agency_name.trim().length() < 3) {
                    alertMessageDialog(getResources().getString(R.string.alert), "Agency Name must be atleast 3 characters long", "");
                } else if (string_employeeId.trim().equals("")) {
                    alertMessageDialog(getResources().getString(R.string.alert), "Please Enter the Employee ID", "");
                } else if (string_employeeId.trim().length() < 3) {
                    alertMessageDialog(getResources().getString(R.string.alert), "Employee ID must be atleast 3 characters long", "");
                } else if (string_phoneNo.trim().equalsIgnoreCase("")) {
                    alertMessageDialog(getResources().getString(R.string.alert), "Please Enter Registered Phone Number", "");
                } else if (string_phoneNo.length() < 10) {
                    alertMessageDialog(getResources().getString(R.string.alert), "Phone Number must be 10 digits long", "");
                } else if (string_phoneNo.charAt(0) != '6' && string_phoneNo.charAt(0) != '7' && string_phoneNo.charAt(0) != '8' && string_phoneNo.charAt(0) != '9') {
                    alertMessageDialog(getResources().getString(R.string.alert), "Please Enter Correct Phone number", "");
                } else {
                    // A new task instance is created on every tap, since an AsyncTask can be
                    // executed only once.
                    new LoginService().execute();
                }
            }
            }
        });

        quick_repo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With location off nothing happens. Otherwise the draft count is compared with
                // the allowed quick count: with a limit of 3, three saved drafts show the alert,
                // while two open PreRepoActivity.
                if(isLocation(LoginActivity.this)){
                    Intent intent;
                    db.open();
                    List<QuickListingPojo> quickData = db.getQuickData();
                    db.close();
                    if(quickData.size() >= getQuickCount()){
                        alertMessageDialog(getResources().getString(R.string.alert),"Only "+getQuickCount()+" cases can be repossessed at a time without login. Please login to continue.","");
                    }
                    else{
                        // Marked as coming from login, and this screen finishes so it is not kept
                        // behind PreRepoActivity.
                        intent = new Intent(LoginActivity.this,PreRepoActivity.class);
                        intent.putExtra("from","login");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
                        finish();
                    }
                }
            }
        });

        // Builds the text "Please call on <helpline> for any login issues." with only the helpline
        // red, bold and tappable. Any exception leaves the footer as the layout set it.
        try{
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString ss1 = new SpannableString("Please call on" +" "+ " ");
            ss1.setSpan(new StyleSpan(Typeface.NORMAL), 0, 15,0);
            spannableStringBuilder.append(ss1);

            final String mobile_number = getHelpline();
            SpannableString ss2 = new SpannableString(mobile_number);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A helpline shorter than 10 characters opens no dialer and shows an alert
                    // instead.
                    if(mobile_number.length() >= 10) {
                        String number = "tel:" + mobile_number;
                        // ACTION_DIAL only fills the dialer with the number; the user still has to
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(number));
                        startActivity(intent);
                    }
                    else
                        alertMessageDialog(getResources().getString(R.string.alert),"Invalid Toll Free Number","");
                }
            };
            ss2.setSpan(new ForegroundColorSpan(Color.RED), 0, mobile_number.length(),0);
            ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, mobile_number.length(),0);
            ss2.setSpan(clickableSpan, 0, mobile_number.length(),0);
            spannableStringBuilder.append(ss2);

            SpannableString ss3 = new SpannableString(" for any login issues."+" ");
            ss3.setSpan(new StyleSpan(Typeface.NORMAL), 0, 22,0);
            spannableStringBuilder.append(ss3);
            // Without LinkMovementMethod, the ClickableSpan in the TextView would not receive
            // taps.
            footer.setMovementMethod(LinkMovementMethod.getInstance());
            footer.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The draft count is taken once here. Two drafts give the label QUICK REPO ( 2 ), and with
        // none the layout text is kept.
        db.open();
        List<QuickListingPojo> quickData = db.getQuickData();
        db.close();
        if(quickData.size() > 0){
            quick_repo.setText("QUICK REPO"+" ( "+quickData.size()+" )");
        }
    }

    /**
     * Sends the authentication request off the main thread and routes the reply. A failed response
     * goes to an alert, a version notice to the update dialog, status 1 to OtpActivity, and any
     * other status to an error alert after Clear_Login.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoginService extends AsyncTask<Void,Integer,Void> {

        /**
         * Filled in onPreExecute on the main thread, so it is complete before doInBackground reads
         * it.
         */
        private HashMap<String, String> params;
        String Response="",url="";
        int status;
        int newversion;
        /**
         * Non-cancelable spinner shown for the whole request and released in onPostExecute.
         */
        ProgressDialog loading_progress = null;
        JSONObject  object;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading_progress = new ProgressDialog(LoginActivity.this);
            loading_progress.setTitle("Authenticating");
            loading_progress.setMessage("Checking your Mobile Number");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            // Values come from the string_ fields captured on the tap and from the coordinates
            // saved in onCreate.
            params = new HashMap<>();
            params.put("mobile", string_phoneNo);
            params.put("employee_id", string_employeeId);
            params.put("agency_id", string_agency_name);
            params.put("app_latitude",AppConstants.getLatFromSharedPreference());
            params.put("app_longitude",AppConstants.getLongFromSharedPreference());
            params.put("action",getResources().getString(R.string.authenticate));

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params1) {

            // Only the network call and the failure check run here; every view change waits for
            // onPostExecute.
            Response = otpLogin(LoginActivity.this,params);
                // onPostExecute repeats this same check on Response to decide whether to show the
                // error dialog.
                if(responseCheck(Response))
                    exceptionHandling_new(Response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                // Dismiss errors are swallowed and the reference is cleared either way, so the
                // reply is still handled.
                if(loading_progress!=null && loading_progress.isShowing())
                    loading_progress.dismiss();
            }catch (Exception e){}
            finally {
                loading_progress=null;
            }
            if(responseCheck(Response))
                alertMessageDialog(exceptionTitle,exceptionMessage,"");
            else {
                try {
                    // A missing key or an unparsable body lands in the catch below with the
                    // generic internal error, possibly after some preferences were already saved.
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    newversion = object.getInt("newversion_notice");
                    AppConstants.saveNewversion_NoticeFromSharedPreference(newversion);
                    // The saved notice is read back, and any value other than 3 opens the update
                    // dialog. The object goes along so the later button can still act on the
                    // status.
                    if (getNewversion_NoticeFromSharedPreference() != 3){
                        alertMessageDialog_Update("New Version Notice", "A new version of the Asset Secure has been launched. \n\n" +
                                "Download it from the Google Playstore now.\n",getNewversion_NoticeFromSharedPreference(),object);
                    }else {
                        // On status 1, the phone number is stored through
                        // savePhoneNoIntoSaredPreference, together with the employee ID, agency
                        // name, quick count and terms flag, before OtpActivity opens.
                        if (status == 1) {
                            saveUserNameSaredPreference(string_employeeId);
                            savePhoneNoIntoSaredPreference(string_phoneNo);
                            saveAgencyName(string_agency_name);
                            // quick_count is stored here; onClick later compares the number of
                            // saved drafts with getQuickCount before allowing another quick repo.
                            setQuickCount(object.getInt("quick_count"));

                            editor = preferences.edit();
                            // A tnc value of 1 sets tnc_shown true; any other value sets it false.
                            if (object.getInt("tnc") == 1) {
                                editor.putBoolean("tnc_shown", true);
                            }
                            else {
                                editor.putBoolean("tnc_shown", false);
                            }
                            editor.putString("tnc_text", object.getString("tnc_text"));
                            editor.apply();

                            Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                            intent.putExtra("agency_name", string_agency_name);
                            intent.putExtra("number", string_phoneNo);
                            intent.putExtra("name", string_employeeId);
                            intent.putExtra("from", "login");
                            intent.putExtra("key", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        } else {
                            // Status 3 joins every validation description, each ending in a
                            // newline, so two errors A and B give "A\nB\n". Other statuses use
                            // details as it is.
                            if (status == 3) {
                                JSONObject temp_object = object.getJSONObject("validationErrors");
                                JSONArray jsonArray = temp_object.getJSONArray("validationerror");
                                exceptionMessage = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp2_object = jsonArray.getJSONObject(i);
                                    exceptionMessage = exceptionMessage + temp2_object.getString("description") + "\n";
                                }
                            } else {
                                exceptionMessage = object.getString("details");
                            }
                            // Clear_Login runs before the alert, and the login_val tag is passed
                            // to the dialog helper.
                            Clear_Login();
                            alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "login_val");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertMessageDialog(getResources().getString(R.string.alert), internal_error,"");
                }
            }
        }
    }

    /**
     * Shows the version notice with an Update Now button that opens the store and an Update Later
     * button that continues login from the saved response. A decision of 1 hides Update Later, so
     * the notice cannot be skipped.
     */
    public void alertMessageDialog_Update(String title,String message,int decision,final JSONObject object){
        final  Dialog Dialog = new Dialog(this,R.style.ThemeDialogCustom);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.custom_dialog_with_ok_cancel);
        Dialog.setCancelable(false);

        Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView txt_title = Dialog.findViewById(R.id.CTE_alert_title);
        TextView txt_text = Dialog.findViewById(R.id.CTE_alert_text);
        txt_title.setText(title);
        txt_text.setText(message);
        Button btn_ok = Dialog.findViewById(R.id.CTE_btn_ok);
        Button btn_cancel = Dialog.findViewById(R.id.CTE_btn_cancel);
        btn_ok.setText("Update Now");
        btn_cancel.setText("Update Later");

        if(decision == 1)
            btn_cancel.setVisibility(View.GONE);
        else
            btn_cancel.setVisibility(View.VISIBLE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
                // Tries the store app's market URI first, and falls back to the store web page
                // when no app handles it.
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
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog.dismiss();
                try{
                    // Repeats the status routing of onPostExecute. This path saves only the
                    // employee ID, phone and agency name before opening OtpActivity, and its alert
                    // carries no tag.
                    int status = object.getInt("status");
                    if (status == 1) {
                        saveUserNameSaredPreference(string_employeeId);
                        savePhoneNoIntoSaredPreference(string_phoneNo);
                        saveAgencyName(string_agency_name);
                        Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                        intent.putExtra("agency_name", string_agency_name);
                        intent.putExtra("number", string_phoneNo);
                        intent.putExtra("name", string_employeeId);
                        intent.putExtra("from", "login");
                        intent.putExtra("key", true);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    } else {
                        if(status == 3){
                            JSONObject temp_object = object.getJSONObject("validationErrors");
                            JSONArray jsonArray = temp_object.getJSONArray("validationerror");
                            exceptionMessage = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp2_object = jsonArray.getJSONObject(i);
                                exceptionMessage = exceptionMessage + temp2_object.getString("description")+"\n";
                            }
                        }else {
                            exceptionMessage = object.getString("details");
                        }
                        Clear_Login();
                        alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Internal error. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Dialog.show();

    }

    @Override
    public void onBackPressed() {

        // When drafts exist, the back press shows a warning tagged pre_login instead of leaving.
        db.open();
        List<QuickListingPojo> quickData = db.getQuickData();
        db.close();
        if(quickData.size() > 0)
            alertMessageDialog(getResources().getString(R.string.alert),"Repo case already exists in draft. Going back will remove it. Please login and complete it.","pre_login");
        else {
            // A second press within 2000 ms of the first sends the user to the home screen and
            // finishes this activity.
            if (doubleBackToExitPressedOnce) {
                Intent MyIntent = new Intent(Intent.ACTION_MAIN);
                MyIntent.addCategory(Intent.CATEGORY_HOME);
                MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(MyIntent);
                finish();
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press back again to Exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so two presses 3 seconds apart each just show the
            // toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Set by the first back press and cleared by the delayed runnable; the next back press reads
     * it.
     */
    boolean doubleBackToExitPressedOnce = false;
}
