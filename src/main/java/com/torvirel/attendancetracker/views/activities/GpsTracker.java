/*
 * Reads the device's location-provider state once in the constructor and caches a position from
 * the network provider. getLocation() checks the GPS and network providers and sets canGetLocation
 * if either is enabled. Only when the network provider is enabled and both location permissions
 * are granted does it register for updates and read that provider's last known fix. The two
 * getters return that fix's coordinates, or the last copied ones. stopUsingGps() unregisters the
 * listener.
 */
package com.torvirel.attendancetracker.views.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public final class GpsTracker implements LocationListener {

    private final Context context;
    /**
     * Set by getLocation() to whether the GPS provider is enabled; no position is ever read from
     * that provider.
     */
    public boolean isGpsEnabled = false;
    /**
     * Becomes true once either provider is enabled at a getLocation() call, and no later call sets
     * it back to false.
     */
    public boolean canGetLocation = false;
    /**
     * Null until a network fix is read; getLocation() resets it before each read, but keeps the
     * old value when the network provider is off.
     */
    Location location;
    boolean isNetworkEnabled = false;
    /**
     * Copies of the last fix's coordinates, returned by the getters when location is null; they
     * stay 0.0 until a fix has been seen.
     */
    double latitude;
    double longitude;
    protected LocationManager locationManager;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.v("isGPSEnabled", "=" + isGpsEnabled);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.v("isNetworkEnabled", "=" + isNetworkEnabled);
            if (isGpsEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                if (isNetworkEnabled) {

                    location = null;

                    // Get location from Network Provider, only when both location permissions are granted
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Asks for network updates at most every 1 ms and 1 m, but
                        // onLocationChanged() ignores them, so location changes only when
                        // getLocation() runs again.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException, is only printed, and the method returns
            // whatever location already held.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Get latitude
     *
     * @return latitude
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        // return latitude
        return latitude;
    }

    /**
     * Get longitude
     *
     * @return longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        // return longitude
        return longitude;
    }

    /**
     * Stops the updates that getLocation() asked for.
     */
    public void stopUsingGps() {
        // Uses the manager that getLocation() stores, which the constructor always calls.
        locationManager.removeUpdates(this);
    }

    /**
     * Left empty, so incoming updates never change location, latitude or longitude.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
