package com.bellatia.splash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app-version info: the latest version code, whether updating to it is
 * mandatory, the last version that forced an update, and the dialog title and message.
 */
public class ForceUpdateInfo {
    /**
     * Primitive fields: a missing key reads as 0 or false, so an absent version is lower than any
     * installed version code.
     */
    @SerializedName("version")
    @Expose
    private int version;
    @SerializedName("isForceUpdate")
    @Expose
    private boolean isForceUpdate;
    @SerializedName("lastForceUpdateVersion")
    @Expose
    private int lastForceUpdateVersion;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;

    public int getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public int getLastForceUpdateVersion() {
        return lastForceUpdateVersion;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
