/*
 * Registers a listener for GPS locations and passes each accepted one to a TrackerView. start
 * checks in order that fine-location permission is granted, then that the provider is on, and only
 * then requests updates; a missing step is routed to a dialog or a system request instead. The
 * owning Activity must forward permission and activity results to onRequestPermissionsResult and
 * onActivityResult, which call start again on success. The enabled flag gates every start, so
 * cancel blocks those restarts too.
 */
package com.torvirel.attendancetracker.jobs.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Requests location updates at a fixed interval and hands each fix to its view. Every step that
 * needs the user (permission, location switched off, mock location) goes through the view's
 * dialogs. The context must be an Activity: permission and settings results come back to it.
 */
public class LocationTracker implements LocationListener {

    /**
     * The Activity compares forwarded results against these codes, so they must not clash with its
     * other requests.
     */
    public static final int REQUEST_PERMISSION = 4101;
    public static final int REQUEST_LOCATION_SETTINGS = 4102;

    private final Context context;
    private final TrackerView view;
    private final Priority priority;
    private final long intervalMillis;
    private final boolean allowMockLocation;
    private final LocationManager locationManager;
    /**
     * Starts true; only setEnabled(false), called directly or through cancel, turns start into a
     * no-op.
     */
    private boolean enabled = true;

    public LocationTracker(Context context, TrackerView view, Priority priority, long intervalMillis,
                           boolean allowMockLocation) {
        this.context = context;
        this.view = view;
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.allowMockLocation = allowMockLocation;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        start(false);
    }

    /**
     * @param askNow without permission, ask for it at once instead of letting the view explain first.
     */
    public void start(boolean askNow) {
        if (!enabled) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (askNow) {
                requestPermission();
            } else {
                view.showPermissionExplanationDialog();
            }
        } else if (!locationManager.isProviderEnabled(priority.provider)) {
            // Permission is granted but the chosen provider is off; the dialog's enable button
            // opens the system location settings.
            view.showLocationSettingsDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableLocation();
                }
            }, dismiss);
        } else {
            try {
                // Minimum distance 0 means updates arrive every intervalMillis whether or not the
                // device moved; the main looper makes onLocationChanged run on the UI thread.
                locationManager.requestLocationUpdates(priority.provider, intervalMillis, 0, this,
                        Looper.getMainLooper());
            } catch (RuntimeException e) {
                // Any failure to register, such as a SecurityException, is shown as an error
                // status; getMessage may be null.
                view.showStatus(AlertType.ERROR, e.getMessage());
            }
        }
    }

    public void stop() {
        // Leaves enabled as it is, so a later start registers again.
        locationManager.removeUpdates(this);
    }

    public void cancel() {
        stop();
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void requestPermission() {
        // Asks for both fine and coarse location; the cast requires the context to be an Activity,
        // which also receives the result.
        ActivityCompat.requestPermissions((Activity) context, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION);
    }

    /**
     * @return false when the result belongs to another request.
     */
    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return false;
        }
        // Only the first entry, fine location, decides. An empty array, as an interrupted request
        // gives, falls through to the refusal branches.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Denied, but asking again is still allowed.
            view.showPermissionDeniedDialog();
        } else {
            // Denied with no rationale to show: the retry dialog's button requests the permission
            // again.
            view.showRetryDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermission();
                }
            }, dismiss);
        }
        return true;
    }

    public void enableLocation() {
        ((Activity) context).startActivityForResult(
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        // resultCode is not used; whether location is now on is read from the provider itself.
        if (locationManager.isProviderEnabled(priority.provider)) {
            start();
        } else {
            view.showLocationStillOffDialog();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // When mocks are disallowed a mock location never reaches the view; the dialog's button
        // opens developer settings instead.
        if (!allowMockLocation && location.isFromMockProvider()) {
            view.showMockLocationDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                }
            }, dismiss);
        } else {
            view.onLocationChanged(location);
        }
    }

    /**
     * Shared cancel handler for all the dialogs. Field initializers run during construction, so it
     * is set before any method can use it even though it is declared below them.
     */
    private final DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public enum Priority {
        /**
         * The only priority; it selects the GPS provider for both the enabled check and the update
         * request.
         */
        HIGH(LocationManager.GPS_PROVIDER);

        private final String provider;

        Priority(String provider) {
            this.provider = provider;
        }
    }

    public enum AlertType {
        ERROR
    }

    /**
     * What the tracker shows and hands on.
     */
    public interface TrackerView {

        void onLocationChanged(Location location);

        /** Permission is missing: explain, then call requestPermission(). */
        void showPermissionExplanationDialog();

        /** Permission was refused. */
        void showPermissionDeniedDialog();

        void showLocationSettingsDialog(View.OnClickListener enable, DialogInterface.OnClickListener cancel);

        /** Permission was refused for good. */
        void showRetryDialog(View.OnClickListener retry, DialogInterface.OnClickListener cancel);

        /** Location is still switched off after the settings screen. */
        void showLocationStillOffDialog();

        void showMockLocationDialog(View.OnClickListener settings, DialogInterface.OnClickListener cancel);

        /**
         * The message may come from a caught exception and may then be null.
         */
        void showStatus(AlertType type, String message);
    }
}
