/*
 * Shows the agent's draft cases in two lists, split by an offline flag of "1" (drafts made without
 * login) and "2" (drafts made with login), and keeps a local pending table in step with the
 * server. On creation it reads the stored pending rows from SyncDataBase. When online it runs
 * LoadAll, which posts the agent ID, turns the before_login and after_login listings into
 * KotakYardCase objects and inserts those whose LAN is not already stored. When offline it splits
 * the stored rows itself. Both paths fill the same pre_pending and pending lists, bind them to the
 * two RecyclerViews, set the headers and save the combined draft count.
 */
package com.obralia.assetsecure.draftCase;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.adapter.Pre_pendingAdapter;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.KotakYardCase;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the draft list; preferences, slogin, loading_progress, exceptionMessage and the
 * network helpers come from AppConstants.
 */
public class PendingList_new extends AppConstants {

    RecyclerView recyclerView_online, recyclerView_offline;
    AppCompatTextView no_data, online_header, offline_header;
    LinearLayout rl_nodata, rl_online, rl_offline;
    View offline1, online1, offline2, online2;
    Pre_pendingAdapter pendingAdapter, pre_pendingAdapter;
    SyncDataBase db;
    /**
     * Running counter for local pending IDs, loaded in onCreate and advanced and saved once for
     * each case built by savePreRepoInfo.
     */
    private int current_id;
    private Gson gson = new Gson();
    /**
     * Every row from the local pending table, read in onCreate; only the offline branch sorts it
     * into the two lists.
     */
    private List<KotakYardCase> allList = new ArrayList<>();
    private List<KotakYardCase> all_List = new ArrayList<>();
    /**
     * Cases flagged "1", shown in the offline list under the WITHOUT LOGIN header.
     */
    private List<KotakYardCase> pre_pending= new ArrayList<>();
    /**
     * Cases flagged "2", shown in the online list under the WITH LOGIN header.
     */
    private List<KotakYardCase> pending= new ArrayList<>();
    /**
     * Table and column names used when removing rows by LAN.
     */
    final String REPOKIT_PENDING_TABLE = "repokit_pending";
    private final String P_KEY_SUBMIT_FLAG = "submit_flag";
    private final String P_KEY_LAN = "p_lan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_list_new);
        // init has to run first because both branches below write to the views it looks up.
        init();

        db = new SyncDataBase(getApplicationContext());
        // Restores the ID counter, with 0 when nothing has been saved yet.
        current_id = preferences.getInt("current_id", 0);
        db.open();
        allList.clear();
        // The stored rows are read before the connectivity check so that the offline branch can
        // use them; the database is opened and closed around each access.
        allList = db.getAllPendingData();
        db.close();
       // Online, the server becomes the source and LoadAll fills the lists; offline, the stored
       // rows are split here by their offline flag.
       if (isConnectingToInternet()) {
           new LoadAll().execute();
        }else {
            for(int a=0;a<allList.size();a++){
                KotakYardCase kyc = allList.get(a);
                // Rows whose flag is null or any value other than "1" or "2" go into neither list.
                // For example, flags 1, 2, 2 and null give one draft without login and two with
                // login.
                if(kyc.getOffline_flag() != null && kyc.getOffline_flag().equals("1")){
                    pre_pending.add(kyc);
                }else if(kyc.getOffline_flag() != null && kyc.getOffline_flag().equals("2")){
                    pending.add(kyc);
                }
            }

            // Each non-empty list hides the no-data panel; the check after both lists decides
            // whether the panel comes back.
            if (pre_pending.size() > 0) {
                rl_offline.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                pre_pendingAdapter = new Pre_pendingAdapter(pre_pending, no_data, PendingList_new.this);
                recyclerView_offline.setAdapter(pre_pendingAdapter);
                pre_pendingAdapter.notifyDataSetChanged();
                offline_header.setText("DRAFT CASES ( WITHOUT LOGIN : " + pre_pending.size() + " )");
            }else {
                rl_offline.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);
            }

