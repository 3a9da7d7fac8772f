package com.torvirel.attendancetracker.jobs.web.events;

import com.torvirel.attendancetracker.models.UserInfo;

/**
 * Result of a punch request posted on the bus. A 200 reply sets both the parsed user and the
 * message; any other reply sets only the message.
 */
public class PunchEvent {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    private UserInfo user;

    public void setMessage(String message) {
        this.message = message;
    }

}
