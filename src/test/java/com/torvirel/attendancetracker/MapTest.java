package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.geofence.GeofenceMapFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapTest extends AppTest {

    @Test
    public void tapsDrawPolygon() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        App.getPreferences().putBoolean("status", true);
        new SessionManager(RuntimeEnvironment.getApplication()).setAdminLoggedIn(true);
        MainActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        shadowOf(Looper.getMainLooper()).idle();
        GeofenceMapFragment map = (GeofenceMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        SupportMapFragment mapFragment = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
        View view = mapFragment.getView();
        tap(view, 10, 10);
        tap(view, 100, 10);
        tap(view, 50, 100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("view " + view.getWidth() + "x" + view.getHeight());
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
