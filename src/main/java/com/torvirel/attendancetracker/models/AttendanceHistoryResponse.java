/*
 * The ResultObject of a successful attendance-list reply. The list is read only from the key
 * "AttendaceHistory" as spelled here and stays null when that key is absent.
 */
package com.torvirel.attendancetracker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceHistoryResponse {

    @SerializedName("AttendaceHistory")
    @Expose
    private List<AttendanceRecord> attendanceHistory = null;

    public List<AttendanceRecord> getAttendanceHistory() {
        return attendanceHistory;
    }
}
