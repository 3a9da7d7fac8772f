/*
 * Runs GeofenceTransitionIntentService on the intent its own factory builds, with the extras Play
 * services would add, and reads back the log line. Transitions 1 and 2 are Geofence's enter and
 * exit codes; a place inside the triangle logs true and one west of it logs false.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.torvirel.attendancetracker.views.activities.GeofenceTransitionIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class GeofenceTransitionTest extends AppTest {

    @Test
    public void serviceLogsTheTransitionAndWhetherThePlaceIsInside() {
        assertEquals("Geofence transition 1, inside: true", transition(1, MapTest.INSIDE));
        assertEquals("Geofence transition 2, inside: false", transition(2, MapTest.WEST));
    }

    /** Adds Play services' extras to the PendingIntent's intent, runs it through the service. */
    private static String transition(int transition, LatLng place) {
        PendingIntent pendingIntent = GeofenceTransitionIntentService.createPendingIntent(
                App.getContext(), new ArrayList<>(MapTest.TRIANGLE));
        // The saved intent is the one the PendingIntent would start, so extras put on it reach
        // onHandleIntent.
        assertTrue(shadowOf(pendingIntent).isService());
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        // These are the extra keys GeofencingEvent.fromIntent reads for the transition and the
        // triggering location.
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", location);
        // Cleared so that get(0) below is this run's line, not the first call's.
        ShadowLog.clear();
        Robolectric.buildService(GeofenceTransitionIntentService.class, intent).create().startCommand(0, 1);
        // The service handles the intent on its worker thread, so the log is polled for.
        waitUntil(() -> !ShadowLog.getLogsForTag("GeofenceTransitionIntentService").isEmpty());
        return ShadowLog.getLogsForTag("GeofenceTransitionIntentService").get(0).msg;
    }
}
