/*
 * Drives LocationTracker through MainActivity and the map screen. Without permission, the app's
 * startup requests it at once, while the map screen explains first; refusals then lead to the
 * denied or the permanently-declined dialog, depending on the rationale flag. With GPS off, the
 * settings dialog opens location settings and, if GPS is still off afterwards, a shorter reminder
 * follows; a mock location brings up the mock-location dialog.
 */
package com.torvirel.attendancetracker;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.torvirel.attendancetracker.MapTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torvirel.attendancetracker.jobs.location.LocationTracker;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

public class LocationTrackingTest extends AppTest {

    /**
     * Robolectric's shadowed manager is shared with the app, so provider state and simulated
     * locations set here reach the tracker.
     */
    private final LocationManager locationManager = App.getContext().getSystemService(LocationManager.class);

    @Test
    public void startAsksForPermissionAtOnce() {
        PermissionsRequest request = shadowOf(startApp()).getLastRequestedPermission();
        assertEquals(LocationTracker.REQUEST_PERMISSION, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(ACCESS_FINE_LOCATION));
    }

    @Test
    public void mapScreenExplainsThenTellsOfRefusal() {
        MainActivity activity = MapTest.openAsAdmin(this);
        assertEquals(text(R.string.permissionExplanation), shown());
        // Kept to show that tapping the permission label afterwards makes a new request.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        activity.findViewById(R.id.permission_label).performClick();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Rationale allowed: a refusal shows the denied dialog, whose message is this literal
        // two-line text.
        packageManager.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        refuse(activity);
        assertEquals("Need\nPermission", shown());
        // Rationale disallowed after a refusal: the tracker shows the retry dialog instead.
        packageManager.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        refuse(activity);
        assertEquals(text(R.string.permissionPermanentlyDeclined), shown());
    }

    @Test
    public void locationSwitchedOffAsksToSwitchItOn() {
        grantLocation();
        // GPS is the provider Priority.HIGH checks, so switching it off sends start to the
        // settings dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = MapTest.openAsAdmin(this);
        assertEquals(text(R.string.switchOnLocationLong), shown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The tracker ignores the result code; GPS is still off, so the still-off dialog appears.
        shadowOf(activity).callOnActivityResult(LocationTracker.REQUEST_LOCATION_SETTINGS, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(text(R.string.switchOnLocationShort), shown());
    }

    @Test
    public void mockFixIsRefused() {
        grantLocation();
        MainActivity activity = startApp();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Mock locations are refused on this screen, so this one never reaches the view and the
        // mock dialog shows instead.
        fix.setMock(true);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals(text(R.string.mockLocationMessage), shown());
    }

    /** The latest dialog's message. */
    private static String shown() {
        // Reads the standard message view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(int id) {
        return App.getContext().getString(id);
    }

    private static void refuse(MainActivity activity) {
        int denied = PackageManager.PERMISSION_DENIED;
        // Answers as the system would after a refusal of both permissions.
        activity.onRequestPermissionsResult(LocationTracker.REQUEST_PERMISSION,
                new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{denied, denied});
        idle();
    }
}
