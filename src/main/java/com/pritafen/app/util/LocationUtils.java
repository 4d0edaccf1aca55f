package com.pritafen.app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's position when it is asked for: the most recent last-known fix of the enabled
 * location providers. Latitude and longitude are 0 when there is no fix or no location permission.
 */
public class LocationUtils {

    private final Context context;

    public LocationUtils(Context context) {
        this.context = context;
    }

    private Location location() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        return location;
    }

    public double getLatitude() {
        Location location = location();
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        Location location = location();
        return location != null ? location.getLongitude() : 0;
    }
}
