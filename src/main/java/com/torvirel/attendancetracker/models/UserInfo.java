/*
 * User data from a successful login or punch reply: the user name and an active flag. The flag is
 * a primitive boolean, so it is false when the JSON omits IsActive.
 */
package com.torvirel.attendancetracker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo{


    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("IsActive")
    @Expose
    private boolean active;

    public String getUserName() {
        return userName;
    }

    public boolean isActive() {
        return active;
    }

}
