/*
 * Generic envelope of every server reply, read from the JSON keys StatusCode, StatusMsg and
 * ResultObject. ApiResponseHandler treats code 200 as success. Because it is parsed with the raw
 * class, resultObject has no concrete type until parseResponse re-reads it.
 */
package com.torvirel.attendancetracker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;
    @SerializedName("ResultObject")
    @Expose
    private T resultObject;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public T getResultObject() {
        return resultObject;
    }
}
