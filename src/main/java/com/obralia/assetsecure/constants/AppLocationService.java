/*
 * Picks the newest cached fix from the GPS and network providers once, in the constructor, and
 * never asks for a fresh one. A new object is needed to see a newer position. Only the fine
 * location permission is checked.
 */
package com.obralia.assetsecure.constants;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, from GPS or else the network. Latitude and longitude are 0
 * when there is no fix or no location permission.
 */
public class AppLocationService {
    private Location location;

    public AppLocationService(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = locationManager.getLastKnownLocation(provider);
            // The later getTime wins: a GPS fix at time 1000 and a network fix at 5000 leave the
            // network fix.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
    }

    public boolean isLocationAvailable() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
