/*
 * Turns platform location callbacks into numbered fixes for the tracking code. startUpdates
 * registers this object with each enabled GPS or network provider, at an interval read from the
 * "frequency" preference. Every callback then increments the stored "sequence", saves the fix as
 * "lat", "long" and "loc_time" in the default SharedPreferences, and passes a LocationPojo to the
 * LocListener. stopUpdates removes the registration for both providers at once, since they share
 * this listener.
 */
package com.obralia.assetsecure.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obralia.assetsecure.pojo.LocationPojo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Position fixes for a journey, every "frequency" seconds (set by start_service). Each fix
 * raises the "sequence", is saved as "lat", "long" and "loc_time", and goes to the listener
 * with the journey's listing and LAN.
 */
public class LocationProvider implements LocationListener {

    public interface LocListener {
        void onLocationUpdate(LocationPojo locationPojo);
    }

    private final Context context;
    private final LocListener listener;
    private final LocationManager locationManager;

    public LocationProvider(Context context, LocListener listener) {
        this.context = context;
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startUpdates() throws SecurityException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Seconds from "frequency", at least 1, turned into milliseconds: with the key absent 30
        // gives 30000 ms, and 0 or a negative value gives 1000 ms.
        long interval = Math.max(1, preferences.getInt("frequency", 30)) * 1000L;
        // With both providers enabled, fixes from each arrive here and each takes its own sequence
        // number; with neither enabled nothing is requested and no fix arrives.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void stopUpdates() throws SecurityException {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read, add one, write back: a stored 4 becomes 5, and the first fix when the key is
        // absent gets 1.
        int sequence = preferences.getInt("sequence", 0) + 1;
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());
        // Formatted in the device's default time zone from the fix's own timestamp, not from the
        // time of the callback.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
        preferences.edit().putInt("sequence", sequence).putString("lat", lat).putString("long", lon)
                .putString("loc_time", time).apply();
        listener.onLocationUpdate(new LocationPojo(sequence, lat, lon, time, preferences.getString("listing_id", ""),
                preferences.getString("lan", ""), "n", "0"));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
