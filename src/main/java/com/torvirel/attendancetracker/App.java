/*
 * Creates one Otto event bus and one wrapper over a private SharedPreferences file when the
 * process starts, and exposes them and the application context through static getters. onCreate
 * must have run before any getter is used, since until then the static fields are null.
 * Preferences writes with commit(), so each put is on disk before the call returns.
 */
package com.torvirel.attendancetracker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.otto.Bus;

/**
 * The application: one event bus and the app's own preferences, reachable from anywhere.
 */
public class App extends Application {

    private static App instance;
    private static Bus bus;
    private static Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext works for anything created after this line.
        instance = this;
        bus = new Bus();
        preferences = new Preferences(getSharedPreferences("AttendanceTrackerPreferences", MODE_PRIVATE));
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Bus getBus() {
        return bus;
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    /**
     * Flags such as "status" (logged in), and the address of the API server.
     */
    public static class Preferences {

        private static final String API_ADDRESS = "api_address";
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).commit();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public String getApiAddress() {
            // Returns the stored address, or the built-in default when none has been set; tests
            // replace it through setApiAddress.
            return prefs.getString(API_ADDRESS, "https://service.example/api/");
        }

        public void setApiAddress(String address) {
            prefs.edit().putString(API_ADDRESS, address).commit();
        }
    }
}
