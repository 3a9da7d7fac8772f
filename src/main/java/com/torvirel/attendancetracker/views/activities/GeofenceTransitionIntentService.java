/*
 * Builds the PendingIntent that carries the office polygon's points to this service. On each
 * delivery the service reads the GeofencingEvent that Play services added, tests the triggering
 * location against those points and logs the outcome. onHandleIntent runs on the IntentService
 * worker thread, one intent at a time.
 */
package com.torvirel.attendancetracker.views.activities;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;

/**
 * Started by Play services on a geofence transition; logs it, and whether the place that
 * triggered it lies inside the office polygon.
 */
public class GeofenceTransitionIntentService extends IntentService {

    private static final String TAG = GeofenceTransitionIntentService.class.getSimpleName();
    private static final String EXTRA_POINTS = "points";

    public GeofenceTransitionIntentService() {
        super(TAG);
    }

    public static PendingIntent createPendingIntent(Context context, ArrayList<LatLng> points) {
        Intent intent = new Intent(context, GeofenceTransitionIntentService.class);
        // The points travel as an extra; because request code 0 and FLAG_UPDATE_CURRENT are used
        // below, each call replaces the points held by the one existing PendingIntent.
        intent.putParcelableArrayListExtra(EXTRA_POINTS, points);
        // Play services adds the transition to the intent, so it must stay mutable.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event.hasError()) {
            Log.e(TAG, "Geofence error " + event.getErrorCode());
            return;
        }
        ArrayList<LatLng> points = intent.getParcelableArrayListExtra(EXTRA_POINTS);
        Location place = event.getTriggeringLocation();
        // False when the event has no triggering location or the intent carries no points;
        // geodesic false treats polygon edges as straight lines on the Mercator projection.
        boolean inside = place != null && points != null && PolyUtil.containsLocation(
                new LatLng(place.getLatitude(), place.getLongitude()), points, false);
        Log.i(TAG, "Geofence transition " + event.getGeofenceTransition() + ", inside: " + inside);
    }
}
