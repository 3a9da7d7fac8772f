/*
 * Builds JSON request bodies for four server endpoints and sends each through ApiRequest, with
 * this object as the listener, so replies come back to the inherited ApiResponseHandler callbacks.
 * Each endpoint path is appended to the base address from the app preferences. Each call passes a
 * request-type code that onResponse and onError switch on. The methods return at once, and results
 * arrive only as bus events.
 */
package com.torvirel.attendancetracker.jobs.web;

import com.torvirel.attendancetracker.App;
import com.torvirel.attendancetracker.models.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import common.android.utils.network.ApiRequest;

public class AttendanceApi extends ApiResponseHandler{

    public void login(String userName, String password) {
        JSONObject jsonBody = null;
        // The keys are literals and the values are strings, so the catch is not expected to run.
        // If it did, the body would be sent holding only the fields put so far.
        try {
            jsonBody = new JSONObject();
            jsonBody.put("UserName",userName);
            jsonBody.put("Password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(this);
        // The third argument, 1, is the request type that is echoed back to the listener, where it
        // produces a UserEvent.
        request.execute(App.getContext(), 1,
                1, App.getPreferences().getApiAddress() + "AuthenticateUser", null, jsonBody,
                ApiResponse.class);
    }
    public void fetchAttendanceList(String token,String fromDate,String toDate){
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("UserName",token);

            jsonBody.put("FromDate",fromDate);
            jsonBody.put("ToDate",toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(this);
        // Request type 3 makes the reply be handled as an AttendanceListEvent.
        request.execute(App.getContext(), 1,
                3, App.getPreferences().getApiAddress() + "AttendanceList", null, jsonBody,
                ApiResponse.class);
    }

    public void punchAttendance(String personNumber, String dateString, String timeString, String punchType) {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("PERSON_NUMBER",personNumber);

            jsonBody.put("PUNCH_DATE",dateString);
            jsonBody.put("PUNCH_TIME",timeString);
            jsonBody.put("PUNCH_TYPE", punchType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(this);
        // Request type 2 sends the reply to a PunchEvent.
        request.execute(App.getContext(), 1,
                2, App.getPreferences().getApiAddress() + "Attendancepunch", null, jsonBody,
                ApiResponse.class);
    }

    public void checkForceUpdate(String packageName) {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("PACKAGE_NAME", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(this);
        // Request type 4 makes the reply be parsed into a ForceUpdateEvent. A failure for this
        // type posts no event.
        request.execute(App.getContext(), 1,
                4, App.getPreferences().getApiAddress() + "ForceUpdate", null, jsonBody,
                ApiResponse.class);
    }
}
