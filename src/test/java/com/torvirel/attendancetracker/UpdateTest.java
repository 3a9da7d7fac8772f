/*
 * Checks the update dialog shown at start when the server offers a newer version. Below the
 * validity floor, only the update button is offered; it opens the download link and finishes the
 * activity. Otherwise, Not now returns to the splash, which moves on to login after three seconds.
 * Each test restarts the API server with an edited copy of its data before starting the app.
 */
package com.torvirel.attendancetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torvirel.attendancetracker.views.activities.MainActivity;
import com.torvirel.attendancetracker.views.geofence.AuthFragment;
import com.torvirel.attendancetracker.views.geofence.SplashFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import apiserver.ApiServer;

public class UpdateTest extends AppTest {

    /** The server offers version code 4; the running version stays valid down to validity. */
    private MainActivity newVersionOffered(String validity) throws Exception {
        // replaceFirst takes regexes: the dots in 1.0 match any character, but the literal text
        // matches too. If the file lacks these exact texts, nothing changes and no error is
        // raised.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")
                .replaceFirst("\"VERSION_CODE\": 3", "\"VERSION_CODE\": 4")
                .replaceFirst("\"PRE_VER_VALIDITY\": \"1.0\"", "\"PRE_VER_VALIDITY\": \"" + validity + "\"");
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.getBytes("UTF-8"));
        server.stop();
        // Port 0 picks a free port, so the app must be pointed at the new base URL before it
        // starts and runs its version check.
        server = ApiServer.start(0, file);
        App.getPreferences().setApiAddress(server.baseUrl());
        return startApp();
    }

    @Test
    public void updateOpensDownloadLink() throws Exception {
        MainActivity activity = newVersionOffered("1.10");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With validity 1.10 the running version is no longer accepted, so Not now is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://service.example/download/attendancetracker.apk", download.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notNowWhileOldVersionIsValid() throws Exception {
        MainActivity activity = newVersionOffered("1.1.9");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SplashFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen(activity) instanceof AuthFragment);
    }
}
