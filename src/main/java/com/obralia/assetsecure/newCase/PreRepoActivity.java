/*
 * Collects a LAN and one front photo, then on save validates them and writes the case to one of
 * two stores chosen by the from extra. The photo's path, position and time live only in fields
 * until save. The device position is read again at save time, so the stored case carries two
 * locations. Both outcomes finish this screen.
 */
package com.obralia.assetsecure.newCase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.obralia.assetsecure.HomeActivity;
import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.constants.AppLocationService;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.login.LoginActivity;
import com.obralia.assetsecure.pojo.KotakYardCase;
import com.obralia.assetsecure.pojo.QuickListingPojo;


/**
 * The first step of a repossession: the LAN and a front photo with where and when it was taken.
 * From Login (from=login) the case is kept in repokit_quick until the agent logs in; from Home
 * (from=home) it becomes the pending row with the id Home reserved and the details form opens.
 */
public class PreRepoActivity extends AppConstants {
    private static final int REQUEST_FRONT_PHOTO = 201;
    private AppCompatEditText et_lan;
    private AppCompatImageView image_front;
    private SyncDataBase db;
    private String from;
    /**
     * All are empty until a photo returns; save treats an empty image_path as no photo.
     */
    private String image_path = "", image_lat = "", image_lon = "", image_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_repo);
        from = getIntent().getStringExtra("from");
        db = new SyncDataBase(this);
        et_lan = findViewById(R.id.pre_et_lan);
        image_front = findViewById(R.id.pre_image_front);
        AppCompatButton btn_front = findViewById(R.id.pre_btn_front);
        AppCompatButton btn_save = findViewById(R.id.pre_btn_save);
        // The photo is named front, and its result arrives with request code 201.
        photoButton(btn_front, "front", REQUEST_FRONT_PHOTO);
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
        // A cancelled capture keeps the earlier photo and its stamps; a retake replaces all four.
        if (requestCode == REQUEST_FRONT_PHOTO && resultCode == Activity.RESULT_OK) {
            AppLocationService location = new AppLocationService(this);
            image_path = photo_path;
            image_lat = location.getLatitude() + "";
            image_lon = location.getLongitude() + "";
            image_time = now();
            image_front.setImageBitmap(resizeBitMapImage(image_path, 300, 300));
        }
    }

    private void save() {
        String lan = et_lan.getText().toString().trim();
        String alert = getResources().getString(R.string.alert);
        db.open();
        // checkLan is skipped for an empty LAN; both database reads finish, and the database
        // closes, before any alert.
        boolean used = !lan.isEmpty() && db.checkLan(lan);
        int quick_cases = db.getQuickData().size();
        db.close();
        // The checks run in this order and only the first failure is shown: empty LAN, LAN already
        // present, no photo, then the quick-case limit.
        if (lan.isEmpty()) {
            alertMessageDialog(alert, "Please enter LAN", "");
        } else if (used) {
            alertMessageDialog(alert, "LAN " + lan + " is already in your cases", "");
        } else if (image_path.isEmpty()) {
            alertMessageDialog(alert, "Please capture the front photo", "");
        } else if ("login".equals(from) && quick_cases >= getQuickCount()) {
            alertMessageDialog(alert, "Only " + getQuickCount() + " cases can be repossessed at a time without login. Please login to continue.", "");
        } else if ("login".equals(from)) {
            saveQuickCase(lan);
        } else {
            savePendingCase(lan);
        }
    }

    private void saveQuickCase(String lan) {
        AppLocationService location = new AppLocationService(this);
        QuickListingPojo quick = new QuickListingPojo();
        quick.setLan(lan);
        // The case's own position is read now, separately from the photo's.
        quick.setLat(location.getLatitude() + "");
        quick.setLon(location.getLongitude() + "");
        quick.setTime(now());
        quick.setImage(image_path);
        quick.setImage_lat(image_lat);
        quick.setImage_lon(image_lon);
        quick.setImage_time(image_time);
        db.open();
        db.insertQuickCase(quick);
        db.close();
        // Leaving through onBackPressed returns to Login, since from is login here.
        onBackPressed();
    }

    private void savePendingCase(String lan) {
        AppLocationService location = new AppLocationService(this);
        // The row takes the id stored under current_id, or 0 if none is stored.
        int current_id = preferences.getInt("current_id", 0);
        KotakYardCase kyc = new KotakYardCase();
        kyc.setP_id_for_pending(current_id);
        kyc.setLan(lan);
        kyc.setPre_submit_flag("3");
        kyc.setPre_submit_lat(location.getLatitude() + "");
        kyc.setPre_submit_lon(location.getLongitude() + "");
        kyc.setPre_submit_time(now());
        kyc.setOffline_flag("2");
        // The front photo becomes photo 1 of the case with P_flag "0", so SubmitCase later uploads
        // it instead of skipping it.
        kyc.setImage1(image_path);
        kyc.setP_flag1("0");
        kyc.setImage1_lat(image_lat);
        kyc.setImage1_long(image_lon);
        kyc.setImage1_timestamp(image_time);
        db.open();
        db.insertRepokitPending_pre(kyc);
        db.close();
        Intent intent = new Intent(this, HDFCRepoCaseActivity.class);
        intent.putExtra("from", "pre_repo");
        intent.putExtra("current_id", current_id);
        startActivity(intent);
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        // finish removes this screen, so back from the form does not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens Login when from is login and Home otherwise, as a new screen rather than a
        // pop of the stack.
        Intent intent = new Intent(this, "login".equals(from) ? LoginActivity.class : HomeActivity.class);
        intent.putExtra("from", "pre_repo");
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        finish();
    }
}
