/*
 * Base for the app's Robolectric tests: before each test it starts the API server on a data file
 * and stores the server's address in the app preferences, and it stops the server afterwards. The
 * helpers start MainActivity past its splash, find the current screen and shown text, grant
 * location permission, simulate network locations, post to the server as another client, and pump
 * the main looper until asynchronous answers arrive.
 */
package com.torvirel.attendancetracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvirel.attendancetracker.jobs.web.events.ForceUpdateEvent;
import com.torvirel.attendancetracker.views.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The app under Robolectric against the API server's stand-in, started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start(0, Paths.get("stubs/server/data.json"));
        // Written before any test builds an activity, so the app's requests go to this server
        // rather than to the default address.
        App.getPreferences().setApiAddress(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app as its launcher does, waits for the update check's answer, then past the splash. */
    protected MainActivity startApp() {
        // A one-element array, because the anonymous subscriber can only capture effectively final
        // locals.
        final boolean[] checked = {false};
        // Registered before the activity is built, so an update-check event posted during startup
        // is not missed.
        App.getBus().register(new Object() {
            @Subscribe
            public void updateChecked(ForceUpdateEvent event) {
                checked[0] = true;
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> checked[0]);
        // Advances main-looper time by three seconds so that delayed posts, such as the move past
        // the splash, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Whether a shown view under root has this text. */
    protected static boolean shows(View root, String text) {
        // A matching TextView answers with its own visibility, so a hidden match yields false here
        // and the search goes on through its siblings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A fix from the network provider, which the punch and map screens read as the current place. */
    protected static void networkFix(double latitude, double longitude, boolean mock) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // setMock lets tests feed locations that isFromMockProvider reports as mock.
        location.setMock(mock);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Enabled first so that the provider counts as on for any code that checks it.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Sends a request to the server as another client would. */
    protected void post(String request, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + request).openConnection();
        // Writing a body turns HttpURLConnection's request into a POST; no content type is set.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response waits for the server to finish, and an error status makes
        // getInputStream throw IOException.
        connection.getInputStream().readAllBytes();
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time: five real seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks that background threads have posted, then sleeps 10 ms to give those
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
