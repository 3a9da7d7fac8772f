/*
 * Holds the force-update reply, built by Gson from the whole response envelope. The status code is
 * kept as a string and ResultObject as a list. It is Parcelable so it can travel in a Bundle or
 * Intent. writeToParcel and the Parcel constructor must handle code, message and list in the same
 * order.
 */
package com.torvirel.attendancetracker.jobs.web.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvirel.attendancetracker.models.ResultObject;

import java.util.ArrayList;
import java.util.List;

public class ForceUpdateEvent implements Parcelable {

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("StatusMsg")
    @Expose
    private String statusMessage;
    @SerializedName("ResultObject")
    @Expose
    private List<ResultObject> resultObjects = null;

    public ForceUpdateEvent() {
    }

    protected ForceUpdateEvent(Parcel in) {
        statusCode = (String) in.readValue(String.class.getClassLoader());
        statusMessage = (String) in.readValue(String.class.getClassLoader());
        // readList fills an existing list, so it needs one to add to
        resultObjects = new ArrayList<>();
        // writeList writes each element with writeValue, and each ResultObject is rebuilt through
        // its CREATOR using this class loader.
        in.readList(resultObjects, ResultObject.class.getClassLoader());
    }

    public static final Creator<ForceUpdateEvent> CREATOR = new Creator<ForceUpdateEvent>() {
        @Override
        public ForceUpdateEvent createFromParcel(Parcel in) {
            return new ForceUpdateEvent(in);
        }

        @Override
        public ForceUpdateEvent[] newArray(int size) {
            return new ForceUpdateEvent[size];
        }
    };


    public String getStatusCode() {
        return statusCode;
    }

    public List<ResultObject> getResultObjects() {
        return resultObjects;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusCode);
        dest.writeValue(statusMessage);
        dest.writeList(resultObjects);
    }
}
