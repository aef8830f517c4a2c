/*
 * Shows a screen with two lists. One holds pending submissions, read from the local SyncDataBase.
 * The other holds submitted yard cases, fetched from the server when a connection exists or read
 * from the local cache when it does not. onCreate loads the pending list at once and then starts
 * one of two tasks. Without a connection it runs Asynoncreate, which reads cached yard rows. With
 * a connection it empties the cache and runs getSubmittedData, which posts a request and drops any
 * record whose LAN matches a pending entry. It caches the other records and lists them. The db
 * handle, both lists and the layout panels are shared by onCreate and the tasks, and the no-data
 * panel is shown only when both lists end up empty.
 */
package com.obralia.assetsecure.reportYard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.adapter.OfflineAdapter;
import com.obralia.assetsecure.adapter.SubmittedAdapter;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.Submitted_listings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The helpers called below without a qualifier are not declared in this class and so are inherited
 * through AppConstants. These include isConnectingToInternet, performPostCall, responseCheck,
 * exceptionHandling_new, alertMessageDialog, getUserName and getPhoneNo.
 */
public class ReportYard extends AppConstants
{

    RecyclerView recyclerView_offline,recyclerView_online;
    AppCompatTextView no_data,offline_header,online_header;
    LinearLayout rl_nodata,rl_offline,rl_online;
    SubmittedAdapter submittedAdapter;
    /**
     * Yard cases for the online list. getSubmittedData fills it on a background thread and
     * Asynoncreate replaces it with cached rows. Each task's onPostExecute reads it to build the
     * adapter and header count.
     */
    private List<Submitted_listings> submittedListingsList = new ArrayList<>();
    SyncDataBase db;
    private Gson gson = new Gson();
    /**
     * Pending submissions from getP_SubmittedData. They fill the offline list, and their LAN
     * values are also the exclusion set for server records in getSubmittedData.
     */
    private List<Submitted_listings> offline_list = new ArrayList<>();
    private String REPOKIT_YARD_TABLE="repokit_yard";
    private String S_KEY_LISTING_ID="s_listing_id";
    OfflineAdapter offlineAdapter;
    View offline1,offline2,online1,online2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_yard);
        init();
        // One SyncDataBase instance is shared with the background tasks. Every use wraps its own
        // open and close, so any new database call must do the same.
        db = new SyncDataBase(getApplicationContext());
        db.open();
        offline_list.clear();
        // Assignment replaces the list object with the one returned, so the clear above only
        // empties the previous instance.
        offline_list = db.getP_SubmittedData();
        db.close();
        // rl_nodata is hidden in both branches here. Only a task's onPostExecute makes it visible,
        // once both lists are known.
        if (offline_list.size() > 0){
            rl_offline.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
            offlineAdapter = new OfflineAdapter(offline_list, no_data, ReportYard.this);
            recyclerView_offline.setAdapter(offlineAdapter);
            offlineAdapter.notifyDataSetChanged();
            offline_header.setText("Pending ("+offline_list.size()+")");

        }else{
            rl_offline.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        }

        // deleteYardData runs before the fetch, so the cached yard rows afterwards hold only what
        // this fetch inserts. The offline branch shows whatever the last successful fetch cached.
        if(!isConnectingToInternet())
        {
            Asynoncreate asynoncreate=new Asynoncreate();
            asynoncreate.execute();
            Toast.makeText(ReportYard.this,"Please turn on internet connection to load updated listings.",Toast.LENGTH_LONG).show();
        }
        else
        {
            db.open();
            db.deleteYardData();
            db.close();
            submittedListingsList.clear();
            new getSubmittedData().execute();

        }



    }
    /**
     * Binds the view fields and gives each RecyclerView its own vertical LinearLayoutManager with
     * nested scrolling off. onCreate calls it right after setContentView, because every later step
     * uses these fields.
     */
    void init(){
        recyclerView_online = findViewById(R.id.list_online);
        recyclerView_online.setNestedScrollingEnabled(false);
        recyclerView_online.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView_online.setLayoutManager(layoutManager);

        recyclerView_offline = findViewById(R.id.list_offline);
        recyclerView_offline.setNestedScrollingEnabled(false);
        recyclerView_offline.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        layoutManager1.setAutoMeasureEnabled(true);
        recyclerView_offline.setLayoutManager(layoutManager1);

        no_data=findViewById(R.id.tv_noresult);
        online_header=findViewById(R.id.online_header);
        offline_header=findViewById(R.id.offline_header);

        rl_nodata=findViewById(R.id.rl_nodata);
        rl_online=findViewById(R.id.rl_onlineYard);
        rl_offline=findViewById(R.id.rl_offlineYard);
        offline1 = findViewById(R.id.offline1);
        online1 = findViewById(R.id.online1);
        offline2 = findViewById(R.id.offline2);
        online2 = findViewById(R.id.online2);

    }

    /**
     * Returns to HomeActivity with the extra from=reportYard and a slide animation. It does not
     * call super.onBackPressed or finish, so leaving relies on the started intent.
     */
    public void onBackPressed()
    {
        Intent intent=new Intent(this,HomeActivity.class);
        intent.putExtra("from","reportYard");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
    }
    /**
     * Online fetch. onPreExecute shows a non-cancelable spinner and builds the request on the UI
     * thread. doInBackground posts, parses and caches the records, and onPostExecute dismisses the
     * spinner and picks the UI by status.
     */
    @SuppressLint("StaticFieldLeak")
    private class getSubmittedData extends AsyncTask<Void,Integer,Void>
    {
        /**
         * These fields are written in doInBackground and read in onPostExecute. status starts at
         * 0, so a response that never reaches getInt("status") falls into the final generic-alert
         * branch.
         */
        JSONObject object; JSONArray loadlistArray;
        private HashMap<String, String> params; int status;
        String Response = "";
        ProgressDialog loading_progress = null;
        int loadlistCount=0;
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(ReportYard.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Loading Submitted Entries ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            // initialize HashMap object
            params = new HashMap<String, String>();
            // The request carries the load_submitted action together with the stored user name and
            // phone number.
            params.put("action", getResources().getString(R.string.load_submitted));
            params.put("employee_id", getUserName());
            params.put("mobile", getPhoneNo());
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... strings) {
            // When responseCheck flags the response, parsing is skipped and exceptionHandling_new
            // handles it. onPostExecute repeats the same check and shows exceptionTitle and
            // exceptionMessage.
            Response = performPostCall(ReportYard.this, params);
            if (responseCheck(Response)) {
                exceptionHandling_new(Response);
            } else {
                try {
                    object = new JSONObject(Response);
                    status = object.getInt("status");
                    // On status 1 the total record count is saved before filtering. For example,
                    // with 5 records of which 2 share a LAN with pending entries, saveListingCount
                    // gets 5 but the list and cache get 3.
                    if (status == 1) {
                        loadlistArray = object.getJSONArray("records");
                        loadlistCount = loadlistArray.length();
                        saveListingCount(loadlistCount);
                        saveHelpline(object.getString("helpline"));
                        for (int i = 0; i < loadlistArray.length(); i++)
                        {
                            Submitted_listings submitted_listings=new Submitted_listings();
                            submitted_listings=gson.fromJson(loadlistArray.get(i).toString(), Submitted_listings.class);
                            // Both branches insert into the yard table and the list. The first
                            // only adds the pending check, which compares LAN values
                            // case-insensitively against each pending entry and stops at the first
                            // match. The database is opened and closed once per record.
                            if(offline_list.size()!=0)
                            {
                                db.open();
                                // skip listings that are still pending offline
                                boolean pending=false;
                                for(int j=0;j<offline_list.size();j++)
                                {
                                    // A record whose getLAN returns null throws here. The outer
                                    // catch takes it, so the records handled before it stay cached
                                    // and listed, and the loop ends.
                                    if(submitted_listings.getLAN().equalsIgnoreCase(offline_list.get(j).getLAN()))
                                    {
                                        pending=true;
                                        break;
                                    }
                                }
                                if(!pending)
                                {
                                    db.insertRepokitYard(ReportYard.this, submitted_listings);
                                    submittedListingsList.add(submitted_listings);
                                }
                                db.close();
                            }
                            else
                            {
                                db.open();
                                db.insertRepokitYard(ReportYard.this, submitted_listings);
                                db.close();
                                submittedListingsList.add(submitted_listings);
                            }
                        }
                    }
                    else
                    {
                        // For any status other than 1, the server's details text becomes the alert
                        // message. The listing count is saved as 0 because loadlistCount is still
                        // at its initial value.
                        exceptionTitle =getResources().getString(R.string.alert);
                        exceptionMessage = object.getString("details");
                        saveListingCount(loadlistCount);

                    }
                }
                catch (Exception e)
                {
                    // Errors are only printed. status keeps whatever was read before the failure,
                    // so a failure midway through records on status 1 still shows the records
                    // already collected.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void strings) {
            // The dismiss is wrapped so that an exception, for example when the dialog's window is
            // gone, does not stop the UI update below. The finally block drops the reference
            // either way.
            try {
                if (loading_progress != null) {
                    if (loading_progress.isShowing()) {
                        loading_progress.dismiss();
                    }
                }
            } catch (final Exception e) {
            } finally {
                loading_progress = null;
            }
            // Status mapping: 1 shows the list, 2 and 8 raise an alert tagged "invalid_user", and
            // 7 alerts only when both lists are empty. Any other value, including 0 after a parse
            // failure, gives a generic alert.
            if (responseCheck(Response)) {
                alertMessageDialog(exceptionTitle, exceptionMessage, "");
            } else {
                if (status == 1) {
                    if (submittedListingsList.size() > 0) {
                        rl_online.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                            submittedAdapter = new SubmittedAdapter(submittedListingsList, no_data, ReportYard.this);
                            recyclerView_online.setAdapter(submittedAdapter);
                            submittedAdapter.notifyDataSetChanged();
                            online_header.setText("Yard Cases ("+submittedListingsList.size()+")");


                    } else {
                        rl_online.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.GONE);
                    }
                    // The no-data panel needs both lists empty. The pending panel set up in
                    // onCreate stays visible when only the online list is empty.
                    if(offline_list.size()==0 && submittedListingsList.size()==0)
                        rl_nodata.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                } else if (status == 8) {
                    alertMessageDialog(getResources().getString(R.string.alert), exceptionMessage, "invalid_user");
                } else if (status == 7) {
                    if(offline_list.size()==0 && submittedListingsList.size()==0)
                    {
                        rl_online.setVisibility(View.GONE);
                        rl_offline.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                        alertMessageDialog("Message...!", exceptionMessage, "");
                    }
                }
                else {
                    alertMessageDialog("Message...!", exceptionMessage, "");
                }
            }
        }
    }

    /**
     * Offline path. It loads cached yard rows with getyard in the background and then applies the
     * same visibility rules as a successful fetch, without any server status handling.
     */
    @SuppressLint("StaticFieldLeak")
    private class Asynoncreate extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog loading_progress = null;
        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(ReportYard.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Fetching Submitted Entries ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try{
                db.open();
                submittedListingsList.clear();
                // If getyard or open throws, the list keeps its earlier contents, empty at
                // startup, and the panels are set for zero items.
                submittedListingsList=db.getyard();
                db.close();
            }
            catch (Exception e)
            {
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
            } catch (final Exception e) {
            } finally {
                loading_progress = null;
            }
            if(submittedListingsList.size()>0){
                rl_online.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                submittedAdapter = new SubmittedAdapter(submittedListingsList, no_data, ReportYard.this);
                recyclerView_online.setAdapter(submittedAdapter);
                submittedAdapter.notifyDataSetChanged();
                online_header.setText("Yard Cases ("+submittedListingsList.size()+")");

            }else{
                rl_nodata.setVisibility(View.GONE);
                rl_online.setVisibility(View.GONE);
            }
            // This runs after the branch above and can override it. With both lists empty, both
            // sections are hidden and only the no-data panel shows.
            if(offline_list.size()==0 && submittedListingsList.size()==0){
                rl_offline.setVisibility(View.GONE);
                rl_online.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);

            }
        }
    }
    /**
     * Reloads the pending list with getP_SubmittedData and rebuilds the offline adapter, using the
     * same spinner and visibility rules as Asynoncreate. Unlike onCreate, it does not update the
     * offline_header count text.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsynoncreateO extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog loading_progress = null;
        @Override
        protected void onPreExecute() {
            loading_progress = new ProgressDialog(ReportYard.this);
            loading_progress.setTitle("Syncing");
            loading_progress.setMessage("Fetching Submitted Entries ...");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try{
                db.open();
                offline_list.clear();
                // The list object is replaced on the background thread. If the read throws after
                // the clear, offline_list stays empty and the offline panel is hidden.
                offline_list = db.getP_SubmittedData();
                db.close();
            }
            catch (Exception e)
            {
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
            } catch (final Exception e) {
            } finally {
                loading_progress = null;
            }
            if(offline_list.size()>0){
                rl_offline.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                offlineAdapter = new OfflineAdapter(offline_list, no_data, ReportYard.this);
                recyclerView_offline.setAdapter(offlineAdapter);
                offlineAdapter.notifyDataSetChanged();

            }else{
                rl_offline.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);
            }
            // Same closing rule as the other tasks: the no-data panel appears only when neither
            // list has entries.
            if(offline_list.size()==0 && submittedListingsList.size()==0){
                rl_offline.setVisibility(View.GONE);
                rl_online.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.VISIBLE);

            }
        }
    }


}
