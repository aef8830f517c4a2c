/*
 * Keeps journey tracking alive as a foreground service. Each start posts the low-importance
 * "Journey to yard" notification and promotes the service. The first start carrying REPO_LOCATION
 * creates a TrackingManager and calls track_start. onDestroy calls track_stop on that manager, and
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.obralia.assetsecure.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * The journey to the yard: a foreground service that runs a TrackingManager from the start
 * (action REPO_LOCATION) until it is stopped.
 */
public class LocationTrackingService extends Service {
    private static final String CHANNEL_ID = "journey";
    private TrackingManager trackingManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Journey to yard", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Journey to yard")
                .setContentText("Your position is being shared")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .build();
        // Runs on every start and before the action check, because a service begun through
        // startForegroundService must promote itself even when no tracking is created.
        startForeground(1, notification);
        // The null check keeps a repeated start, such as the one AutostartBroadcastReceiver sends,
        // from creating a second manager; a null intent or another action only posts the
        // notification.
        if (trackingManager == null && intent != null && "REPO_LOCATION".equals(intent.getAction())) {
            trackingManager = new TrackingManager(this);
            trackingManager.track_start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (trackingManager != null) {
            trackingManager.track_stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
