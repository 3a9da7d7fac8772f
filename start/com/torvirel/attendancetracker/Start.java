/*
 * Prints the app's first screen and the screen after the splash delay, for a run on this machine.
 * The server is started on a free port from the sample data, and the app is pointed at it before
 * MainActivity is built. The visible view tree is printed twice.
 */
package com.torvirel.attendancetracker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvirel.attendancetracker.views.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * The README's start: the API server's stand-in on this machine, the app pointed at it, and
 * MainActivity launched under Robolectric (the app's host here), with what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0, Paths.get("stubs/server/data.json"));
        App.getPreferences().setApiAddress(server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== At start");
        print(activity.getWindow().getDecorView(), "");
        for (int i = 0; i < 50; i++) {
            // Lets the update check's answer arrive.
            shadowOf(Looper.getMainLooper()).idle();
            // The answer is produced off the main thread, so real time has to pass between idles;
            // 50 rounds of 20 ms give it about a second.
            Thread.sleep(20);
        }
        // Advances the looper clock three seconds so that delayed tasks, such as the splash moving
        // on, get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== After 3 s");
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view's children are skipped along with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " (" + text.getHint() + ")" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
