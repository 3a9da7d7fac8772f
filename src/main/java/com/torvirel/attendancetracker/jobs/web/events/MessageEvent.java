package com.torvirel.attendancetracker.jobs.web.events;

/**
 * Carries the error text from a failed login, punch or attendance-list request to bus subscribers.
 */
public class MessageEvent {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
