/*
 * Keeps session state in one private SharedPreferences file: the login token and password, admin
 * and punch flags, and a list of geofence points stored as one JSON string under "Lat_Long". The
 * constructor opens the file once and keeps a single shared editor. Most setters write through
 * that editor and commit synchronously, while saveLocations takes a fresh editor and applies in
 * the background. Location updates are read-modify-write: addLocation reads the whole list through
 * getLocations, appends to it and rewrites it through saveLocations.
 */
package com.torvirel.attendancetracker.jobs.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvirel.attendancetracker.models.GeoFencePoint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionManager {

    // SharedPreferences file name
    private static final String PREFER_NAME = "AttendaceTrackerSession";
    /**
     * prefs and editor are created once per instance in the constructor, so every method relies on
     * the Context passed there.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = prefs.edit();
    }

    public void clearLocation(Context context) {
        editor.putString("Lat_Long", "");
        editor.commit();
    }

    /**
     * Rewrites the whole JSON array on every call and does not check for duplicates. The first
     * call on an unwritten key starts from a new list, so one point is saved as a one-element
     * array.
     */
    public void addLocation(Context context, GeoFencePoint location) {
        List<GeoFencePoint> addedLocations = getLocations(context);
        if (addedLocations == null) {
            addedLocations = new ArrayList<GeoFencePoint>();
        }
        addedLocations.add(location);
        saveLocations(context, addedLocations);
    }

    public void saveLocations(Context context, List<GeoFencePoint> locations) {
        // Takes a new editor before writing, and then uses apply(), so the write reaches disk
        // asynchronously, unlike the commit() calls elsewhere.
        editor = prefs.edit();
        Gson gson = new Gson();
        String jsonLocations = gson.toJson(locations);
        editor.putString("Lat_Long", jsonLocations);
        editor.apply();
    }

    public void saveLogin(String token, String password) {
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("token", token);
        editor.putString("password", password);
        editor.commit();
    }
    public void setAdminLoggedIn(boolean isAdminLoggedIn){
        editor.putBoolean("Is_Adminlogged_In",isAdminLoggedIn);
        editor.commit();
    }
    public boolean isAdminLoggedIn(){

        return prefs.getBoolean("Is_Adminlogged_In",false);
    }

    /**
     * Returns null while "Lat_Long" has never been written. Otherwise Gson parses the stored JSON
     * array into GeoFencePoint objects. The Context argument is not read.
     */
    public ArrayList<GeoFencePoint> getLocations(Context context) {
        String jsonLoc = null;
        ArrayList<GeoFencePoint> geoFencePoint = null;
        if (prefs.contains("Lat_Long")) {
            jsonLoc = prefs.getString("Lat_Long", null);
            Gson gson = new Gson();
            Type type = new TypeToken<List<GeoFencePoint>>() {
            }.getType();
            geoFencePoint = gson.fromJson(jsonLoc, type);

        }
        return geoFencePoint;
    }

    /**
     * A value that was never stored is put as null, so the map always holds both keys.
     */
    public HashMap<String, String> getCredentials() {
        HashMap<String, String> loginData = new HashMap<String, String>();
        loginData.put("token", prefs.getString("token", null));
        loginData.put("password", prefs.getString("password", null));
        return loginData;
    }

    public void setPunchedIn(boolean isMarked) {
        editor.putBoolean("IsPunchIn", isMarked);
        editor.commit();
    }

    public void setPunchedOut(boolean isMarked) {
        editor.putBoolean("InPunchOut", isMarked);
        editor.commit();
    }
}
