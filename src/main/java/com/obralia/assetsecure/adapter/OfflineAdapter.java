/*
 * Shows locally stored yard entries that are not yet submitted, one row per Submitted_listings,
 * with vehicle details, repo and yard times, a photo and a submit button. A submit click runs a
 * chain of AsyncTasks: UploadIndividualImagesBlockService sends the "Yard" image (IMAGE10) and
 * then the "DS" image (IMAGE11), and UploadService posts the final yard record. On final success,
 * UploadService deletes the local image files and the database row. Errors from every step are
 * mapped into the static AppConstants.exceptionTitle and exceptionMessage fields and shown through
 * alertMessageDialog, which can also log the user out. context and db are assigned only in
 * onCreateViewHolder, so every dialog, task and database call depends on at least one row having
 * been created.
 */
package com.obralia.assetsecure.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.tracking.TrackYardStep1;
import com.obralia.assetsecure.utils.WebService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter keeps the list object the caller passes in, so the caller must call the notify
 * methods after changing it.
 */
public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.MyViewHolder>
{

    /**
     * Set from the parent's context each time a holder is created, and null before the first one.
     */
    private Context context;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    private List<Submitted_listings> offline_list = new ArrayList<Submitted_listings>();
    private AppCompatTextView nodata;
    /**
     * Works as a flag: 0 until the first bind computes the image height, 1 afterwards, so the
     * layout maths runs once per adapter.
     */
    private int imageItem_height_calculation=0;
    /**
     * Cached row image height in pixels, stored as a float but always assigned a value already
     * truncated to int.
     */
    private float imageheight=0;
    private Activity activity;

    /**
     * A new SyncDataBase is created for each view holder; the last one created is shared by every
     * row's delete and submit paths.
     */
    private SyncDataBase db;
    /**
     * Table name and key column passed to deleterowYard when a listing is removed after deletion
     * or a successful submit.
     */
    private String REPOKIT_YARD_TABLE="repokit_yard_p";
    private String S_KEY_LISTING_ID="s_listing_id_p";

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequestBalancedPowerAccuracy, mLocationRequestHighAccuracy;
    private final int REQUEST_CHECK_SETTINGS = 1;


    /**
     * Caches the views of one report_yardlist row, so binding does no repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView title,vtype,lan,regno,repo_date,yard_date;
        AppCompatButton btn_submit;
        AppCompatImageView image1,close;

        MyViewHolder(View view)
        {
            super(view);
            title=view.findViewById(R.id.online_inventory_title_archive_p);
            vtype=view.findViewById(R.id.CTE_et_vtype_adapter);
            lan=view.findViewById(R.id.CTE_et_lan_adapter);
            regno=view.findViewById(R.id.CTE_et_regno_adapter);

            btn_submit=view.findViewById(R.id.btn_ctg_submit);
            image1=view.findViewById(R.id.image_car_p);
            close=view.findViewById(R.id.close_btn);
            repo_date=view.findViewById(R.id.added_date);
            yard_date=view.findViewById(R.id.yard_date);

        }
    }

    /**
     * Only stores the references; context and the database are obtained later, when RecyclerView
     * asks for the first holder.
     */
    public OfflineAdapter(List<Submitted_listings> offline_list,AppCompatTextView nodata,Activity activity)
    {
        super();
        this.offline_list = offline_list;
        this.nodata = nodata;
        this.activity = activity;

    }

    /**
     * Inflates with attachToRoot false so the row gets the parent's layout params while
     * RecyclerView attaches it itself. It also refreshes context and db.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_yardlist, parent, false);
        context = parent.getContext();
        MyViewHolder mViewHolder = new MyViewHolder(itemView);
        db = new SyncDataBase(context);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // pendingPojo is captured as final by the click listeners below, so each listener acts on
        // the listing bound at that time.
        final Submitted_listings pendingPojo= offline_list.get(position);

        // String concatenation turns any null make, model or version into the text "null" rather
        // than failing.
        String title_make=pendingPojo.getMAKE()+" "+pendingPojo.getMODEL()+" "+pendingPojo.getVERSION();

        holder.title.setText(title_make);

        String vtype=pendingPojo.getVEHICLE_TYPE();

        holder.vtype.setText(vtype);

        String Lan_text=pendingPojo.getLAN();

        String Regno_text=pendingPojo.getREGNUM();

        holder.lan.setText(Lan_text);

        holder.regno.setText(Regno_text);

        // The repo timestamp is shown exactly as stored; only the yard timestamp below is
        // reformatted.
        String Repo_date_time="Repo on: "+pendingPojo.getREPO_TIMESTAMP();
        holder.repo_date.setText(Repo_date_time);

        // The yard timestamp is reformatted from a four-digit-year, year-first pattern to a
        // day-first pattern with a two-digit year. The time of day is kept.
        SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat dateOutputFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

        try
        {
            // If the stored text does not match the input pattern, the catch shows it unchanged
            // instead of leaving the field blank.
            Date date = dateInputFormat.parse(pendingPojo.getYARD_TIMESTAMP());

            String Yard_date_time = "Yard added on: "+dateOutputFormat.format(date);

            holder.yard_date.setText(Yard_date_time);

        } catch (ParseException e) {
            e.printStackTrace();

            String Yard_date_time = "Yard added on: "+pendingPojo.getYARD_TIMESTAMP();
            holder.yard_date.setText(Yard_date_time);
        }

        // Only the first bound row measures the screen. Later rows copy imageheight, so every row
        // gets the same height even after rotation, until a new adapter is made.
        if(imageItem_height_calculation== 0)
        {
            imageItem_height_calculation = 1;

            // half the usable screen width, at a 1.5 aspect ratio
            holder.image1.getLayoutParams().height = (int) (((context.getResources().getDisplayMetrics().widthPixels-AppConstants.dpToPx(8,context)) / 2) / 1.5);


            // (widthPixels - 8dp) / 2 is integer division, so odd widths lose half a pixel.
            // Example: 1080 px wide and 24 px for 8dp gives 1056 / 2 = 528, then 528 / 1.5 = 352
            // px.
            imageheight=(int) (((context.getResources().getDisplayMetrics().widthPixels-AppConstants.dpToPx(8,context)) / 2) / 1.5);
        }
        else
        {
            // Reuses the height cached by the first bind.
            holder.image1.getLayoutParams().height = (int) imageheight;


        }
        // Only an empty path skips loading (showing the placeholder); any other value goes to
        // Glide, and the placeholder shows while it loads or if it fails.
        if(!pendingPojo.getIMAGE1().equalsIgnoreCase(""))
        {
            Glide.with(context)
                    .load(pendingPojo.getIMAGE1())
                    .placeholder(R.drawable.notavailable)
                    .into(holder.image1);
        }
        else
        {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // row's photo cannot replace the placeholder later.
            Glide.with(context).clear(holder.image1);
            holder.image1.setImageResource(R.drawable.notavailable);
        }

        holder.btn_submit.setText("SUBMIT");

        // Nothing happens unless AppConstants.isLocation(activity) returns true. After that a
        // network check runs before any upload starts.
        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(AppConstants.isLocation(activity))
                {
                    if (!isConnectingToInternet())
                    {
                        // The message is stored in the shared AppConstants fields before being
                        // shown, like the other error paths.
                        AppConstants.exceptionTitle = context.getResources().getString(R.string.NoNet);
                        AppConstants.exceptionMessage = "You need active internet connection to submit the listing!";
                        alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage,"");
                    }
                    else {

                        // Picks the first step whose flag is "0". If IMAGE10 is "0", the chain
                        // starts with the Yard image and its success handler continues with DS. If
                        // only IMAGE11 is "0", it starts at DS. If neither is "0", it goes
                        // straight to the final submit.
                        if (pendingPojo.getIMAGE10_FLAG().equalsIgnoreCase("0")) {

                            new UploadIndividualImagesBlockService("Yard", pendingPojo.getIMAGE10(),pendingPojo).execute();
                        } else if (pendingPojo.getIMAGE11_FLAG().equalsIgnoreCase("0")) {
                            new UploadIndividualImagesBlockService("DS", pendingPojo.getIMAGE11(),pendingPojo).execute();
                        } else {
                            new UploadService("submit",pendingPojo).execute();

                        }


                    }
                }


            }
        });
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The delete control is hidden in every row, so the listener below runs only if something
        // makes the view visible again.
        holder.close.setVisibility(View.GONE);

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                showSettingsAlert_delete(context,pendingPojo);
            }
        });


    }

    /**
     * One row per list element; an empty list gives zero rows.
     */
    @Override
    public int getItemCount()
    {
        return offline_list.size();
    }

    /**
     * This method and the two below map an upload tag to the stored fields of one image: "Yard" to
     * IMAGE10 and "DS" to IMAGE11. Any other tag yields an empty string, which is then sent as the
     * parameter value.
     */
    private String getLatitude(String from,Submitted_listings submitted_listing) {
        switch (from) {
            case "Yard":
                return submitted_listing.getIMAGE10_LAT();
            case "DS":
                return submitted_listing.getIMAGE11_LAT();
        }
        return "";
    }

    private String getLongitude(String from,Submitted_listings submitted_listing) {
        switch (from) {
            case "Yard":
                return submitted_listing.getIMAGE10_LONG();
            case "DS":
                return submitted_listing.getIMAGE11_LONG();
        }
        return "";
    }

    private String getTime(String from,Submitted_listings submitted_listing) {
        switch (from) {
            case "Yard":
                return submitted_listing.getIMAGE10_TIME();
            case "DS":
                return submitted_listing.getIMAGE11_TIME();



        }
        return "";
    }
    /**
     * Shows the app's custom alert. from selects both the visible buttons and what OK does
     * afterwards. It uses the adapter's context, so it can only run after a holder exists. The
     * dialog is cancelable, so back or an outside tap closes it without the OK action.
     */
    public void alertMessageDialog(String Title, String Message, String from)
    {
        final Dialog myDialog = new Dialog(context,R.style.ThemeDialogCustom);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


        AppCompatTextView alert_title = myDialog.findViewById(R.id.CTE_alert_title);
        AppCompatTextView alert_text = myDialog.findViewById(R.id.CTE_alert_text);

        alert_title.setText(Title);
        alert_text.setText(Message);

        final Button btn_ok=myDialog.findViewById(R.id.CTE_btn_ok);
        final Button btn_filter=myDialog.findViewById(R.id.CTE_btn_search);
        final Button btn_refine=myDialog.findViewById(R.id.CTE_btn_cancel);

        myDialog.show();

        // "" and "invalid_user" get the same single OK button. Other values, such as
        // "submit_form", leave the three buttons as the layout defines them.
        if(from.equalsIgnoreCase(""))
        {
            btn_ok.setVisibility(View.VISIBLE);

            btn_filter.setText("OK");
            btn_filter.setVisibility(View.GONE);

            btn_refine.setText("Back");
            btn_refine.setVisibility(View.GONE);
        }
        else if(from.equalsIgnoreCase("invalid_user"))
        {
            btn_ok.setVisibility(View.VISIBLE);

            btn_filter.setText("OK");
            btn_filter.setVisibility(View.GONE);

            btn_refine.setText("Back");
            btn_refine.setVisibility(View.GONE);

        }
        btn_ok.setText("OK");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before any navigation, so it does not stay attached to
                // the activity being left.
                myDialog.dismiss();

                if(from.equalsIgnoreCase("submit_form")) {

                    Intent intent = new Intent(context, TrackYardStep1.class);
                    intent.putExtra("from","home");

                    // With CLEAR_TOP, an existing TrackYardStep1 in the back stack is brought
                    // forward and the activities above it are finished, instead of stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

                }

                else if(from.equalsIgnoreCase("invalid_user"))
                {
                    // Login state is cleared and the sync flag is reset to "n" before
                    // LoginActivity starts. NEW_TASK with CLEAR_TASK then empties the whole task,
                    // so back cannot return to the logged-in screens.
                    Clear_Login();
                    Intent i = new Intent(context, LoginActivity.class);
                    saveSyncStatusIntoSaredPreference("n");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("from", "settings");
                    context.startActivity(i);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }

            }
        });
    }

    /**
     * Logs out by writing to the preferences object held in AppConstants: isLogin and en_de_flag
     * become false and sharedkey becomes empty. apply() writes asynchronously, but the in-memory
     * values change at once.
     */
    private static void Clear_Login()
    {
        SharedPreferences.Editor editor = AppConstants.preferences.edit();
        editor.putBoolean("isLogin", false);
        editor.putString("sharedkey", "");
        editor.putBoolean("en_de_flag", false);
        editor.apply();
    }
    /**
     * Stores the given value under "sync_done". The logout path writes "n".
     */
    private void saveSyncStatusIntoSaredPreference(String value) {
        SharedPreferences.Editor editor = AppConstants.preferences.edit();
        editor.putString("sync_done", value);
        editor.apply();


    }

    /**
     * Maps an error token returned by AppConstants.performPostCall to a title and message in the
     * shared AppConstants fields, which onPostExecute then shows. Null is checked first so the
     * string comparisons cannot throw. The first two tokens must match case exactly, the next
     * three ignore case, and the last checks are substring matches against connection error texts.
     * Anything unmatched gets the generic "Data Connection Error".
     */
    private void exceptionHandling_new(String Response)
    {

        if(Response==null)
        {
            AppConstants.exceptionTitle="Message...!";
            AppConstants.exceptionMessage="Data Connection Error";

        }

        else if (Response.equals("http_gateway_timeout")) {

            AppConstants.exceptionTitle = context.getResources().getString(R.string.networkErrorTitle);
            AppConstants.exceptionMessage = context.getResources().getString(R.string.networkErrorMessage);

        } else if (Response.equals("http_client_timeout")) {


            AppConstants.exceptionTitle = context.getResources().getString(R.string.socketErrorTitle);
            AppConstants.exceptionMessage = context.getResources().getString(R.string.socketErrorMessage);

        } else if (Response.equalsIgnoreCase("http_bad_gateway")) {
            AppConstants.exceptionTitle = context.getResources().getString(R.string.connectionTimeoutTitle);
            AppConstants.exceptionMessage = context.getResources().getString(R.string.connectionTimeoutMessage);


        } else if (Response.equalsIgnoreCase("http_internal_error")) {
            AppConstants.exceptionTitle = context.getResources().getString(R.string.server_issue_title);
            AppConstants.exceptionMessage = context.getResources().getString(R.string.server_issue_message);

        }
        else if (Response.equalsIgnoreCase("http_req_too_long"))
        {
            AppConstants.exceptionTitle = "Connection error";
            AppConstants.exceptionMessage = "Time out Connection error";
        } else if (Response.contains("failed to connect to www.exchange-host.example") || Response.contains("failed to connect to test.exchange-host.example")) {
            AppConstants.exceptionTitle = "Connection timed out";
            AppConstants.exceptionMessage = "Connection timed out, Please Try Again";
        }
        else if (Response.contains("Unable to resolve host")) {
            AppConstants.exceptionTitle = "Message...!";
            AppConstants.exceptionMessage = "Data Connection Error";
        } else {
            AppConstants.exceptionTitle = "Message...!";
            AppConstants.exceptionMessage = "Data Connection Error";
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the
     * ConnectivityManager or its info array is null, or when no network is connected. A connected
     * network may still have no working internet.
     */
    private boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Asks for confirmation, then removes a listing's local data. The dialog cannot be cancelled
     * with back or an outside tap, so only YES or NO close it.
     */
    private void showSettingsAlert_delete(final Context context, Submitted_listings pendingPojo)
    {
        final Dialog myDialog = new Dialog(context,R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        myDialog.setContentView(R.layout.custom_dialog_with_ok_cancel);
        myDialog.setCancelable(false);
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


        AppCompatTextView alert_title = myDialog.findViewById(R.id.CTE_alert_title);
        AppCompatTextView alert_text = myDialog.findViewById(R.id.CTE_alert_text);

        alert_title.setText("Delete Listing ..!");
        alert_text.setText("Do u really want to delete the Case?");


        Button bt_ok = myDialog.findViewById(R.id.CTE_btn_ok);
        Button bt_cancel = myDialog.findViewById(R.id.CTE_btn_cancel);

        bt_ok.setText("YES");
        bt_cancel.setText("NO");

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.open();

                // Emptiness is checked on the copy re-read from the database by LAN, while the
                // file deleted is the path held by the bound listing.
                Submitted_listings p_row = db.getP_Yardrow(pendingPojo.getLAN());

                if(!p_row.getIMAGE10().equalsIgnoreCase(""))
                {
                    File file10 = new File(pendingPojo.getIMAGE10());
                    file10.delete();


                    // File.delete on a directory succeeds only when it is empty, so the .Asset
                    // folder is removed only once no files remain in it.
                    File dcimAlbum = new File(Environment.getExternalStorageDirectory(), ".Asset");
                    if (dcimAlbum.exists()) {
                        dcimAlbum.delete();

                    }
                }
                if(!p_row.getIMAGE11().equalsIgnoreCase(""))
                {
                    File file11 = new File(pendingPojo.getIMAGE11());
                    file11.delete();
                }

                // delete Yard in local DB
                db.deleterowYard(REPOKIT_YARD_TABLE,S_KEY_LISTING_ID,pendingPojo.getLISTING_ID());
                db.close();
                Toast.makeText(context, "Case deleted successfully  ", Toast.LENGTH_SHORT).show();
                // Reopens HomeActivity with "pending" and CLEAR_TOP, so the list is rebuilt
                // without the deleted row.
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("from","pending");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);


            }

        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();

            }
        });

        myDialog.show();
    }


    /**
     * The final submit step. onPreExecute shows a spinner and captures the current location and
     * time on the UI thread. doInBackground posts the form, and onPostExecute acts on the JSON
     * "status" field.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadService extends AsyncTask<Void, Integer, String> {

        /**
         * Reused request map; it is cleared at the start of doInBackground so a second execute
         * cannot carry old keys.
         */
        HashMap<String, String> params = new HashMap<>();
        String Response = "", from = "";

        int status;
        JSONObject object;
        /**
         * Titles and messages of the server's replies. A result that responseCheckNew flags shows
         * the mapped error in AppConstants' fields instead.
         */
        String exceptionTitle = "Alert!";             String exceptionMessage = "Data Connection Error";
        Submitted_listings submitted_listing = new Submitted_listings();

        String latitude,longitude,timeStamp,lan;

        ProgressDialog loading_progress = null;

        UploadService(String from,Submitted_listings submitted_listing) {
            this.from = from;
            this.submitted_listing = submitted_listing;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        /**
         * Location and timestamp are read here, before the background work, and stored in fields
         * for doInBackground to send. Concatenating with "" turns the coordinates into strings.
         */
        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(context);
            loading_progress.setTitle("Please Wait...");
            loading_progress.setMessage("Reporting yard entry");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            AppLocationService appLocationService = new AppLocationService(context);

            latitude = "" + appLocationService.getLatitude();
            longitude = "" + appLocationService.getLongitude();

            // Uses the same pattern the yard timestamp is parsed with in onBindViewHolder.
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());



        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params1) {
            params.clear();

            // submit_flag is "1" for this final record. The image uploads send "0".
            params.put("repo_agent_id", AppConstants.getAgentID());
            params.put("employee_id", AppConstants.getUserName());
            params.put("edit_latitude",latitude);
            params.put("edit_longitude", longitude);
            params.put("repo_yard_lat", submitted_listing.getYARD_LAT());
            params.put("repo_yard_log", submitted_listing.getYARD_LONG());
            params.put("submit_timestamp", submitted_listing.getYARD_TIMESTAMP());
            params.put("update_timestamp", timeStamp);
            params.put("submit_flag", "1");

            params.put("listing_id", submitted_listing.getLISTING_ID());
            params.put("action", context.getResources().getString(R.string.yard_final));

            try {
                // exceptionHandling_new fills the shared AppConstants fields here on the
                // background thread. AsyncTask runs onPostExecute after doInBackground finishes,
                // so the dialog there sees those values.
                Response = AppConstants.performPostCall(context, params);

                if (AppConstants.responseCheckNew(Response))
                    exceptionHandling_new(Response);
            } catch (Exception e) {

                // If the call throws, Response keeps its earlier value and is returned as it is. A
                // non-JSON value then ends in the catch of onPostExecute.
                e.printStackTrace();

            }

            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Dismissal is guarded and the reference is cleared in finally, so a spinner whose
                // window is already gone cannot stop the result handling.
                if (loading_progress != null && loading_progress.isShowing())
                    loading_progress.dismiss();
            } catch (Exception ignored) {
            } finally {
                loading_progress = null;
            }
            // The same check as in doInBackground; when it flags the result, the message prepared
            // there is shown.
            if (AppConstants.responseCheckNew(result)) {
                alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage,"");

            } else {
                try {
                    object = new JSONObject(result);
                    status = object.getInt("status");

                    // Validation failure. Each description is followed by a newline, so
                    // descriptions "A" and "B" give the message "A\nB\n".
                    if (status == 3) {
                        exceptionTitle = object.getString("details");

                        JSONObject errorObject = new JSONObject();
                        errorObject = object.getJSONObject("validationErrors");


                        JSONArray array = new JSONArray();
                        array = errorObject.getJSONArray("validationerror");

                        exceptionMessage = "";
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            exceptionMessage += object1.getString("description");
                            exceptionMessage += "\n";

                        }

                        alertMessageDialog("Validation Error...! ", exceptionMessage, "");

                    }
                    else if(status==2)
                    {
                        exceptionTitle = context.getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");

                        alertMessageDialog(context.getResources().getString(R.string.alert), exceptionMessage,"invalid_user");
                    }
                    else if(status==7) {
                        exceptionTitle = context.getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");

                        alertMessageDialog(context.getResources().getString(R.string.alert), exceptionMessage, "invalid_user");

                    }
                    else if(status==8) {
                        exceptionTitle = context.getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");

                        alertMessageDialog(context.getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                    }

                    else if (status==1)
                    {
                        File file10 = new File(submitted_listing.getIMAGE10());
                        if(file10.exists())
                            file10.delete();

                        File file11 = new File(submitted_listing.getIMAGE11());
                        if(file11.exists())
                            file11.delete();


                        // As in the delete path, this directory delete succeeds only if the folder
                        // is already empty.
                        File dcimAlbum = new File(Environment.getExternalStorageDirectory(), ".Asset");
                        if (dcimAlbum.exists()) {
                            dcimAlbum.delete();

                        }


                        db.open();
                        db.deleterowYard(REPOKIT_YARD_TABLE,S_KEY_LISTING_ID,submitted_listing.getLISTING_ID());
                        db.close();


                        // "submit_form" makes OK open TrackYardStep1.
                        alertMessageDialog("Success","Listing reported to yard successfully", "submit_form");

                    }

                    else {

                        // Any other status shows the server's details under a plain "Alert!"
                        // title.
                        exceptionTitle = "Alert!";
                        exceptionMessage = object.getString("details");
                        alertMessageDialog(exceptionTitle, exceptionMessage, "");

                    }
                } catch (Exception e) {

                    // Reached for non-JSON text, a null result or a missing key, and shows a
                    // generic connection error.
                    exceptionTitle = context.getResources().getString(R.string.alert);
                    exceptionMessage = "Data Connection Error";

                    e.printStackTrace();
                    alertMessageDialog(exceptionTitle, exceptionMessage, "");
                }
            }
        }


    }


    /**
     * Uploads one image as a multipart request. formtype ("Yard" or "DS") picks the stored
     * coordinates and time and is also sent as the image tag. On success it starts the next step
     * of the submit chain.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadIndividualImagesBlockService extends AsyncTask<Void, Integer, String>
    {

        int status;
        String Response = "";
        JSONObject object;

        /**
         * Resolved when the task is constructed, which happens in a click handler after context
         * has been set.
         */
        String requestURL=context.getResources().getString(R.string.host_name);
        String formtype = "",from = "";
        String latitude="", longitude = "", timeStamp = "",image_path;
        ProgressDialog loading_progress = null;
        int no = 0;
        Submitted_listings submitted_listing = new Submitted_listings();


        UploadIndividualImagesBlockService(String formtype,String  image_path,Submitted_listings submitted_listing) {
            this.formtype = formtype;
            this.image_path = image_path;
            this.submitted_listing = submitted_listing;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        /**
         * Location and time are captured on the UI thread before the spinner appears, and they
         * become the app_* and timestamp fields.
         */
        @Override
        protected void onPreExecute() {
            AppLocationService appLocationService = new AppLocationService(context);
            latitude = "" + appLocationService.getLatitude();
            longitude = "" + appLocationService.getLongitude();
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            loading_progress = new ProgressDialog(context);
            loading_progress.setTitle("Uploading");
            loading_progress.setMessage("Uploading Image");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Void... params) {



            try {
                // The connection is opened first, the fields are written, and only then is it
                // closed and the reply read. Any exception skips the rest and leaves Response as
                // "".
                WebService multipart = new WebService(requestURL);
                multipart.openConnection();
                multipart.setStringParameter("repo_agent_id",AppConstants.getAgentID());
                multipart.setStringParameter("employee_id",AppConstants.getUserName());
                multipart.setStringParameter("app_latitude", latitude);
                multipart.setStringParameter("app_longitude", longitude);
                multipart.setStringParameter("timestamp", timeStamp);
                multipart.setStringParameter("edit_latitude", getLatitude(formtype,submitted_listing));
                multipart.setStringParameter("edit_longitude", getLongitude(formtype,submitted_listing));
                multipart.setStringParameter("submit_timestamp", getTime(formtype,submitted_listing));
                // Sends the image file found at image_path, which is IMAGE10 or IMAGE11 depending
                // on the step.
                multipart.setImageParameter("file", image_path, true);
                multipart.setStringParameter("image_tag", formtype);
                multipart.setStringParameter("listing_id", submitted_listing.getLISTING_ID());
                multipart.setStringParameter("submit_flag","0");
                multipart.setStringParameter("action", context.getResources().getString(R.string.yard_image_upload));
                multipart.setStringParameter("api_id",context.getResources().getString(R.string.api_id));
                multipart.setStringParameter("app_code",AppConstants.getAppCodeFromSharedPreference());
                multipart.setStringParameter("device_id",AppConstants.DEVICE_ID);

                try {
                    // If the package lookup fails, version_code is left out but the upload
                    // continues.
                    multipart.setStringParameter("version_code",String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                multipart.closeConnection();
                Response = multipart.getResult();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (loading_progress.isShowing())
                    loading_progress.dismiss();
                if (loading_progress != null && loading_progress.isShowing()) {
                    loading_progress.dismiss();

                }
            } catch (Exception ignored) {
            } finally {
                loading_progress = null;
            }
            try {
                object = new JSONObject(result);

                status = object.getInt("status");

                // Chain step: after "Yard" the DS image (IMAGE11) is uploaded whatever its flag
                // holds, and after "DS" the final UploadService runs. Each step dismisses its own
                // spinner before the next one shows its own.
                if (status == 1) {

                    if (formtype.equalsIgnoreCase("Yard")) {
                        new UploadIndividualImagesBlockService("DS", submitted_listing.getIMAGE11(),submitted_listing).execute();
                    } else if (formtype.equalsIgnoreCase("DS")) {

                        new UploadService("image",submitted_listing).execute();
                    }

                } else if (status == 3)
                {

                    // Same concatenation as in UploadService, but built directly into the shared
                    // AppConstants message field.
                    JSONObject errorObject = object.getJSONObject("validationErrors");

                    JSONArray array = errorObject.getJSONArray("validationerror");
                    AppConstants.exceptionMessage = "";
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        AppConstants.exceptionMessage += object1.getString("description");
                        AppConstants.exceptionMessage += "\n";

                    }

                    alertMessageDialog(context.getResources().getString(R.string.alert), AppConstants.exceptionMessage, "");

                }

                else if(status==2) {
                    AppConstants.exceptionTitle = context.getResources().getString(R.string.alert);
                    AppConstants.exceptionMessage = object.getString("details");

                    alertMessageDialog(context.getResources().getString(R.string.alert), AppConstants.exceptionMessage, "invalid_user");

                }
                else if(status==8) {
                    AppConstants.exceptionTitle = context.getResources().getString(R.string.alert);
                    AppConstants.exceptionMessage = object.getString("details");

                    alertMessageDialog(context.getResources().getString(R.string.alert), AppConstants.exceptionMessage, "invalid_user");
                }

                else {

                    AppConstants.exceptionTitle = context.getResources().getString(R.string.alert);
                    AppConstants.exceptionMessage = object.getString("details");

                    alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage, "");

                }
            } catch (Exception e) {

                // Covers a non-JSON or empty reply and a missing "status" or "details" key; the
                // chain stops at this step.
                AppConstants.exceptionTitle = context.getResources().getString(R.string.alert);
                AppConstants.exceptionMessage = "Data Connection Error";

                e.printStackTrace();
                alertMessageDialog(AppConstants.exceptionTitle, AppConstants.exceptionMessage, "");
            }
        }

    }


}
