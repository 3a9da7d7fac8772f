/*
 * With the login flag set the app opens on the punch screen. The test checks that back first pops
 * the dashboard, then asks for a second press, and exits only when that second press comes within
 * three seconds.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.geofence.DashboardFragment;
import com.torvirel.attendancetracker.views.geofence.PunchInOutFragment;

import org.junit.Test;

import java.time.Duration;

public class BackTest extends AppTest {

    @Test
    public void backPopsThenLeavesOnSecondPressWithinThreeSeconds() {
        App.getPreferences().putBoolean("status", true);
        MainActivity activity = startApp();
        activity.findViewById(R.id.fab).performClick();
        assertTrue(screen(activity) instanceof DashboardFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof PunchInOutFragment);

        String exitPrompt = "Please click BACK again to exit";
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), exitPrompt));
        // Four seconds of looper time passes the window, so the press below counts as a first
        // press again and the one after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
