/*
 * Swaps the base adapter's OPEN button for UPLOAD and runs ImageSubmissionActivity.SubmitCase on
 * the tapped case. The shared list, the no-data label and the stored listing count change only
 * inside onSubmitted. SubmitCase calls that hook after the server accepts the case, so a failed or
 * offline attempt leaves the row in place.
 */
package com.obralia.assetsecure.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obralia.assetsecure.R;
import com.obralia.assetsecure.constants.AppConstants;
import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.newCase.ImageSubmissionActivity;
import com.obralia.assetsecure.pojo.KotakYardCase;

import java.util.List;

/**
 * The pending cases: completed cases that could not be sent. UPLOAD sends one; once the server
 * holds it, it leaves the list.
 */
public class PendingKotakYard extends Pre_pendingAdapter {

    public PendingKotakYard(List<KotakYardCase> list, AppCompatTextView no_data, AppConstants activity) {
        super(list, no_data, activity);
    }

    @Override
    protected String buttonText() {
        return "UPLOAD";
    }

    @Override
    protected void onButton(final KotakYardCase kyc) {
        // The constructor accepts only an AppConstants, so this cast holds for every adapter built
        // through it.
        final AppConstants screen = (AppConstants) activity;
        if (!screen.isConnectingToInternet()) {
            screen.alertMessageDialog(screen.getResources().getString(R.string.NoNet), "You need active internet connection to submit the case!", "");
            return;
        }
        new ImageSubmissionActivity.SubmitCase(screen, new SyncDataBase(screen), kyc) {
            @Override
            protected void onSubmitted() {
                // Removes the case object captured when the row was bound, not whatever sits at an
                // index.
                list.remove(kyc);
                notifyDataSetChanged();
                if (list.isEmpty()) {
                    no_data.setVisibility(View.VISIBLE);
                }
                AppConstants.saveListingCountP(list.size());
            }
        }.execute();
    }
}
