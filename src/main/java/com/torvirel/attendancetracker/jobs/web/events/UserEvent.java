package com.torvirel.attendancetracker.jobs.web.events;

import com.torvirel.attendancetracker.models.UserInfo;

/**
 * Result of a login request posted on the bus. user is set only for status 200 and message only
 * otherwise, so the non-null field shows the outcome.
 */
public class UserEvent {

    private UserInfo user;
    private String message;

    public UserInfo getUser() {
        return user;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
