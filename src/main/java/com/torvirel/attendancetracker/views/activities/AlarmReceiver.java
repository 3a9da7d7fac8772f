/*
 * Shows a toast when the alarm broadcast arrives, then sets both the punched-in and punched-out
 * flags through a new SessionManager. Finally it sends a broadcast with action "aaaa" and a "key"
 * extra to any receiver registered for it.
 */
package com.torvirel.attendancetracker.views.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.torvirel.attendancetracker.jobs.session.SessionManager;

public class AlarmReceiver extends BroadcastReceiver {
    SessionManager sessionManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Alarm received!", Toast.LENGTH_LONG).show();

        sessionManager = new SessionManager(context);
        sessionManager.setPunchedIn(true);
        sessionManager.setPunchedOut(true);
        Toast.makeText(context, "Session Set!", Toast.LENGTH_LONG).show();

        Intent i = new Intent("aaaa");
        i.putExtra("key", "value 1");
        context.sendBroadcast(i);
    }
}
