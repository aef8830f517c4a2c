/*
 * Runs the one-time-password step of login for the agency, employee id and phone number passed in
 * the launching intent. It starts the SMS Retriever, registers a receiver for the retrieved SMS
 * and runs a 45-second countdown; the code arrives either from the SMS or typed by hand. When the
 * field holds six characters, OTPService sends the code, and a successful reply stores the login
 * flags in shared preferences. Failed checks raise the static captch_count, and from three
 * failures on, a math captcha must be solved before Submit sends again. The resend link runs
 * LoginService to request a new code, and the receiver is unregistered when the code arrives, on
 * the edit link or on back press.
 */
package com.obralia.assetsecure.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.App_cte;
import com.obralia.assetsecure.constants.Captcha;
import com.obralia.assetsecure.constants.MathCaptcha;
import com.obralia.assetsecure.utils.MySession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Extends AppConstants, which supplies the request helpers (otpLogin, otpCheck, responseCheck),
 * the dialogs and the preference savers called here without qualification.
 */
public class OtpActivity extends AppConstants implements MySMSBroadcastReceiver.OTPReceiveListener {
    Intent intent;
    AppCompatImageView captcha_image;
    /**
     * Set true only by the text watcher when six characters are reached, and reset by the OK
     * button of alertMessageDialog_otp, so Submit sends nothing until a full code has been entered
     * at least once since the last failure.
     */
    Boolean validation_flag = false;
    boolean manual_entry;
    LinearLayout lay_clicklinks;
    /**
     * Shared between the text watcher, the Submit handler and OTPService.onPreExecute, which reads
     * it to build both the request and the derived key.
     */
    private String otp_val = "";
    String string_employeeId, string_agencyName, string_phoneNo;
    AppCompatTextView txt_resend, txt_timer, txt_timeout, txt_enter_manually, txt_phone_number;
    private AppCompatTextView pay_otp_waiting_txt;
    private RelativeLayout rel_clock;
    AppCompatTextView editNumber;
    private AppCompatEditText et_otp, enter_captcha;
    AppCompatButton submit;
    private boolean otpflag, manualotpflag;
    /**
     * Static, so the failure count carries over to later instances of this activity in the same
     * process; it is reset to 0 only after a successful check whose details are "OK".
     */
    public static int captch_count;
    private LinearLayout captcha_layout;
    SharedPreferences slogin;
    SharedPreferences.Editor sedit;
    Boolean captchaShowflag = false;
    public Captcha c;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Set to null after the SMS code arrives, which lets later unregister calls be skipped.
     */
    private MySMSBroadcastReceiver myReceiver = new MySMSBroadcastReceiver();
    /**
     * Null whenever no countdown is running, so the timeout paths and OTPService cancel and reset
     * the clock only once.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        intent = getIntent();
        string_agencyName = intent.getStringExtra("agency_name");
        string_employeeId = intent.getStringExtra("name");
        string_phoneNo = intent.getStringExtra("number");
        captcha_layout = findViewById(R.id.captcha_layout);
        captcha_image = findViewById(R.id.captcha);
        enter_captcha = findViewById(R.id.enter_captcha);
        txt_timer = findViewById(R.id.txt_timer);
        txt_phone_number = findViewById(R.id.txt_mobile_number);
        txt_phone_number.setText(string_phoneNo);
        pay_otp_waiting_txt = findViewById(R.id.pay_otp_waiting_txt);
        rel_clock = findViewById(R.id.rel_clock);
        txt_resend = findViewById(R.id.txt_resend);
        txt_enter_manually = findViewById(R.id.txt_enter_manually);
        txt_timeout = findViewById(R.id.txt_timeout);
        et_otp = findViewById(R.id.et_otp);
        submit = findViewById(R.id.otp_submit);
        lay_clicklinks = findViewById(R.id.lay_clicklinks);
        editNumber = findViewById(R.id.otp_edit);
        slogin = PreferenceManager.getDefaultSharedPreferences(this);
        // Resets the view to the waiting state and starts the countdown; with false, no new code
        // is requested.
        otpCode(false);
        startSMSListener();
        myReceiver.initOTPListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Registered through App_cte.context rather than this activity, so every unregister call
        // also goes through App_cte.context.
        App_cte.context.registerReceiver(myReceiver, intentFilter);
        editNumber.setText(Html.fromHtml("<u>Edit</u>"));
        txt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpCode(true);
            }
        });
        txt_enter_manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_otp.setVisibility(View.VISIBLE);
                manual_entry = true;
            }
        });
        editNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(OtpActivity.this, LoginActivity.class);
                intent1.putExtra("from", "OtpActivity");
                intent1.putExtra("employee_id", string_employeeId);
                intent1.putExtra("phone", string_phoneNo);
                intent1.putExtra("agency_name", string_agencyName);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // After onOTPReceived the receiver is null; unregistering a receiver that is no
                // longer registered would throw IllegalArgumentException.
                if (myReceiver != null) {
                    App_cte.context.unregisterReceiver(myReceiver);
                }
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
        listen();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field again because the text watcher may not have run since the last
                // change, for example after a dialog cleared it.
                otp_val = et_otp.getText().toString();
                // Three paths. With a captcha shown, the captcha must match and the code must be
                // six characters. Without one, six characters are enough. If no six-character code
                // has been seen yet, the request is refused whatever the field holds.
                if (captchaShowflag && validation_flag) {
                    if (enter_captcha.getText().toString().length() > 0 && c.answer.equals(enter_captcha.getText().toString())) {
                        if (otp_val.length() != 6) {
                            alertMessageDialog("Message...", "Enter Correct OTP", "incorrect_otp");
                        } else {
                            new OTPService().execute();
                        }
                    } else {
                        // A wrong captcha with a short code reports the code; a wrong captcha with
                        // a six-character code reports the captcha and clears only the captcha
                        // field.
                        if (otp_val.length() != 6) {
                            alertMessageDialog("Message...", "Enter Correct OTP", "incorrect_otp");
                        } else {
                            alertMessageDialog("Message...", "Enter Correct Captcha", "incorrect_otp");
                            enter_captcha.setText("");
                        }
                    }
                } else if (validation_flag) {
                    if (otp_val.length() != 6) {
                        alertMessageDialog("Message...", "Enter Correct OTP", "incorrect_otp");
                    } else {
                        new OTPService().execute();
                    }
                } else {
                    alertMessageDialog("Message...", "Enter correct OTP", "incorrect_otp");
                }
            }
        });
    }

    /**
     * Asks Play services to watch for one matching SMS; the retrieved text is broadcast as
     * SMS_RETRIEVED, which the receiver registered in onCreate listens for.
     */
    private void startSMSListener() {
        SmsRetrieverClient smsRetrieverClient = SmsRetriever.getClient(this);
        Task<Void> task = smsRetrieverClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    public void listen() {
        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    otp_val = et_otp.getText().toString();
                    // Auto-submits as soon as the field holds exactly six characters, whether
                    // typed or filled from the SMS, and lets Submit send them. Length 5 only shows
                    // a hint, and lengths up to 4 are ignored.
                    if (otp_val.length() == 6) {
                        validation_flag = true;
                        new OTPService().execute();
                    } else if (otp_val.length() > 4) {
                        // Fires for length 5 only, because length 6 is handled above.
                        Toast.makeText(OtpActivity.this, "Please fill valid otp value", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void countdown() {
        // Counts 45 seconds in one-second ticks.
        countDownTimer = new CountDownTimer(1000 * 45, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 44,999 ms shows 44 and 7,200 ms
                // shows 7, padded to "07".
                long sec = millisUntilFinished / 1000;
                if (sec < 10) {
                    txt_timer.setText("0" + sec);
                } else {
                    txt_timer.setText(sec + "");
                }
            }

            @Override
            public void onFinish() {
                // The same timeout state as onOTPTimeOut: hides the clock and shows the timeout
                // text and the resend and manual-entry links.
                txt_timer.setText("00");
                rel_clock.setVisibility(View.GONE);
                pay_otp_waiting_txt.setVisibility(View.GONE);
                txt_timeout.setVisibility(View.VISIBLE);
                lay_clicklinks.setVisibility(View.VISIBLE);
                // Cleared so onOTPTimeOut and OTPService do not act on a finished timer.
                countDownTimer = null;
            }
        }.start();
    }

    @Override
    public void onOTPReceived(String otp) {
        // The null check makes only the first delivery count; later calls do nothing.
        if (myReceiver != null) {
            App_cte.context.unregisterReceiver(myReceiver);
            myReceiver = null;
            rel_clock.setVisibility(View.GONE);
            pay_otp_waiting_txt.setVisibility(View.GONE);
            et_otp.setVisibility(View.VISIBLE);
            // Setting the text fires the text watcher, which auto-submits when the extracted code
            // is six characters long.
            et_otp.setText(getVerificationCode(otp));
            otp_val = otp;
        }
    }

    /**
     * Finds the "<#>" marker and returns the six characters that start four positions after it,
     * skipping the three marker characters and one separator. For "<#> 482913 is your code", the
     * marker sits at index 0, so substring(4, 10) gives "482913". It returns null when there is no
     * marker.
     */
    private String getVerificationCode(String message) {
        String code = null;
        int index = message.indexOf("<#>");

        if (index != -1) {
            code = message.substring(index + 4, index + 4 + 6); //6 - const Otp length of our OTP
        }
        return code;
    }

    @Override
    public void onOTPTimeOut() {
        Toast.makeText(this, " SMS retriever API Timeout", Toast.LENGTH_SHORT).show();
        // Acts only while the countdown is still running; if the clock already ran out, onFinish
        // has shown the same state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            txt_timer.setText("00");
            rel_clock.setVisibility(View.GONE);
            pay_otp_waiting_txt.setVisibility(View.GONE);
            txt_timeout.setVisibility(View.VISIBLE);
            lay_clicklinks.setVisibility(View.VISIBLE);
            countDownTimer = null;
        }
    }

    /**
     * Returns the view to the waiting state and restarts the 45-second countdown. A new code is
     * requested through LoginService only when view is true and netCheck() returns false.
     */
    public void otpCode(boolean view) {
        // Clearing the field fires the text watcher with length 0, which it ignores.
        et_otp.setText("");
        et_otp.setVisibility(View.GONE);
        rel_clock.setVisibility(View.VISIBLE);
        pay_otp_waiting_txt.setVisibility(View.VISIBLE);
        lay_clicklinks.setVisibility(View.GONE);
        txt_timeout.setVisibility(View.GONE);
        if (view == true) {
            if (!netCheck()) {
                new LoginService().execute();
            }
        }
        countdown();
    }

    @SuppressLint("StaticFieldLeak")
    public class LoginService extends AsyncTask<Void, Integer, Void> {
        String Response = "";
        JSONObject object;
        ProgressDialog loading_progress = null;
        int status;
        private HashMap<String, String> params;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(OtpActivity.this);
            loading_progress.setTitle("Authenticating");
            loading_progress.setMessage("Checking your Mobile Number");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            params = new HashMap<>();
            params.put("mobile", string_phoneNo);
            params.put("employee_id", string_employeeId);
            params.put("agency_id", string_agencyName);
            params.put("app_latitude", AppConstants.getLatFromSharedPreference());
            params.put("app_longitude", AppConstants.getLongFromSharedPreference());
            params.put("action", getResources().getString(R.string.authenticate));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Response = otpLogin(OtpActivity.this, params);
            // When responseCheck flags the response, exceptionHandling_new runs on the worker
            // thread, and onPostExecute then shows AppConstants.exceptionTitle and
            // exceptionMessage.
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The dialog is dismissed before any result dialog appears; a failure while
                // dismissing is ignored, and the reference is always cleared.
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {

            } finally {
                loading_progress = null;
            }
            if (responseCheck(Response)) {
                alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage, "");
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    // A status of 1 means the code was sent. Any other status shows the server's
                    // description after Clear_Login, and a reply that fails to parse shows
                    // internal_error.
                    if (status == 1) {
                        Toast.makeText(OtpActivity.this, "OTP sent to mobile", Toast.LENGTH_SHORT).show();
                    } else {
                        AppConstants.exceptionMessage = object.getString("description");
                        Clear_Login();
                        alertMessageDialog("Message...!", AppConstants.exceptionMessage, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertMessageDialog("Message...!", internal_error, "");
                }
            }
        }
    }

    /**
     * Error dialog for a rejected code. Its OK button puts the screen into the timeout state with
     * resend available and, from the third failure on, shows a new captcha.
     */
    public void alertMessageDialog_otp(String title, final String message, final String report) {
        Button s_btn_ok;
        AppCompatTextView text_title, txt_alert_msg;
        final Dialog myDialog = new Dialog(this, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        text_title = myDialog.findViewById(R.id.CTE_alert_title);
        txt_alert_msg = myDialog.findViewById(R.id.CTE_alert_text);
        text_title.setText(title);
        txt_alert_msg.setText(message);
        s_btn_ok = myDialog.findViewById(R.id.CTE_btn_ok);
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
        s_btn_ok.setText("OK");
        s_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Resetting validation_flag and clearing the field forces a fresh six-character
                // entry before Submit sends again.
                validation_flag = false;
                et_otp.setText("");
                Clear_Login();
                rel_clock.setVisibility(View.GONE);
                pay_otp_waiting_txt.setVisibility(View.GONE);
                txt_timeout.setVisibility(View.VISIBLE);
                txt_resend.setVisibility(View.VISIBLE);
                // captch_count is raised in OTPService before this dialog is shown, so the third
                // rejected code is the first to bring up the captcha.
                if (captch_count >= 3) {
                    captcha_layout.setVisibility(View.VISIBLE);
                    enter_captcha.setText("");
                    captchaShowflag = true;
                    // A new 300 by 100 arithmetic captcha using plus, minus and multiply.
                    c = new MathCaptcha(300, 100, MathCaptcha.MathOptions.PLUS_MINUS_MULTIPLY);
                    captcha_image.setImageBitmap(c.image);
                    submit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class OTPService extends AsyncTask<Void, Integer, Void> {
        String Response = "", details = "", agent_id = "";
        JSONObject object;
        ProgressDialog loading_progress = null;
        int status;
        private HashMap<String, String> params;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(OtpActivity.this);
            loading_progress.setTitle("Authenticating");
            loading_progress.setMessage("Checking OTP");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            params = new HashMap<>();
            String encrytionkey = MySession.getKey(AppConstants.DEVICE_ID + string_employeeId + otp_val);
            // Keeps at most the first 16 characters of the derived key. A 40-character result
            // becomes its first 16, and a 10-character result is kept whole.
            String encrytiontrimkey = encrytionkey.substring(0, Math.min(encrytionkey.length(), 16));
            AppConstants.setDyn_key(encrytiontrimkey);
            params.put("mobile", string_phoneNo);
            params.put("employee_id", string_employeeId);
            params.put("agency_id", string_agencyName);
            params.put("app_latitude", AppConstants.getLatFromSharedPreference());
            params.put("app_longitude", AppConstants.getLongFromSharedPreference());
            params.put("action", getResources().getString(R.string.otp_api));
            manual_entry = true;
            // The same code is sent under both the manual_entry and otp keys.
            params.put("manual_entry", otp_val);
            params.put("otp", otp_val);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Response = otpCheck(OtpActivity.this, params);
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();
                }
            } catch (Exception e) {

            } finally {
                loading_progress = null;
            }
            if (responseCheck(Response)) {
                alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage, "");
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    if (status == 1) {
                        details = object.getString("details");
                        agent_id = object.getString("repo_agent_id");
                        // The login flags and agent id are written only when details is "OK". The
                        // user name, phone number, agency name and Crashlytics user id that follow
                        // are saved for any status of 1.
                        if (details.equalsIgnoreCase("OK")) {
                            captch_count = 0;
                            sedit = slogin.edit();
                            sedit.putBoolean("isLogin", true);
                            sedit.putBoolean("sync_login", true);
                            sedit.putString("agency_name", string_agencyName);
                            sedit.putString("Employee_id", string_employeeId);
                            sedit.putString("phone_no", string_phoneNo);
                            sedit.putString("agent_id", agent_id);
                            // apply() writes the preferences asynchronously.
                            sedit.apply();
                        }
                        saveUserNameSaredPreference(string_employeeId);
                        savePhoneNoIntoSaredPreference(string_phoneNo);
                        saveAgencyName(string_agencyName);
                        FirebaseCrashlytics.getInstance().setUserId(string_phoneNo);

                        // Stops the countdown so its onFinish cannot switch the screen to the
                        // timeout state after success.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            txt_timer.setText("00");
                            rel_clock.setVisibility(View.GONE);
                            pay_otp_waiting_txt.setVisibility(View.GONE);
                            txt_timeout.setVisibility(View.GONE);
                            lay_clicklinks.setVisibility(View.GONE);
                            countDownTimer = null;
                        }
                        alertMessageDialog("Success", "Go to Home Page", "otp_read");
                    } else {
                        // Counts the failure before showing the dialog, whose OK button compares
                        // the count against 3.
                        captch_count++;
                        AppConstants.exceptionMessage = object.getString("details");
                        alertMessageDialog_otp("Message...!", AppConstants.exceptionMessage, "otp_invalid");
                        // With the captcha already visible, a rejected attempt also replaces the
                        // captcha image and clears its answer field.
                        if (captcha_layout.getVisibility() == View.VISIBLE) {
                            c = new MathCaptcha(300, 100, MathCaptcha.MathOptions.PLUS_MINUS_MULTIPLY);
                            captcha_image.setImageBitmap(c.image);
                            enter_captcha.setText("");

                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; no dialog is shown and the progress dialog
                    // is already gone.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unregisters only if the receiver has not already been removed by onOTPReceived.
        if (myReceiver != null) {
            App_cte.context.unregisterReceiver(myReceiver);
        }
        Intent intent1 = new Intent(this, LoginActivity.class);
        intent1.putExtra("from", "otp-backpress");
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task and removes the
        // activities above it; finish() then closes this screen.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
