/*
 * Checks which screen MainActivity's container holds once started: the login screen by default, or
 * the punch screen when the status preference is true.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertTrue;

import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.geofence.AuthFragment;
import com.torvirel.attendancetracker.views.geofence.PunchInOutFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void opensLoginAfterSplash() {
        MainActivity activity = startApp();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AuthFragment);
    }

    @Test
    public void opensPunchScreenWhenStatusIsSet() {
        // This is set before start, because the choice of screen is made as the app starts.
        App.getPreferences().putBoolean("status", true);
        MainActivity activity = startApp();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PunchInOutFragment);
    }
}
