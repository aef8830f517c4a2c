/*
 * This screen takes a listing from the intent extra "pojo", shows its title, and lets the user
 * capture two photos. Each capture result stores the photo path, the current position and the time
 * on the listing. Save requires both photos, stamps the save position and time, inserts the
 * listing into the pending-yard store, and returns to ReportYard.
 */
package com.obralia.assetsecure.reportYard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.Submitted_listings;


/**
 * The yard entry of one listing: the Yard photo (IMAGE10) and the DS photo (IMAGE11), each with
 * where and when it was taken. SAVE keeps it in repokit_yard_p, listed under Pending in
 * ReportYard, from where it is submitted.
 */
public class YardEntry extends AppConstants {
    /**
     * These two codes must differ: onActivityResult uses them to decide whether a result fills the
     * IMAGE10 or the IMAGE11 fields.
     */
    private static final int REQUEST_YARD_PHOTO = 210;
    private static final int REQUEST_DS_PHOTO = 211;
    private Submitted_listings listing;
    private AppCompatImageView image_yard, image_ds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yard_entry);
        // The screen requires this extra. Without it, listing is null and the title line below
        // throws.
        listing = (Submitted_listings) getIntent().getSerializableExtra("pojo");
        AppCompatTextView title = findViewById(R.id.yard_entry_title);
        title.setText(listing.getLAN() + "  " + listing.getMAKE() + " " + listing.getMODEL() + " " + listing.getVERSION());
        image_yard = findViewById(R.id.yard_entry_image_yard);
        image_ds = findViewById(R.id.yard_entry_image_ds);
        AppCompatButton btn_yard = findViewById(R.id.yard_entry_btn_yard);
        AppCompatButton btn_ds = findViewById(R.id.yard_entry_btn_ds);
        AppCompatButton btn_save = findViewById(R.id.yard_entry_btn_save);
        // The code passed here is the one onActivityResult matches to choose which photo fields to
        // write.
        photoButton(btn_yard, "yard", REQUEST_YARD_PHOTO);
        photoButton(btn_ds, "ds", REQUEST_DS_PHOTO);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing, and any earlier photo for that slot stays in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The position is read when the result arrives, not when the shutter fires. Concatenating
        // with "" turns each returned value into a string.
        AppLocationService location = new AppLocationService(this);
        String lat = location.getLatitude() + "";
        String lon = location.getLongitude() + "";
        if (requestCode == REQUEST_YARD_PHOTO) {
            // photo_path comes from the AppConstants base class. Retaking a photo overwrites the
            // previous path, position and time for that slot.
            listing.setIMAGE10(photo_path);
            listing.setIMAGE10_LAT(lat);
            listing.setIMAGE10_LONG(lon);
            listing.setIMAGE10_TIME(now());
            image_yard.setImageBitmap(resizeBitMapImage(photo_path, 300, 300));
        } else if (requestCode == REQUEST_DS_PHOTO) {
            listing.setIMAGE11(photo_path);
            listing.setIMAGE11_LAT(lat);
            listing.setIMAGE11_LONG(lon);
            listing.setIMAGE11_TIME(now());
            image_ds.setImageBitmap(resizeBitMapImage(photo_path, 300, 300));
        }
    }

    private void save() {
        // Yard is checked before DS, so when both photos are missing the user sees the Yard
        // message first. The check also requires getIMAGE10 and getIMAGE11 to return non-null.
        if (listing.getIMAGE10().isEmpty()) {
            alertMessageDialog(getResources().getString(R.string.alert), "Please take the Yard photo", "");
            return;
        }
        if (listing.getIMAGE11().isEmpty()) {
            alertMessageDialog(getResources().getString(R.string.alert), "Please take the DS photo", "");
            return;
        }
        AppLocationService location = new AppLocationService(this);
        // Both photo flags are set to "0" just before the insert.
        listing.setIMAGE10_FLAG("0");
        listing.setIMAGE11_FLAG("0");
        // The yard position and time are taken at save time, separately from each photo's own
        // position.
        listing.setYARD_LAT(location.getLatitude() + "");
        listing.setYARD_LONG(location.getLongitude() + "");
        listing.setYARD_TIMESTAMP(now());
        SyncDataBase db = new SyncDataBase(this);
        // The database must be opened before the insert and is closed right after.
        db.open();
        db.insertPendingYard(listing);
        db.close();
        Intent intent = new Intent(this, ReportYard.class);
        intent.putExtra("from", "yard_entry");
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ReportYard instance.
        // finish() then removes this screen, so the back button does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        finish();
    }
}
