/*
 * Binds each submitted listing to a report_yardlist card that shows the vehicle title, type, LAN,
 * registration number and repo timestamp, with its first photo loaded through Glide. The context
 * captured in onCreateViewHolder is reused by onBindViewHolder and by the click handler, so
 * binding relies on a holder having been created first. Tapping the card's button opens YardEntry
 * with the listing attached.
 */
package com.obralia.assetsecure.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.pojo.Submitted_listings;
import com.obralia.assetsecure.reportYard.YardEntry;

import java.util.ArrayList;
import java.util.List;

public class SubmittedAdapter extends RecyclerView.Adapter<SubmittedAdapter.MyViewHolder> {
    private AppCompatTextView nodata;
    private Activity activity;
    private List<Submitted_listings> online_list = new ArrayList<>();
    private Context context;
    /**
     * Set to 1 after the first bind; from then on every row reuses imageheight instead of
     * recomputing it from the display metrics.
     */
    int imageItem_height_calculation=0;
    float imageheight=0;
    public SubmittedAdapter(List<Submitted_listings> rwlistarraylist, AppCompatTextView textView, Activity activity) {
        this.online_list=rwlistarraylist;
        this.nodata=textView;
        this.activity=activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_yardlist, parent, false);
        // Kept in a field because onBindViewHolder needs it for resources, Glide and starting
        // activities; each call overwrites it with the latest parent's context.
        context=parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final Submitted_listings pendingPojo =online_list.get(position);

        
        // Joined with single spaces; a null part shows as the text "null" through string
        // concatenation.
        String title=pendingPojo.getMAKE() + " " + pendingPojo.getMODEL() + " " + pendingPojo.getVERSION();
        holder.title.setText(title);
        String vtype=pendingPojo.getVEHICLE_TYPE();
        holder.vtype.setText(vtype);
        String lan=pendingPojo.getLAN();
        String regno=pendingPojo.getREGNUM();
        holder.lan.setText(lan);
        holder.regno.setText(regno);

        String yard_timestamp=pendingPojo.getREPO_TIMESTAMP();

        String date="Repo on: "+yard_timestamp;
        holder.repo_date.setText(date);

        // Hidden on every bind, as is the close icon further down, so even recycled rows never
        // show either view.
        holder.yard_date.setVisibility(View.GONE);



        // Image height: half the usable screen width at a 3:2 ratio, computed once
        if (imageItem_height_calculation==0){
            imageItem_height_calculation=1;
            // Example: on a 1080 px wide screen where dpToPx(8) gives 24, this yields (1080 - 24)
            // / 2 = 528, then 528 / 1.5 = 352 px.
            holder.image1.getLayoutParams().height = (int) (((context.getResources().getDisplayMetrics().widthPixels - AppConstants.dpToPx(8,context)) / 2) / 1.5);
            imageheight=(int) (((context.getResources().getDisplayMetrics().widthPixels - AppConstants.dpToPx(8,context)) / 2) / 1.5);
        }
        else {
            holder.image1.getLayoutParams().height = (int) imageheight;
        }

        // getIMAGE1() must not be null. An empty path skips the Glide load, and a recycled row
        // drops the photo of the listing it showed before.
        if (!pendingPojo.getIMAGE1().equalsIgnoreCase("")){
            Glide.with(context).load(pendingPojo.getIMAGE1()).placeholder(R.drawable.notavailable).into(holder.image1);
        } else {
            // Clearing cancels any pending Glide load on this recycled view, so a late result for
            // an earlier listing cannot replace the placeholder set next.
            Glide.with(context).clear(holder.image1);
            holder.image1.setImageResource(R.drawable.notavailable);
        }

        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, YardEntry.class);
                intent.putExtra("from","online_yard");
                // Passes the whole listing object under "pojo", which putExtra accepts only
                // because Submitted_listings is Serializable or Parcelable.
                intent.putExtra("pojo",pendingPojo);
                context.startActivity(intent);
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
}
