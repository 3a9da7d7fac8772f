/*
 * Carries the result of an attendance-list request to bus subscribers: records when the status is
 * 200 and the history is present, otherwise the server message. Either field may be null.
 */
package com.torvirel.attendancetracker.jobs.web.events;

import com.torvirel.attendancetracker.models.AttendanceRecord;

import java.util.List;

public class AttendanceListEvent {
    private List<AttendanceRecord> records;

    public List<AttendanceRecord> getRecords() {
        return records;
    }

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecords(List<AttendanceRecord> records) {
        this.records = records;
    }

    public String getMessage() {
        return message;
    }
}
