/*
 * Restarts journey tracking when it has stopped. On each broadcast it reads every tracking row
 * from SyncDataBase. If any row marks a self journey ("y" in myself, in any case) while
 * LocationTrackingService is not among the running services, it starts that service in the
 * foreground with the REPO_LOCATION action, which is the only action for which the service creates
 * its TrackingManager.
 */
package com.obralia.assetsecure.tracking;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.obralia.assetsecure.db.SyncDataBase;
import com.obralia.assetsecure.pojo.TrackingDetailsPojo;

/**
 * The journey's 60-second alarm: restarts LocationTrackingService when a self journey is
 * recorded and the service is not running.
 */
public class AutostartBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SyncDataBase db = new SyncDataBase(context);
        db.open();
        boolean selfJourney = false;
        for (TrackingDetailsPojo tracking : db.getAllTracking()) {
            if ("y".equalsIgnoreCase(tracking.getMyself())) {
                selfJourney = true;
            }
        }
        db.close();
        if (selfJourney && !isServiceRunning(context)) {
            Intent service = new Intent(context, LocationTrackingService.class);
            service.setAction("REPO_LOCATION");
            ContextCompat.startForegroundService(context, service);
        }
    }

    /**
     * Matches on the fully qualified class name, so any running instance of
     * LocationTrackingService counts; with none in the list the method returns false.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationTrackingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
