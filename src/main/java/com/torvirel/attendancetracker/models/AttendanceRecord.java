/*
 * One attendance entry from the list reply: the date and the punch-in and punch-out times, kept as
 * the server's strings without parsing, plus an hours count.
 */
package com.torvirel.attendancetracker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceRecord {

    @SerializedName("PunchDate")
    @Expose
    private String punchDate;
    @SerializedName("PunchIn")
    @Expose
    private String punchIn;
    @SerializedName("PunchOut")
    @Expose
    private String punchOut;
    /**
     * A boxed Integer, so it is null when the JSON omits Hours or sends null. Callers that unbox
     * it must check for null first.
     */
    @SerializedName("Hours")
    @Expose
    private Integer hours;


    public String getPunchDate() {
        return punchDate;
    }
    public void setHours(Integer hours) {
        this.hours = hours;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }


    public String getPunchIn() {
        return punchIn;
    }

    public void setPunchIn(String punchIn) {
        this.punchIn = punchIn;
    }

    public String getPunchOut() {
        return punchOut;
    }

    public void setPunchOut(String punchOut) {
        this.punchOut = punchOut;
    }

    public Integer getHours() {
        return hours;
    }

}