            if (pending.size() > 0) {
                rl_online.setVisibility(View.VISIBLE);
                rl_nodata.setVisibility(View.GONE);
                pendingAdapter = new Pre_pendingAdapter(pending, no_data, PendingList_new.this);
                recyclerView_online.setAdapter(pendingAdapter);
                pendingAdapter.notifyDataSetChanged();
                online_header.setText("DRAFT CASES ( WITH LOGIN : " + pending.size() + " )");
            }else {
                rl_online.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);

            }

            // The no-data panel is shown only when both lists are empty, and then both sections
            // are hidden.
            if (pre_pending.size() <= 0 && pending.size() <= 0) {
                rl_nodata.setVisibility(View.VISIBLE);
                rl_online.setVisibility(View.GONE);
                rl_offline.setVisibility(View.GONE);
            }

            // The saved count is the sum of both lists, so the example above stores 3.
            AppConstants.saveDraftCount(pending.size()+pre_pending.size());
            Toast.makeText(PendingList_new.this,"Please check your internet connection to load all cases",Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class LoadAll extends AsyncTask<URL, Integer, Long> {
        JSONObject jsonObject,object;
        JSONArray jsonArray,jsonArrayoff;
        /**
         * result holds the raw reply and stays empty if the POST throws; mypendinglans collects
         * the stored LANs.
         */
        String result ="", details ="",lan="",ref_id="",listing="", image="",time="",mypendinglans="";
        int status=0;
        HashMap<String, String> params;
        Boolean flag = false;

        @Override
        protected void onPreExecute() {

            // A spinner that cannot be cancelled covers the screen until onPostExecute dismisses
            // it.
            loading_progress = new ProgressDialog(PendingList_new.this);
            loading_progress.setTitle("Please wait ...");
            loading_progress.setMessage("Fetching cases");
            loading_progress.setCancelable(false);
            loading_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading_progress.show();

            params = new HashMap<>();
            // The request carries an action string from resources and the agent ID.
            params.put("action", getResources().getString(R.string.do_later_new));
            params.put("repo_agent_id", getAgentID());

            // LANs already stored locally, joined with '#'
            List<KotakYardCase> mpendinglans = new ArrayList<>();
            db.open();
            mpendinglans = db.getPendingLans();
            if(mpendinglans.size()>0){
                for(int a=0;a<mpendinglans.size();a++){
                    KotakYardCase k = mpendinglans.get(a);
                    // Each LAN is followed by '#', so LANs A1 and B2 give "A1#B2#"; an empty table
                    // leaves the string empty.
                    mypendinglans = String.format("%s%s#", mypendinglans, k.getLan());
                }
            }
            db.close();
        }

        @Override
        protected Long doInBackground(URL... urls) {
            try {
                // On any exception the error is printed and result keeps its empty value, which
                // onPostExecute then passes to responseCheck.
                result = AppConstants.performPostCall(PendingList_new.this, params);
            } catch (Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Long uper) {
            // The dialog is dismissed and cleared before the reply is examined, so it closes on
            // every outcome.
            try {if (loading_progress != null){
                if (loading_progress.isShowing()) {loading_progress.dismiss();}}}
            catch (Exception e) {} finally {loading_progress = null;}

            // When responseCheck flags the reply, exceptionHandling_new deals with it and nothing
            // is parsed.
            if (responseCheck(result)) { exceptionHandling_new(result); }
            else{
                try {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getInt("status");
                    // The lists are read only when status is 1 and details is Ok; status 1 with
                    // other details does nothing, and any other status shows details as a toast.
                    if (status == 1) {
                        details = jsonObject.getString("details");
                        if (details.equalsIgnoreCase("Ok")) {

                            // Both arrays are read before either loop, so if either is missing
                            // getJSONArray throws and the catch below skips the whole update.
                            JSONObject mapping = jsonObject.getJSONObject("listings");

                            jsonArray = mapping.getJSONArray("after_login");
                            jsonArrayoff = mapping.getJSONArray("before_login");

                            KotakYardCase kyc = new KotakYardCase();

                            // before_login entries become flag "1" cases and after_login entries
                            // flag "2"; every entry is added to its list even when its LAN is
                            // already stored.
                            for(int p =0; p<jsonArrayoff.length();p++){
                                object = jsonArrayoff.getJSONObject(p);
                                lan = object.getString("lan");
                                listing = object.getString("listing_id");
                                image = object.getString("front_image");
                                ref_id = object.getString("quick_ref_id");
                                time = object.getString("quick_timestamp");

                                kyc = savePreRepoInfo(lan,ref_id,listing,image,time,"1");
                                pre_pending.add(kyc);
                                db.open();
                                // The leading '#' makes a LAN match only as a whole entry:
                                // "#A1#B2#" contains "#B2#" but not "#2#". For a LAN not yet
                                // stored, deleterows is called for that LAN before the new case is
                                // inserted; stored LANs are left untouched.
                                if(!("#" + mypendinglans).contains("#" + lan + "#")) {
                                    db.deleterows("repokit_pending", P_KEY_LAN, lan);
                                    db.insertRepokitPending_pre(kyc);
                                }
                                db.close();
                            }

                            for(int a =0; a<jsonArray.length();a++){
                                object = jsonArray.getJSONObject(a);
                                lan = object.getString("lan");
                                listing = object.getString("listing_id");
                                image = object.getString("front_image");
                                ref_id = object.getString("quick_ref_id");
                                time = object.getString("quick_timestamp");

                                kyc = savePreRepoInfo(lan,ref_id,listing,image,time,"2");
                                pending.add(kyc);
                                db.open();
                                // Same merge rule as the before_login loop.
                                if(!("#" + mypendinglans).contains("#" + lan + "#")) {
                                    db.deleterows("repokit_pending", P_KEY_LAN, lan);
                                    db.insertRepokitPending_pre(kyc);
                                }
                                db.close();
                            }

                            // Same view update as the offline branch of onCreate, now driven by
                            // the server lists.
                            if (pre_pending.size() > 0) {
                                rl_offline.setVisibility(View.VISIBLE);
                                rl_nodata.setVisibility(View.GONE);
                                pre_pendingAdapter = new Pre_pendingAdapter(pre_pending, no_data, PendingList_new.this);
                                recyclerView_offline.setAdapter(pre_pendingAdapter);
                                pre_pendingAdapter.notifyDataSetChanged();
                                offline_header.setText("DRAFT CASES ( WITHOUT LOGIN : " + pre_pending.size() + " )");
                            }else {
                                rl_offline.setVisibility(View.GONE);
                                rl_nodata.setVisibility(View.GONE);
                            }

                            if (pending.size() > 0) {
                                rl_online.setVisibility(View.VISIBLE);
                                rl_nodata.setVisibility(View.GONE);
                                pendingAdapter = new Pre_pendingAdapter(pending, no_data, PendingList_new.this);
                                recyclerView_online.setAdapter(pendingAdapter);
                                pendingAdapter.notifyDataSetChanged();
                                online_header.setText("DRAFT CASES ( WITH LOGIN : " + pending.size() + " )");
                            }else {
                                rl_online.setVisibility(View.GONE);
                                rl_nodata.setVisibility(View.GONE);

                            }

                            if (pre_pending.size() <= 0 && pending.size() <= 0) {
                                rl_nodata.setVisibility(View.VISIBLE);
                                rl_online.setVisibility(View.GONE);
                                rl_offline.setVisibility(View.GONE);
                            }

                            db.open();
                            // Stores the combined size of both server lists as the draft count.
                            AppConstants.saveDraftCount(pending.size()+pre_pending.size());
                            db.close();


                        }

                    }else {
                        // For any status other than 1, the server's details text is shown to the
                        // user.
                        exceptionMessage = jsonObject.getString("details");
                        Toast.makeText(PendingList_new.this, exceptionMessage, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }

    }


    /**
     * Deletes a case's image files slot by slot from 1 to 10, skipping empty paths; each path must
     * be non-null because equalsIgnoreCase is called on it. The results of delete are not checked,
     * so a file that is already gone is passed over.
     */
    public void delete_images(KotakYardCase list) {
        if(!list.getImage1().equalsIgnoreCase("")) {
            File d = new File(list.getImage1());
            d.delete();
        }if(!list.getImage2().equalsIgnoreCase("")) {
            File e = new File(list.getImage2());
            e.delete();
        }if(!list.getImage3().equalsIgnoreCase("")) {
            File f = new File(list.getImage3());
            f.delete();
        }if(!list.getImage4().equalsIgnoreCase("")) {
            File g = new File(list.getImage4());
            g.delete();
        }if(!list.getImage5().equalsIgnoreCase("")) {
            File h = new File(list.getImage5());
            h.delete();
        }if(!list.getImage6().equalsIgnoreCase("")) {
            File i = new File(list.getImage6());
            i.delete();
        }if(!list.getImage7().equalsIgnoreCase("")) {
            File j = new File(list.getImage7());
            j.delete();
        }if(!list.getImage8().equalsIgnoreCase("")) {
            File k = new File(list.getImage8());
            k.delete();
        }
        if(!list.getImage9().equalsIgnoreCase("")) {
            File k = new File(list.getImage9());
            k.delete();
            // When slot 9 or 10 holds a path, the .Asset entry in external storage is also
            // deleted; File.delete removes a directory only when it is empty.
            File state = new File(Environment.getExternalStorageDirectory(), ".Asset");
            if (state.exists()) {
                state.delete();
            }
        }
        if(!list.getImage10().equalsIgnoreCase("")) {
            File k = new File(list.getImage10());
            k.delete();
            File state = new File(Environment.getExternalStorageDirectory(), ".Asset");
            if (state.exists()) {
                state.delete();
            }
        }
    }

    void init() {

        // Each list gets its own vertical LinearLayoutManager, since one layout manager cannot be
        // attached to two RecyclerViews.
        recyclerView_online = findViewById(R.id.list_online);
        recyclerView_online.setNestedScrollingEnabled(false);
        recyclerView_online.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        recyclerView_online.setLayoutManager(llm);

        recyclerView_offline = findViewById(R.id.list_offline);
        recyclerView_offline.setNestedScrollingEnabled(false);
        recyclerView_offline.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        llm2.setAutoMeasureEnabled(true);
        recyclerView_offline.setLayoutManager(llm2);


        // no_data is handed to every adapter built in this class.
        no_data = findViewById(R.id.tv_noresult);
        online_header =findViewById(R.id.online_header);
        offline_header =findViewById(R.id.offline_header);
        rl_nodata = findViewById(R.id.rl_nodata);
        rl_online = findViewById(R.id.rl_onlineYard);
        rl_offline = findViewById(R.id.rl_offlineYard);
        offline1 = findViewById(R.id.offline1);
        online1 = findViewById(R.id.online1);
        offline2 = findViewById(R.id.offline2);
        online2 = findViewById(R.id.online2);

    }

    /**
     * Builds a draft case from one server entry: location and image metadata start empty, the
     * pre-submit flag is 0, and offline_flag records which list it belongs to. P_flag1 is 1 only
     * when the front image path is not empty.
     */
    private KotakYardCase savePreRepoInfo(String lan, String ref, String listing, String image,String time,String flag) {
        KotakYardCase p_ki = new KotakYardCase();

        p_ki.setPre_submit_lat("");
        p_ki.setPre_submit_lon("");
        p_ki.setPre_submit_time(time);
        p_ki.setPre_submit_flag("0");
        p_ki.setOffline_flag(flag);
        p_ki.setLan(lan);
        p_ki.setRef_id(ref);
        p_ki.setImage1(image);
        p_ki.setP_listing_id(listing);
        if(image.equalsIgnoreCase("")){
            p_ki.setP_flag1("0");
        }else {
            p_ki.setP_flag1("1");
        }
        p_ki.setImage1_lat("");
        p_ki.setImage1_long("");
        p_ki.setImage1_timestamp("");
        // Each call takes the next ID and saves it under current_id straight away; starting at 10
        // with three before_login and two after_login entries gives IDs 11 to 15 and saves 15.
        current_id++;
        p_ki.setP_id_for_pending(current_id);
        sedit = slogin.edit();
        sedit.putInt("current_id", current_id);
        sedit.apply();

        return p_ki;
    }

    /**
     * Back opens HomeActivity with from=drafts and a slide animation; super is not called, so the
     * default back handling does not run.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, HomeActivity.class);
        i.putExtra("from","drafts");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }
}
