package com.torvirel.attendancetracker.jobs.web;

import com.google.gson.Gson;
import com.torvirel.attendancetracker.App;
import com.torvirel.attendancetracker.jobs.web.events.AttendanceListEvent;
import com.torvirel.attendancetracker.jobs.web.events.ForceUpdateEvent;
import com.torvirel.attendancetracker.jobs.web.events.MessageEvent;
import com.torvirel.attendancetracker.jobs.web.events.PunchEvent;
import com.torvirel.attendancetracker.jobs.web.events.UserEvent;
import com.torvirel.attendancetracker.models.ApiResponse;
import com.torvirel.attendancetracker.models.AttendanceHistoryResponse;
import com.torvirel.attendancetracker.models.UserInfo;

public class ApiResponseHandler implements b.a.a.c.b_2.a_2 {

    private com.b.a.b_2 bus = App.getBus();

    private <T> T parseResponse(ApiResponse apiResponse, Class<T> clazz) {
        String listData = new Gson().toJson(apiResponse.getResultObject());
        T responseObject = new Gson().fromJson(listData, clazz);
        return responseObject;
    }

    @Override
    public void a(int requestType, Object response) {
        ApiResponse apiResponse;
        switch (requestType) {
            case 1:
                UserEvent userEvent = new UserEvent();
                apiResponse = (ApiResponse) response;
                if (apiResponse.getStatusCode() == 200) {
                    UserInfo userInfo = parseResponse(apiResponse, UserInfo.class);
                    userEvent.setUser(userInfo);
                    App.getPreferences().putBoolean("status", true);
                } else {
                    userEvent.setMessage(apiResponse.getStatusMsg());
                }
                bus.c(userEvent);
                break;
            case 2:
                PunchEvent punchEvent = new PunchEvent();
                apiResponse = (ApiResponse) response;
                if (apiResponse.getStatusCode() == 200) {
                    UserInfo punchInfo = parseResponse(apiResponse, UserInfo.class);
                    punchEvent.setUser(punchInfo);
                    punchEvent.setMessage(apiResponse.getStatusMsg());
                } else {
                    punchEvent.setMessage(apiResponse.getStatusMsg());
                }
                bus.c(punchEvent);
                break;
            case 3:
                apiResponse = (ApiResponse) response;
                AttendanceListEvent attendanceEvent = new AttendanceListEvent();
                if (apiResponse.getStatusCode() == 200) {
                    AttendanceHistoryResponse attendanceHistoryResponse = parseResponse(apiResponse, AttendanceHistoryResponse.class);
                    if (attendanceHistoryResponse.getAttendanceHistory() != null) {
                        attendanceEvent.setRecords(attendanceHistoryResponse.getAttendanceHistory());
                    }
                } else {
                    attendanceEvent.setMessage(apiResponse.getStatusMsg());
                }
                bus.c(attendanceEvent);
                break;
            case 4:
                apiResponse = (ApiResponse) response;
                ForceUpdateEvent forceupdate = new ForceUpdateEvent();

                String updateInfo = new Gson().toJson(apiResponse);
                ForceUpdateEvent updateEvent = new Gson().fromJson(updateInfo, ForceUpdateEvent.class);
                bus.c(updateEvent);
                break;
        }
    }

    @Override
    public void a(String error, int requestType) {
        switch (requestType) {
            case 1:
            case 2:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessage(error);
                bus.c(messageEvent);
                break;
        }
    }
}
