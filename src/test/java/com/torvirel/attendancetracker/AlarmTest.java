/*
 * Sends one broadcast to AlarmReceiver and, once the main looper has run it, checks that two
 * boolean flags in the session preferences are set and which action the receiver broadcast next.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.torvirel.attendancetracker.views.activities.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void broadcastMarksPunchesAndIsRelayed() {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent(application, AlarmReceiver.class));
        // Broadcast delivery is queued on the main looper; idle runs it before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences session = application.getSharedPreferences("AttendaceTrackerSession", 0);
        assertTrue(session.getBoolean("IsPunchIn", false));
        assertTrue(session.getBoolean("InPunchOut", false));
        // Index 0 is the test's own broadcast, so index 1 is the first one sent after it.
        assertEquals("aaaa", shadowOf(application).getBroadcastIntents().get(1).getAction());
    }
}
