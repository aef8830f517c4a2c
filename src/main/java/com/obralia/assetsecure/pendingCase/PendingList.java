/*
 * Shows a vertical list of the pending cases stored in SyncDataBase, keeping only those whose
 * submit flag is "1". The database is opened, read once and closed before any view is set up, so
 * the list stays fixed while the screen is open. An empty-result label is made visible when no
 * case passes the filter, and that same label goes to the PendingKotakYard adapter along with the
 * filtered list. Pressing back starts HomeActivity with a "from" extra of "pending" instead of
 * simply closing this screen.
 */
package com.obralia.assetsecure.pendingCase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.adapter.PendingKotakYard;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.KotakYardCase;

import java.util.ArrayList;
import java.util.List;

public class PendingList extends AppConstants {

    RecyclerView recyclerView;
    List<KotakYardCase> all_list;
    List<KotakYardCase> kotakYardCaseList;
    SyncDataBase db;
    AppCompatTextView no_data;
    protected final int REQUEST_CHECK_SETTINGS = 0x1;
    PendingKotakYard adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pending_list);

        kotakYardCaseList = new ArrayList<>();

        db = new SyncDataBase(getApplicationContext());
        db.open();
        // The whole pending table is loaded into memory before close() runs, so later steps never
        // touch the open database.
        all_list = db.getAllPendingData();
        db.close();
        for (int i = 0; i < all_list.size(); i++) {
            KotakYardCase kotakpending = all_list.get(i);
            // The match ignores case, so "1" is the only value that passes. For example, records
            // flagged "1", "0" and "1" give a list of two.
            if (kotakpending.getSubmit_flag().equalsIgnoreCase("1")) {
                kotakYardCaseList.add(kotakpending);
            }
        }

        no_data = findViewById(R.id.tv_noresult_pending);

        // This method only ever shows the label and never hides it, so it stays hidden only if the
        // layout hides it by default.
        if (kotakYardCaseList.isEmpty()) {
            no_data.setVisibility(View.VISIBLE);
        }

        recyclerView = findViewById(R.id.list_pending);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the filtered list and the label, not the full list from the database.
        adapter = new PendingKotakYard(kotakYardCaseList, no_data, PendingList.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PendingList.this, HomeActivity.class);
        intent.putExtra("from", "pending");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags replaces every flag set before it, so the CLEAR_TASK flag added on the line
        // above is dropped and only FLAG_ACTIVITY_CLEAR_TOP is sent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
