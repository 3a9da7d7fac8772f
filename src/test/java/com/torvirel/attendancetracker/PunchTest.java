/*
 * Checks punching in and out on the punch screen against the test API server: success inside the
 * zone, refusal with no zone, outside it, for a mock fix and with the server down, and the
 * server's own refusal. Each test seeds the zone, sets a network fix, starts the app and taps a
 * punch button. It then polls for the resulting toast, since the answer comes back asynchronously.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.models.GeoFencePoint;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

public class PunchTest extends AppTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager(application);

    /** Logged in as asha, with location permission. */
    @Before
    public void loggedIn() {
        grantLocation();
        App.getPreferences().putBoolean("status", true);
        session.saveLogin("asha", "");
    }

    private void officeZone() {
        // A square from latitude 12.96 to 12.98 and longitude 77.58 to 77.60; the fix 12.97, 77.59
        // is its centre, and 13.5, 77.59 lies north of it.
        double[][] corners = {{12.96, 77.58}, {12.96, 77.60}, {12.98, 77.60}, {12.98, 77.58}};
        for (double[] corner : corners) {
            GeoFencePoint point = new GeoFencePoint();
            point.setLatitude(corner[0]);
            point.setLongitude(corner[1]);
            session.addLocation(application, point);
        }
    }

    private static void punch(MainActivity activity, int layout, String toast) {
        activity.findViewById(layout).performClick();
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
        // instead of throwing; startsWith allows the time appended after the punch messages.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast));
    }

    /** The punch carries the time of the tap, not of the screen's opening; leaving the screen stops its updates. */
    @Test
    public void punchesInAndOutInsideOfficeZone() throws InterruptedException {
        officeZone();
        networkFix(12.97, 77.59, false);
        MainActivity activity = startApp();
        // The second of waiting puts the tap at least a second after the screen opened, so a time
        // taken at opening would fail the check below.
        Thread.sleep(1000);
        // Nanos are dropped because the toast shows whole seconds; a punch in the same second then
        // does not count as before.
        LocalTime tapped = LocalTime.now().withNano(0);
        punch(activity, R.id.fl_punchIn, "Punch in recorded at ");
        String recorded = ShadowToast.getTextOfLatestToast().replace("Punch in recorded at ", "");
        assertFalse(LocalTime.parse(recorded).isBefore(tapped));
        punch(activity, R.id.fl_punchOut, "Punch out recorded at ");
        LocationManager manager = application.getSystemService(LocationManager.class);
        // While the punch screen is shown, it keeps one network location listener.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        activity.findViewById(R.id.fab).performClick();
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void serverRefusalIsShown() {
        officeZone();
        networkFix(12.97, 77.59, false);
        // Punching out with no punch in that day is refused by the server, and the server's
        // message is shown.
        punch(startApp(), R.id.fl_punchOut, "No punch in on that day");
    }

    @Test
    public void refusedOutsideZoneOrWithoutZone() {
        networkFix(12.97, 77.59, false);
        MainActivity activity = startApp();
        punch(activity, R.id.fl_punchIn, "Geo fence is not yet setup!");
        officeZone();
        networkFix(13.5, 77.59, false);
        punch(activity, R.id.fl_punchIn, "You are not in office zone");
    }

    @Test
    public void mockLocationIsRefused() {
        officeZone();
        // The same fix as the other tests, but flagged as mock through the last argument.
        networkFix(12.97, 77.59, true);
        startApp().findViewById(R.id.fl_punchIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(application.getString(R.string.mockLocationMessage), message.getText().toString());
    }

    @Test
    public void unreachableServerSaysNoNetwork() {
        officeZone();
        networkFix(12.97, 77.59, false);
        MainActivity activity = startApp();
        // Stopping the server after start makes only the punch request fail.
        server.stop();
        punch(activity, R.id.fl_punchIn, "No Network!");
    }
}
