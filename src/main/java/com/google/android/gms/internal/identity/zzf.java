/*
 * Sends the outcome of a request back to an Activity as an activity result under requestCode. zza
 * sends result code 1 with the Bundle's extras when resultCode is 1. Otherwise it wraps resultCode
 * and any pending intent from the Bundle in a ConnectionResult. It starts that resolution if there
 * is one, or sends an empty result with code 1. setActivity must be called before zza, since every
 * branch uses mActivity.
 */
package com.google.android.gms.internal.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class zzf extends zzh {
    private Activity mActivity;
    private int requestCode;

    final void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Two outcomes exist: a result delivered straight back to the activity, or a resolution flow
     * started under the same requestCode.
     */
    public final void zza(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultData);
            // The result can be sent only once.
            PendingIntent pendingResult = this.mActivity.createPendingResult(this.requestCode, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            // With no PendingIntent, nothing is sent back to the activity.
            if (pendingResult == null) {
                return;
            }

            try {
                // The activity's result callback gets result code 1, with resultData's extras in
                // the intent.
                pendingResult.send(1);
            } catch (PendingIntent.CanceledException ignored) {
                ;
            }
        } else {
            PendingIntent pendingIntent2;
            // A null Bundle leaves no resolution intent, so the ConnectionResult below cannot have
            // a resolution.
            if (resultData != null) {
                pendingIntent2 = resultData.getParcelable("com.google.android.gms.identity.intents.EXTRA_PENDING_INTENT");
            } else {
                pendingIntent2 = null;
            }

            ConnectionResult connectionResult = new ConnectionResult(resultCode, pendingIntent2);
            if (connectionResult.hasResolution()) {
                try {
                    // The resolution's own outcome returns to mActivity under requestCode, and a
                    // send failure is dropped silently.
                    connectionResult.startResolutionForResult(this.mActivity, this.requestCode);
                } catch (IntentSender.SendIntentException ignored) {
                    ;
                }
            } else {
                try {
                    // With no resolution, the caller still gets code 1, but with an empty intent,
                    // so only the missing extras tell it apart from success.
                    PendingIntent pendingResult = this.mActivity.createPendingResult(this.requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT);
                    if (pendingResult != null) {
                        pendingResult.send(1);
                    }
                } catch (PendingIntent.CanceledException ignored) {
                    ;
                }
            }
        }

    }
}
