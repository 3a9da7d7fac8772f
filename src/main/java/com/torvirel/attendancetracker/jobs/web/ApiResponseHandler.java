/*
 * Turns the result of each ApiRequest into an event posted on the application's Otto bus, and
 * requestType decides the event. AttendanceApi uses 1 for login, 2 for punch, 3 for the attendance
 * list and 4 for the force-update check. When the status code is 200, the ResultObject is re-read
 * as a typed model; other codes pass the server's status message on in the event. Errors for types
 * 1 to 3 become a MessageEvent, and errors for any other type post nothing.
 */
package com.torvirel.attendancetracker.jobs.web;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.torvirel.attendancetracker.App;
import com.torvirel.attendancetracker.jobs.web.events.AttendanceListEvent;
import com.torvirel.attendancetracker.jobs.web.events.ForceUpdateEvent;
import com.torvirel.attendancetracker.jobs.web.events.MessageEvent;
import com.torvirel.attendancetracker.jobs.web.events.PunchEvent;
import com.torvirel.attendancetracker.jobs.web.events.UserEvent;
import com.torvirel.attendancetracker.models.ApiResponse;
import com.torvirel.attendancetracker.models.AttendanceHistoryResponse;
import com.torvirel.attendancetracker.models.UserInfo;

import common.android.utils.network.ApiRequest;

public class ApiResponseHandler implements ApiRequest.Listener {

    /**
     * Fetched once when the instance is created; every event from this handler goes to this bus.
     */
    private Bus bus = App.getBus();

    /**
     * Serializes the result back to JSON and parses it again as clazz, so a result of any shape in
     * the envelope can be read as the wanted model.
     */
    private <T> T parseResponse(ApiResponse apiResponse, Class<T> clazz) {
        String json = new Gson().toJson(apiResponse.getResultObject());
        T responseObject = new Gson().fromJson(json, clazz);
        return responseObject;
    }

    @Override
    public void onResponse(int requestType, Object response) {
        ApiResponse apiResponse;
        switch (requestType) {
            case 1:
                UserEvent userEvent = new UserEvent();
                apiResponse = (ApiResponse) response;
                if (apiResponse.getStatusCode() == 200) {
                    UserInfo userInfo = parseResponse(apiResponse, UserInfo.class);
                    userEvent.setUser(userInfo);
                    // A successful login also stores "status" = true in the app preferences before
                    // the event is posted.
                    App.getPreferences().putBoolean("status", true);
                } else {
                    userEvent.setMessage(apiResponse.getStatusMsg());
                }
                bus.post(userEvent);
                break;
            case 2:
                PunchEvent punchEvent = new PunchEvent();
                apiResponse = (ApiResponse) response;
                if (apiResponse.getStatusCode() == 200) {
                    UserInfo punchInfo = parseResponse(apiResponse, UserInfo.class);
                    punchEvent.setUser(punchInfo);
                    // Unlike login, a successful punch carries both the parsed user and the
                    // server's status message.
                    punchEvent.setMessage(apiResponse.getStatusMsg());
                } else {
                    punchEvent.setMessage(apiResponse.getStatusMsg());
                }
                bus.post(punchEvent);
                break;
            case 3:
                apiResponse = (ApiResponse) response;
                AttendanceListEvent attendanceEvent = new AttendanceListEvent();
                if (apiResponse.getStatusCode() == 200) {
                    AttendanceHistoryResponse attendanceHistoryResponse = parseResponse(apiResponse, AttendanceHistoryResponse.class);
                    // A 200 reply without a history list leaves records null and sets no message,
                    // so subscribers get an event with both fields null.
                    if (attendanceHistoryResponse.getAttendanceHistory() != null) {
                        attendanceEvent.setRecords(attendanceHistoryResponse.getAttendanceHistory());
                    }
                } else {
                    attendanceEvent.setMessage(apiResponse.getStatusMsg());
                }
                bus.post(attendanceEvent);
                break;
            case 4:
                apiResponse = (ApiResponse) response;

                // The status code is not checked here. The whole envelope is re-read as
                // ForceUpdateEvent, which uses the same JSON key names, so its status code arrives
                // as a string and ResultObject arrives as a list.
                String updateInfo = new Gson().toJson(apiResponse);
                ForceUpdateEvent updateEvent = new Gson().fromJson(updateInfo, ForceUpdateEvent.class);
                bus.post(updateEvent);
                break;
        }
    }

    @Override
    public void onError(String error, int requestType) {
        switch (requestType) {
            case 1:
            case 2:
            case 3:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessage(error);
                bus.post(messageEvent);
                break;
        }
    }
}
