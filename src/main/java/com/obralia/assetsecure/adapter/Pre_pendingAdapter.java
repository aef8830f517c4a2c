/*
 * Lists KotakYardCase rows from a list the caller owns, each with a thumbnail and one action
 * button. The button's label and action come from buttonText and onButton, which subclasses
 * override; PendingKotakYard turns OPEN into UPLOAD. In the base, the button opens
 * HDFCRepoCaseActivity for the case. The adapter keeps the caller's list reference and reads it
 * directly, so whoever changes that list must notify the adapter. The base never uses no_data; it
 * is held for subclasses to show when the list empties.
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
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.newCase.HDFCRepoCaseActivity;
import com.obralia.assetsecure.pojo.KotakYardCase;

import java.util.List;

/**
 * The draft cases: LAN, vehicle, front photo and repossession time of each. OPEN takes the case
 * to the details form.
 */
public class Pre_pendingAdapter extends RecyclerView.Adapter<Pre_pendingAdapter.MyViewHolder> {
    protected final List<KotakYardCase> list;
    protected final AppCompatTextView no_data;
    protected final Activity activity;

    public Pre_pendingAdapter(List<KotakYardCase> list, AppCompatTextView no_data, Activity activity) {
        this.list = list;
        this.no_data = no_data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_yardlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final KotakYardCase kyc = list.get(position);
        // String concatenation turns a null part into the text null, and the three parts are
        // always joined by spaces even when some are empty.
        holder.title.setText(kyc.getMake() + " " + kyc.getModel() + " " + kyc.getVersion());
        holder.vtype.setText(kyc.getVtype());
        holder.lan.setText(kyc.getLan());
        holder.regno.setText(kyc.getReg_num());
        holder.repo_date.setText("Repo on: " + kyc.getPre_submit_time());
        // The shared report_yardlist layout has a yard date and a close control that these rows
        // don't use.
        holder.yard_date.setVisibility(View.GONE);
        holder.close.setVisibility(View.GONE);
        // A null path and an empty path both fall back to the placeholder.
        if (kyc.getImage1() != null && !kyc.getImage1().isEmpty()) {
            Glide.with(activity).load(kyc.getImage1()).placeholder(R.drawable.notavailable).into(holder.image1);
        } else {
            // Clearing cancels any Glide load still aimed at this recycled view, which would
            // otherwise finish later and put another row's photo over the placeholder.
            Glide.with(activity).clear(holder.image1);
            holder.image1.setImageResource(R.drawable.notavailable);
        }
        holder.btn_submit.setText(buttonText());
        // The listener is replaced on every bind, so a recycled view acts on the case it now
        // shows.
        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButton(kyc);
            }
        });
    }

    protected String buttonText() {
        return "OPEN";
    }

    protected void onButton(KotakYardCase kyc) {
        Intent intent = new Intent(activity, HDFCRepoCaseActivity.class);
        intent.putExtra("from", "drafts");
        // The draft is identified by its pending id, not by its position in this list.
        intent.putExtra("current_id", kyc.getP_id_for_pending());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView title, vtype, lan, regno, repo_date, yard_date;
        AppCompatButton btn_submit;
        AppCompatImageView image1, close;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.online_inventory_title_archive_p);
            vtype = view.findViewById(R.id.CTE_et_vtype_adapter);
            lan = view.findViewById(R.id.CTE_et_lan_adapter);
            regno = view.findViewById(R.id.CTE_et_regno_adapter);
            btn_submit = view.findViewById(R.id.btn_ctg_submit);
            image1 = view.findViewById(R.id.image_car_p);
            close = view.findViewById(R.id.close_btn);
            repo_date = view.findViewById(R.id.added_date);
            yard_date = view.findViewById(R.id.yard_date);
        }
    }
}
