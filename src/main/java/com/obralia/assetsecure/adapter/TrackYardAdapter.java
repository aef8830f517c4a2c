/*
 * Lists submitted listings in report_yardlist cards for starting a yard journey, labelling each
 * card's button by whether the listing is already being tracked. Tracking is judged from the local
 * SyncDataBase tracking table through checkYardInTracking, or from the listing's own tracking
 * status. Tapping the button reads the current position from AppLocationService. It opens
 * TrackYardStep2 only when location is enabled and a nonzero latitude was read; otherwise the tap
 * does nothing. Resources, Glide and navigation all use the Activity passed to the constructor.
 */
package com.obralia.assetsecure.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.pojo.TrackingDetailsPojo;
import com.obralia.assetsecure.tracking.TrackYardStep2;

import java.util.ArrayList;
import java.util.List;

public class TrackYardAdapter extends RecyclerView.Adapter<TrackYardAdapter.MyViewHolder> {
    private AppCompatTextView nodata;
    private List<Submitted_listings> online_list = new ArrayList<>();
    int imageItem_height_calculation=0;
    float imageheight=0;
    private Activity activity;
    /**
     * Both start at 0.0 and are overwritten on each button tap; a latitude of exactly 0 is taken
     * as no fix.
     */
    Double latitude,longitude;

    private LocationRequest mLocationRequestBalancedPowerAccuracy;
    private FusedLocationProviderClient mFusedLocationClient;
    private final int REQUEST_CHECK_SETTINGS=1;
    private LocationRequest mLocationRequestHighAccuracy;

    public TrackYardAdapter(List<Submitted_listings> rwlistarraylist, AppCompatTextView textView, Activity activity) {
        latitude=0.0;
        longitude=0.0;
        this.online_list=rwlistarraylist;
        this.nodata=textView;
        this.activity=activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_yardlist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final Submitted_listings pendingPojo =online_list.get(position);

        
        String title=pendingPojo.getMAKE() + " " + pendingPojo.getMODEL() + " " + pendingPojo.getVERSION();
        holder.title.setText(title);
        String vtype=pendingPojo.getVEHICLE_TYPE();
        holder.vtype.setText(vtype);
        String lan=pendingPojo.getLAN();
        String regno=pendingPojo.getREGNUM();
        holder.lan.setText(lan);
        holder.regno.setText(regno);

        String yard_timestamp=pendingPojo.getREPO_TIMESTAMP();

        // Shown as the raw timestamp string with no label.
        holder.repo_date.setText(yard_timestamp);

        holder.yard_date.setVisibility(View.GONE);



        // Image height: half the usable screen width at a 3:2 ratio, computed once
        if (imageItem_height_calculation==0){
            imageItem_height_calculation=1;
            // For example, a 1080 px width with dpToPx(8) = 24 gives (1080 - 24) / 2 / 1.5 = 352
            // px; the value is kept in a float but truncated to int when applied.
            holder.image1.getLayoutParams().height = (int) (((activity.getResources().getDisplayMetrics().widthPixels - AppConstants.dpToPx(8,activity)) / 2) / 1.5);
            imageheight=(int) (((activity.getResources().getDisplayMetrics().widthPixels - AppConstants.dpToPx(8,activity)) / 2) / 1.5);
        }
        else {
            holder.image1.getLayoutParams().height = (int) imageheight;
        }

        // getIMAGE1() must not be null, or equalsIgnoreCase throws; an empty path clears any
        // pending Glide request for this recycled view before showing the placeholder.
        if (!pendingPojo.getIMAGE1().equalsIgnoreCase("")){
            Glide.with(activity).load(pendingPojo.getIMAGE1()).placeholder(R.drawable.notavailable).into(holder.image1);
        } else {
            Glide.with(activity).clear(holder.image1);
            holder.image1.setImageResource(R.drawable.notavailable);
        }

        // Either check is enough for the in-progress label. The first is a matching row in the
        // local tracking table, checked first and reopening the database on every bind. The second
        // is a status equal to "tracking" in any letter case, and getTracking_status() must not be
        // null. Both branches set the text, so recycled rows never keep the previous label.
        if (checkYardInTracking(pendingPojo.getListing_id()) || pendingPojo.getTracking_status().toLowerCase().equals("tracking")){
            holder.btn_submit.setText("JOURNEY IN PROGRESS");
        }else {
            holder.btn_submit.setText("START JOURNEY");
        }

        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLocationService appLocationService = new AppLocationService(activity);

                latitude = appLocationService.getLatitude();
                longitude = appLocationService.getLongitude();

                // A disabled location setting or a zero latitude ends the tap here silently, with
                // no message and no settings prompt.
                if (AppConstants.isLocation(activity) && latitude != 0) {
                    Intent intent = new Intent(activity, TrackYardStep2.class);
                    // Sends the listing both as separate LAN and id extras and whole under
                    // "tracking_data", which requires Submitted_listings to be Serializable or
                    // Parcelable.
                    intent.putExtra("lan", pendingPojo.getLAN());
                    intent.putExtra("listing_id", pendingPojo.getLISTING_ID());
                    intent.putExtra("tracking_data", pendingPojo);
                    intent.putExtra("from", "select_yard");
                    activity.startActivity(intent);
                }
            }
        });
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.close.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        return online_list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView title,vtype, lan,regno;
        AppCompatButton btn_submit;
        AppCompatImageView image1,close;
        AppCompatTextView repo_date,yard_date;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            title=itemView.findViewById(R.id.online_inventory_title_archive_p);
            vtype=itemView.findViewById(R.id.CTE_et_vtype_adapter);
            lan=itemView.findViewById(R.id.CTE_et_lan_adapter);
            regno=itemView.findViewById(R.id.CTE_et_regno_adapter);
            btn_submit=itemView.findViewById(R.id.btn_ctg_submit);
            image1=itemView.findViewById(R.id.image_car_p);
            close=itemView.findViewById(R.id.close_btn);

            repo_date=itemView.findViewById(R.id.added_date);
            yard_date=itemView.findViewById(R.id.yard_date);

        }
    }
    /**
     * Returns true if any stored tracking row's getListing() matches the listing id, ignoring case.
     */
    protected boolean checkYardInTracking(String listing_id){
        boolean result = false;
        // A new helper is opened and closed on each call, and the list is fully read before close,
        // so the loop scans memory only.
        SyncDataBase syncDataBase = new SyncDataBase(activity);
        syncDataBase.open();

        List<TrackingDetailsPojo> trackingDetailsPojos = syncDataBase.getAllTracking();
        syncDataBase.close();
        // Stops at the first match; an empty table returns false, and a row whose getListing() is
        // null would throw here.
        for (int i=0;i<trackingDetailsPojos.size();i++){
            if (trackingDetailsPojos.get(i).getListing().equalsIgnoreCase(listing_id)){
                result = true;
                break;
            }
        }
        return result;
    }
}
