/*
 * Exercises the geofence map screen: reaching it through the password dialog or directly as admin,
 * drawing a zone by taps, and saving, clearing and editing the stored points. Tests seed
 * SessionManager with save(), start on the punch screen, open the map from the settings menu and
 * read it back through map(). idle() follows each UI step so that posted work lands before the
 * assertions. The opened map also toasts True or False for whether the current fix lies inside the
 * zone.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.models.GeoFencePoint;
import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.geofence.PunchInOutFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapTest extends AppTest {

    /** The closing edge (last vertex back to the first) lies east of INSIDE and of WEST. */
    static final List<LatLng> TRIANGLE =
            Arrays.asList(new LatLng(13.001, 77.601), new LatLng(13.001, 77.599), new LatLng(13.000, 77.600));
    /**
     * At latitude 13.0005 the two slanted edges sit at longitudes 77.5995 and 77.6005, so INSIDE
     * (77.6001) lies between them and WEST (77.5992) lies west of both.
     */
    static final LatLng INSIDE = new LatLng(13.0005, 77.6001);
    static final LatLng WEST = new LatLng(13.0005, 77.5992);
    /** Two of its edges have equal longitudes. */
    static final List<LatLng> RECTANGLE = Arrays.asList(new LatLng(28.61, 77.20), new LatLng(28.61, 77.22),
            new LatLng(28.63, 77.22), new LatLng(28.63, 77.20));

    /**
     * save() seeds this store, and the tests read the stored points and the admin flag back from
     * it.
     */
    private final Context app = App.getContext();
    private final SessionManager store = new SessionManager(app);

    /**
     * With the status preference set, the app opens on the punch screen, whose settings menu leads
     * to the map.
     */
    @Before
    public void punchScreenWithLocation() {
        grantLocation();
        App.getPreferences().putBoolean("status", true);
    }

    @Test
    public void passwordOpensTheMapWhereTapsDrawAndSubmitSaves() {
        MainActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Required Field!", enter(dialog, ""));
        assertEquals("Wrong Password!", enter(dialog, "tset"));
        enter(dialog, "test");
        GoogleMap map = map(activity);
        // Taps go to the map fragment's view, whose touch listener turns each ACTION_UP into a map
        // click at the point under it.
        View view = screen(activity).getChildFragmentManager().findFragmentById(R.id.map).getView();
        tap(view, 100, 100);
        tap(view, 200, 100);
        // Two points are not yet an area, so no polygon is drawn until the third tap.
        assertEquals(0, map.getPolygons().size());
        tap(view, 150, 200);
        assertEquals(1, map.getPolygons().size());
        assertEquals(1, map.getCircles().size());
        activity.findViewById(R.id.submit).performClick();
        idle();
        List<LatLng> drawn = map.getPolygons().get(0).getPoints();
        List<GeoFencePoint> saved = store.getLocations(app);
        assertEquals(3, saved.size());
        // The stored points must match the drawn vertices in the same order, not just as a set.
        for (int i = 0; i < 3; i++) {
            assertEquals(drawn.get(i), new LatLng(saved.get(i).getLatitude(), saved.get(i).getLongitude()));
        }
        assertTrue(store.isAdminLoggedIn());
        assertTrue(screen(activity) instanceof PunchInOutFragment);
    }

    @Test
    public void clearEmptiesMapAndStore() {
        // Starts with the triangle stored but no admin logged in, so settings asks for the
        // password.
        save();
        MainActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        enter(ShadowDialog.getLatestDialog(), "test");
        GoogleMap map = map(activity);
        activity.findViewById(R.id.clear).performClick();
        assertEquals(0, map.getMarkers().size() + map.getPolygons().size() + map.getCircles().size());
        // Clearing the map also wipes the store, which then reports null rather than an empty
        // list.
        assertNull(store.getLocations(app));
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please select at least three points", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isAdminLoggedIn());
    }

    @Test
    public void editAsksThePasswordThenClearsTheStore() {
        save();
        // Logged in as admin, the map opens without a password and shows the saved zone, with
        // submit hidden until edit is confirmed.
        MainActivity activity = openAsAdmin(this);
        View submit = activity.findViewById(R.id.submit);
        assertEquals(View.GONE, submit.getVisibility());
        activity.findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wrong Password!", enter(dialog, "tset"));
        assertEquals(3, store.getLocations(app).size());
        enter(dialog, "test");
        assertNull(store.getLocations(app));
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clear).getVisibility());
    }

    @Test
    public void savedPointsAreDrawnAndTellWhetherHereIsInside() {
        save();
        // The fix must be set before the map screen opens, because the inside check runs on
        // opening and reports by toast.
        networkFix(INSIDE.latitude, INSIDE.longitude, false);
        MainActivity activity = openAsAdmin(this);
        assertEquals(3, map(activity).getPolygons().get(0).getPoints().size());
        assertEquals("True", ShadowToast.getTextOfLatestToast());
        assertEquals("False", reopenAt(activity, WEST.latitude, WEST.longitude));
        save(RECTANGLE);
        // At latitude 28.62 the rectangle spans longitudes 77.20 to 77.22, so 77.21 is inside and
        // 77.19 lies west of it.
        assertEquals("True", reopenAt(activity, 28.62, 77.21));
        assertEquals("False", reopenAt(activity, 28.62, 77.19));
    }

    /**
     * Leaves the map with back, sets a new fix and reopens settings, so the inside check runs
     * again; returns that check's toast.
     */
    private static String reopenAt(MainActivity activity, double lat, double lng) {
        activity.onBackPressed();
        idle();
        networkFix(lat, lng, false);
        settings(activity);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts on the punch screen, the admin in, and opens the map screen from the menu. */
    static MainActivity openAsAdmin(AppTest test) {
        App.getPreferences().putBoolean("status", true);
        // Setting the admin flag directly skips the password dialog that settings would otherwise
        // show.
        new SessionManager(App.getContext()).setAdminLoggedIn(true);
        MainActivity activity = test.startApp();
        settings(activity);
        return activity;
    }

    private static void settings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        idle();
    }

    private static GoogleMap map(MainActivity activity) {
        // A one-element array lets the lambda store the map, since a lambda can't assign a local;
        // idle() runs the posted callback so that the map is set before the return.
        GoogleMap[] map = {null};
        Fragment mapFragment = screen(activity).getChildFragmentManager().findFragmentById(R.id.map);
        ((SupportMapFragment) mapFragment).getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    /** Types into the password dialog and submits; returns the field's error. */
    private static String enter(Dialog dialog, String password) {
        EditText field = dialog.findViewById(R.id.edt_password);
        field.setText(password);
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        return String.valueOf(field.getError());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save() {
        save(TRIANGLE);
    }

    private void save(List<LatLng> vertices) {
        List<GeoFencePoint> points = new ArrayList<>();
        for (LatLng vertex : vertices) {
            GeoFencePoint point = new GeoFencePoint();
            point.setLatitude(vertex.latitude);
            point.setLongitude(vertex.longitude);
            points.add(point);
        }
        store.saveLocations(app, points);
    }

    private static void tap(View view, float x, float y) {
        // A DOWN then an UP at the same spot make a tap; the map view reacts to the UP only.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
