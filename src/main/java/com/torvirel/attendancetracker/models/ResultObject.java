/*
 * One release entry in a force-update reply: package name, version code, release date and number,
 * status, beta and force-update flags, previous-version validity and a download link. Gson builds
 * it from the JSON keys shown. It can travel in a Parcel as an element of ForceUpdateEvent's list.
 * Only version code, previous-version validity and download link are exposed through getters.
 */
package com.torvirel.attendancetracker.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultObject implements Parcelable {

    @SerializedName("PACKAGE_NAME")
    @Expose
    private String packageName;
    /**
     * Numbers and flags are boxed so that missing JSON values stay null. writeValue and readValue
     * carry those nulls through a parcel, which primitive writes could not.
     */
    @SerializedName("VERSION_CODE")
    @Expose
    private Integer versionCode;
    @SerializedName("RELEASE_DATE")
    @Expose
    private String releaseDate;
    @SerializedName("RELEASE_NO")
    @Expose
    private Integer releaseNo;
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("BETA")
    @Expose
    private Boolean beta;
    @SerializedName("PRE_VER_VALIDITY")
    @Expose
    private String preVerValidity;
    @SerializedName("FORCE_UPDATE")
    @Expose
    private Boolean forceUpdate;
    @SerializedName("DOWNLOADLINK")
    @Expose
    private String downloadLink;

    public ResultObject() {
    }

    /**
     * Reads the nine values in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field means changing both methods together; otherwise values land in the wrong
     * fields or the casts fail.
     */
    protected ResultObject(Parcel in) {
        packageName = (String) in.readValue(String.class.getClassLoader());
        versionCode = (Integer) in.readValue(Integer.class.getClassLoader());
        releaseDate = (String) in.readValue(String.class.getClassLoader());
        releaseNo = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
        beta = (Boolean) in.readValue(Boolean.class.getClassLoader());
        preVerValidity = (String) in.readValue(String.class.getClassLoader());
        forceUpdate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        downloadLink = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android needs this public static CREATOR; readList and readValue use it to rebuild instances
     * from a parcel.
     */
    public static final Creator<ResultObject> CREATOR = new Creator<ResultObject>() {
        @Override
        public ResultObject createFromParcel(Parcel in) {
            return new ResultObject(in);
        }

        @Override
        public ResultObject[] newArray(int size) {
            return new ResultObject[size];
        }
    };


    public Integer getVersionCode() {
        return versionCode;
    }

    public String getPreVerValidity() {
        return preVerValidity;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(packageName);
        dest.writeValue(versionCode);
        dest.writeValue(releaseDate);
        dest.writeValue(releaseNo);
        dest.writeValue(status);
        dest.writeValue(beta);
        dest.writeValue(preVerValidity);
        dest.writeValue(forceUpdate);
        dest.writeValue(downloadLink);
    }
}
