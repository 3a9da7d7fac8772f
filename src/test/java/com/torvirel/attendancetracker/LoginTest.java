/*
 * Exercises the login form against the server's data file. An active account reaches the punch
 * screen with its token saved, and an inactive account and a wrong password each get the server's
 * message as a toast. Blank fields are marked required, and a stopped server gives the no-network
 * toast.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.torvirel.attendancetracker.jobs.session.SessionManager;
import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.geofence.PunchInOutFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private static void logIn(MainActivity activity, String userName, String password) {
        ((EditText) activity.findViewById(R.id.edt_username)).setText(userName);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_authenticate).performClick();
    }

    private static void waitForToast(String text) {
        // Polls until the asynchronous answer has produced the toast.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activeUserReachesPunchScreenWithTokenSaved() {
        MainActivity activity = startApp();
        logIn(activity, "asha", "punch123");
        waitUntil(() -> screen(activity) instanceof PunchInOutFragment);
        // The saved token equals the user name for this account.
        assertEquals("asha", new SessionManager(activity).getCredentials().get("token"));
    }

    @Test
    public void inactiveUserIsTold() {
        logIn(startApp(), "ravi", "punch456");
        waitForToast("User is not active");
    }

    @Test
    public void refusalShowsServerMessage() {
        logIn(startApp(), "asha", "wrong");
        waitForToast("Invalid username or password");
    }

    @Test
    public void emptyFieldsAreRequired() {
        MainActivity activity = startApp();
        // A single space counts as empty.
        logIn(activity, " ", "punch123");
        assertEquals("Required Field!", ((EditText) activity.findViewById(R.id.edt_username)).getError());
        logIn(activity, "asha", "");
        assertEquals("Required Field!", ((EditText) activity.findViewById(R.id.edt_password)).getError());
    }

    @Test
    public void unreachableServerSaysNoNetwork() {
        MainActivity activity = startApp();
        // Stopped after the app is up, so only the login request fails to connect.
        server.stop();
        logIn(activity, "asha", "punch123");
        waitForToast("No Network!");
    }
}
