/*
 * Builds one capture button and one preview per image tag at runtime. Photo number sno pairs with
 * tag index sno - 1 and with the case's getImage<sno> getter. Each returned photo is written to
 * the pending row with its position and time, and the row is then reloaded into kyc. kyc is the
 * one in-memory copy that the previews, the submit check and SubmitCase all read. Submitting
 * stamps the row, then either runs SubmitCase or leaves the row for PendingKotakYard, which reuses
 * SubmitCase later; both callers learn of success through the onSubmitted hook.
 */
package com.obralia.assetsecure.newCase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.EvaluationEditImageUtil;
import com.obralia.assetsecure.pojo.KotakYardCase;
import com.obralia.assetsecure.utils.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The case's photos, one for each tag of SyncDataBase.getImageTags(), each with where and when it
 * was taken, then the submit: online the photos and the details go to the server, offline the
 * case waits under Pending Cases (submit_flag "1").
 */
public class ImageSubmissionActivity extends AppConstants {
    /**
     * Base of the photo request codes: photo sno uses 300 + sno, so the first photo is 301.
     */
    private static final int REQUEST_PHOTO = 300;
    private SyncDataBase db;
    private int pending_id;
    private KotakYardCase kyc;
    private ArrayList<EvaluationEditImageUtil> tags;
    /**
     * Previews are kept in tag order; index sno - 1 holds photo sno.
     */
    private final ArrayList<AppCompatImageView> previews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_submission);
        // A missing extra gives id 0.
        pending_id = getIntent().getIntExtra("pending_id", 0);
        db = new SyncDataBase(this);
        db.open();
        // The tags and the row are read once here; kyc is refreshed from the database after every
        // change below.
        tags = db.getImageTags();
        kyc = db.getKotakrow(pending_id);
        db.close();

        LinearLayout image_list = findViewById(R.id.image_list);
        for (int i = 0; i < tags.size(); i++) {
            int sno = i + 1;
            AppCompatButton take = new AppCompatButton(this);
            take.setText(tags.get(i).getTagName());
            // The request code carries the photo number, which onActivityResult recovers by
            // subtracting REQUEST_PHOTO.
            photoButton(take, "image" + sno, REQUEST_PHOTO + sno);
            AppCompatImageView preview = new AppCompatImageView(this);
            preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(120, this)));
            image_list.addView(take);
            image_list.addView(preview);
            previews.add(preview);
            // Shows any photo already stored for the row, so a reopened case keeps its previews.
            showPhoto(sno);
        }

        AppCompatButton previous = findViewById(R.id.btn_image_previous);
        AppCompatButton submit = findViewById(R.id.btn_image_submit);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: request 303 gives sno 3; codes outside 1 to tags.size() fail the range test and
        // are ignored.
        int sno = requestCode - REQUEST_PHOTO;
        if (sno >= 1 && sno <= tags.size() && resultCode == Activity.RESULT_OK) {
            AppLocationService location = new AppLocationService(this);
            db.open();
            // The path comes from the inherited photo_path. fimage<sno> is set to "0" with each
            // new photo, and SubmitCase sets it to "1" only after that photo's upload is accepted.
            db.insertKotakPendingImages(photo_path, "image" + sno, pending_id, "", "");
            db.insertKotakPendingImages("0", "fimage" + sno, pending_id, "", "");
            // The position is read when the photo returns, not when the camera opened; without
            // permission or a fix, both values are 0.
            db.insertKotaklatlongitme(sno + "", pending_id, location.getLatitude() + "", location.getLongitude() + "", now());
            // Reloads kyc so that showPhoto and submit see the new path.
            kyc = db.getKotakrow(pending_id);
            db.close();
            showPhoto(sno);
        }
    }

    private void showPhoto(int sno) {
        String path = image(kyc, sno);
        // An empty path leaves the preview blank instead of decoding nothing.
        if (!path.isEmpty()) {
            previews.get(sno - 1).setImageBitmap(resizeBitMapImage(path, 300, 300));
        }
    }

    private void submit() {
        // Submission stops at the first tag, in order, whose photo is missing, and names that tag.
        for (int i = 0; i < tags.size(); i++) {
            if (image(kyc, i + 1).isEmpty()) {
                alertMessageDialog(getResources().getString(R.string.alert), "Please take the " + tags.get(i).getTagName() + " photo", "");
                return;
            }
        }
        AppLocationService location = new AppLocationService(this);
        db.open();
        // The submit stamps are written and kyc is reloaded before SubmitCase is built, because
        // SubmitCase sends kyc's getSubmit_* values.
        db.insertKotakPendingImages(now(), "submit_timestamp", pending_id, "", "");
        db.insertKotakPendingImages(location.getLatitude() + "", "submit_latitude", pending_id, "", "");
        db.insertKotakPendingImages(location.getLongitude() + "", "submit_longitude", pending_id, "", "");
        db.insertKotakPendingImages("1", "submit_flag", pending_id, "", "");
        kyc = db.getKotakrow(pending_id);
        db.close();
        // Offline, nothing is sent; the stamped row stays in the database.
        if (isConnectingToInternet()) {
            new SubmitCase(this, db, kyc) {
                @Override
                protected void onSubmitted() {
                    Toast.makeText(ImageSubmissionActivity.this, "Case submitted successfully", Toast.LENGTH_SHORT).show();
                    goHome();
                }
            }.execute();
        } else {
            Toast.makeText(this, "No internet: the case is saved in Pending Cases", Toast.LENGTH_SHORT).show();
            goHome();
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("from", "image_submission");
        // CLEAR_TOP removes the screens above an existing Home, and finish drops this one, so back
        // does not return to a submitted case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HDFCRepoCaseActivity.class);
        intent.putExtra("from", "image_submission");
        // Back goes to the details form with the current kyc instead of popping the stack, then
        // this screen finishes.
        intent.putExtra("kotakyardcasepojo", kyc);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        finish();
    }

    /**
     * The path of the case's photo number sno ("" when not taken).
     */
    static String image(KotakYardCase kyc, int sno) {
        // Example: sno 2 reads getImage2, and a null path becomes "".
        return value(kyc, "getImage" + sno);
    }

    /**
     * A value of the case by its getter's name, such as getImage3_lat or getP_flag3.
     */
    private static String value(KotakYardCase kyc, String getter) {
        try {
            // getMethod finds only public no-argument getters; a missing name or a non-String
            // result is wrapped in IllegalStateException.
            Method method = KotakYardCase.class.getMethod(getter);
            String value = (String) method.invoke(kyc);
            return value == null ? "" : value;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uploads a case: each photo not yet sent (kotak_image_upload, which gives the listing its id
     * the first time), then its details (submit_case). On success the row and its photos are
     * removed, since the server holds the case. Any failure shows its message and keeps the row.
     */
    @SuppressLint("StaticFieldLeak")
    public static class SubmitCase extends AsyncTask<Void, Void, String> {
        private final AppConstants activity;
        private final SyncDataBase db;
        private final KotakYardCase kyc;
        /**
         * title starts as the plain alert and from as no extra action; failure may change both for
         * onPostExecute.
         */
        private String title, from = "";

        public SubmitCase(AppConstants activity, SyncDataBase db, KotakYardCase kyc) {
            this.activity = activity;
            this.db = db;
            this.kyc = kyc;
            title = activity.getResources().getString(R.string.alert);
        }

        /**
         * The message of a failed reply, as the app's other calls show it: status 2 and 8 end the
         * login, status 3 lists its validation errors.
         */
        private String failure(JSONObject object) throws JSONException {
            // Any other status, such as 0, falls through to the details text.
            int status = object.getInt("status");
            if (status == 2 || status == 8) {
                from = "invalid_user";
            } else if (status == 3) {
                title = "Validation Error...! ";
                JSONArray validationerror = object.getJSONObject("validationErrors").getJSONArray("validationerror");
                String message = "";
                for (int validation = 0; validation < validationerror.length(); validation++) {
                    // Example: descriptions "A" and "B" give "A\nB\n".
                    message = message + validationerror.getJSONObject(validation).getString("description") + "\n";
                }
                return message;
            }
            return object.getString("details");
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog shows before any
            // network call.
            activity.loading_progress.setTitle("Please Wait...");
            activity.loading_progress.setMessage("Submitting the case");
            activity.loading_progress.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Context context = activity.getApplicationContext();
            try {
                ArrayList<EvaluationEditImageUtil> tags = db.getImageTags();
                for (int sno = 1; sno <= tags.size(); sno++) {
                    // Skips a number with no photo, and one whose getP_flag<sno> is "1".
                    if (image(kyc, sno).isEmpty() || "1".equals(value(kyc, "getP_flag" + sno))) {
                        continue;
                    }
                    // Each photo is a separate request on a new connection: parameters are set
                    // between openConnection and closeConnection, then the reply is read.
                    WebService webService = new WebService(context.getString(R.string.host_name));
                    webService.openConnection();
                    webService.setStringParameter("repo_agent_id", getAgentID());
                    webService.setStringParameter("employee_id", getUserName());
                    webService.setStringParameter("app_latitude", value(kyc, "getImage" + sno + "_lat"));
                    webService.setStringParameter("app_longitude", value(kyc, "getImage" + sno + "_long"));
                    webService.setStringParameter("timestamp", value(kyc, "getImage" + sno + "_timestamp"));
                    webService.setImageParameter("file", image(kyc, sno), true);
                    webService.setStringParameter("image_sno", sno + "");
                    webService.setStringParameter("image_tag", tags.get(sno - 1).getTagName());
                    webService.setStringParameter("listing_id", kyc.getP_listing_id());
                    webService.setStringParameter("lan", kyc.getLan());
                    webService.setStringParameter("submit_flag", "0");
                    webService.setStringParameter("action", context.getString(R.string.kotak_image_upload));
                    webService.setStringParameter("api_id", context.getString(R.string.api_id));
                    webService.setStringParameter("app_code", getAppCodeFromSharedPreference());
                    webService.setStringParameter("device_id", DEVICE_ID);
                    webService.closeConnection();
                    JSONObject object = new JSONObject(webService.getResult());
                    // The first rejected photo ends the task; photos accepted before it keep their
                    // saved flags and listing id.
                    if (object.getInt("status") != 1) {
                        return failure(object);
                    }
                    // The listing id from each accepted upload replaces kyc's copy at once, so the
                    // next upload and submit_case both carry it.
                    kyc.setP_listing_id(object.getString("listing_id"));
                    db.open();
                    // The listing id and the photo's flag are stored before the next photo, so a
                    // later failure does not lose them.
                    db.insertKotakPendingImages(kyc.getP_listing_id(), "listing_id", kyc.getP_id_for_pending(), "", "");
                    db.insertKotakPendingImages("1", "fimage" + sno, kyc.getP_id_for_pending(), "", "");
                    db.close();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("action", context.getString(R.string.submit_case));
                params.put("repo_agent_id", getAgentID());
                params.put("employee_id", getUserName());
                params.put("listing_id", kyc.getP_listing_id());
                params.put("lan", kyc.getLan());
                params.put("regno", kyc.getReg_num());
                params.put("vtype", kyc.getVtype());
                params.put("make", kyc.getMake());
                params.put("model", kyc.getModel());
                params.put("variant", kyc.getVersion());
                params.put("usage_type", kyc.getUsage_type());
                params.put("usage_value", kyc.getUsage_value());
                params.put("remarks", kyc.getRemarks());
                params.put("app_type", kyc.getApp_type());
                params.put("cust_name", kyc.getCust_name());
                params.put("party_id", kyc.getParty_id());
                params.put("engine_no", kyc.getEngine_no());
                params.put("chassis_no", kyc.getChassis_no());
                params.put("insurance_copy", kyc.getInsurance_copy());
                params.put("noc_certificate", kyc.getNoc_certificate());
                params.put("fitness_certificate", kyc.getFitness_certificate());
                params.put("reentered_lan", kyc.getReentered_lan());
                params.put("relan_value", kyc.getRelan_value());
                params.put("submit_timestamp", kyc.getSubmit_timestamp());
                params.put("submit_latitude", kyc.getSubmit_latitude());
                params.put("submit_longitude", kyc.getSubmit_longitude());
                // submit_case is posted through performPostCall as a form built from kyc's current
                // values.
                String response = performPostCall(context, params);
                // A response that responseCheckNew rejects becomes the generic connection error
                // before any JSON parsing.
                if (responseCheckNew(response)) {
                    return "Data Connection Error";
                }
                JSONObject object = new JSONObject(response);
                if (object.getInt("status") != 1) {
                    return failure(object);
                }
                db.open();
                // The row is removed by LAN, then each photo file still named in kyc is deleted
                // from storage.
                db.deletePending(kyc.getLan());
                db.close();
                for (int sno = 1; sno <= tags.size(); sno++) {
                    if (!image(kyc, sno).isEmpty()) {
                        new File(image(kyc, sno)).delete();
                    }
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "Data Connection Error";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // An empty string means success; anything else is the message, shown with the title
            // and from that failure set.
            if (activity.loading_progress.isShowing()) {
                activity.loading_progress.dismiss();
            }
            if (error.isEmpty()) {
                onSubmitted();
            } else {
                activity.alertMessageDialog(title, error, from);
            }
        }

        /**
         * Called on the main thread, and only after success; the default does nothing.
         */
        protected void onSubmitted() {
        }
    }
}
