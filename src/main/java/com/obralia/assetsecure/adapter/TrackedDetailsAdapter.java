/*
 * Lists tracked listings in yard_tracked cards with the title, vehicle type, LAN, registration
 * number, repo timestamp and first photo. Tapping a card's button reads the current position from
 * AppLocationService. When location is enabled and the latitude is nonzero, it opens
 * TrackYardStep2 with the listing; otherwise it shows a toast asking the user to enable location.
 * The context saved in onCreateViewHolder serves resource lookups, Glide and the activity start,
 * while the location check uses the constructor's Activity. latLong is a separate entry point that
 * fills latitude and longitude, asynchronously when no cached position exists.
 */
package com.obralia.assetsecure.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.tracking.TrackYardStep2;

import java.util.ArrayList;
import java.util.List;

public class TrackedDetailsAdapter extends RecyclerView.Adapter<TrackedDetailsAdapter.MyViewHolder> {
    private AppCompatTextView nodata;
    private Activity activity;
    private List<Submitted_listings> online_list = new ArrayList<>();
    /**
     * Stays 0 until the first bind computes the image height; after that it is 1 and every later
     * row copies imageheight.
     */
    int imageItem_height_calculation=0;
    float imageheight=0;
    private Context context;


    LocationRequest locationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set only by the fused location callback in latLong, together with str_cuurentLocation.
     */
    Location currentLocation = null;
    String str_cuurentLocation;
    /**
     * Both start at 0.0; the button handler and latLong both treat a latitude of exactly 0 as
     * having no position.
     */
    Double latitude,longitude;

    public TrackedDetailsAdapter(List<Submitted_listings> rwlistarraylist, AppCompatTextView textView, Activity activity) {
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
                .inflate(R.layout.yard_tracked, parent, false);
        // Saved because onBindViewHolder and the click handler read it, so no row can bind before
        // a holder has been created here.
        context=parent.getContext();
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

        // Shown as the raw timestamp with no label.
        holder.repo_date.setText(yard_timestamp);

        holder.yard_date.setVisibility(View.GONE);



        // Image height: half the usable screen width at a 3:2 ratio, computed once
        if (imageItem_height_calculation==0){
            imageItem_height_calculation=1;
            // Example: a 1080 px width and dpToPx(8) = 24 give (1080 - 24) / 2 = 528, then 528 /
            // 1.5 = 352 px.
            holder.image1.getLayoutParams().height = (int) (((context.getResources().getDisplayMetrics().widthPixels - AppConstants.dpToPx(8,context)) / 2) / 1.5);
            imageheight=(int) (((context.getResources().getDisplayMetrics().widthPixels - AppConstants.dpToPx(8,context)) / 2) / 1.5);
        }
        else {
            holder.image1.getLayoutParams().height = (int) imageheight;
        }

        // getIMAGE1() must not be null. An empty path sets the image view back as inflated.
        if (!pendingPojo.getIMAGE1().equalsIgnoreCase("")){
            Glide.with(context).load(pendingPojo.getIMAGE1()).placeholder(R.drawable.notavailable).into(holder.image1);
        } else {
            // Cancelling any pending load first keeps a late Glide result for the row's earlier
            // listing from replacing the placeholder.
            Glide.with(context).clear(holder.image1);
            holder.image1.setImageResource(R.drawable.notavailable);
        }

        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLocationService appLocationService = new AppLocationService(context);

                latitude = appLocationService.getLatitude();
                longitude = appLocationService.getLongitude();

                // isLocation is evaluated first; the position has already been read either way,
                // and a failed check only shows the toast.
                if (AppConstants.isLocation(activity) && latitude != 0) {
                    Intent intent = new Intent(context, TrackYardStep2.class);
                    intent.putExtra("tracking_data", pendingPojo);
                    // The whole listing travels under "tracking_data", so Submitted_listings must
                    // be Serializable or Parcelable.
                    intent.putExtra("from", "track_details");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Please Enable Location", Toast.LENGTH_LONG).show();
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
     * Fills latitude and longitude from AppLocationService, and when that reports a latitude of 0
     * it starts fused updates instead. The fallback is asynchronous: the fields still hold 0 when
     * this method returns and change only when the first callback arrives.
     */
    public void latLong(Context context) {
        AppLocationService appLocationService = new AppLocationService(context);

        latitude = appLocationService.getLatitude();
        longitude = appLocationService.getLongitude();
        // No cached fix: fall back to fused location updates
        if (latitude == 0) {
            // Returns with the fields left at 0 only when both fine and coarse permissions are
            // denied; either one granted is enough to continue.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            locationRequest = LocationRequest.create();
            // Interval of 100 ms at balanced power. The first result fills the fields and ends
            // the updates.
            locationRequest.setInterval(100);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Callbacks are delivered through Looper.myLooper(), the looper of the thread that
            // calls latLong, such as the main thread's.
            mFusedLocationClient.requestLocationUpdates(
                    locationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // getLastLocation gives the newest fix in the result; the fields below
                            // are read from it.
                            currentLocation = locationResult.getLastLocation();

                            // Example: a fix at 12.5, 77.25 sets latitude 12.5, longitude 77.25
                            // and str_cuurentLocation "12.5 77.25".
                            latitude = currentLocation.getLatitude();
                            longitude = currentLocation.getLongitude();

                            str_cuurentLocation = "" + currentLocation.getLatitude() + " " + currentLocation.getLongitude();
                            mFusedLocationClient.removeLocationUpdates(this);
                        }
                    }, Looper.myLooper()
            );
        }
    }
}
