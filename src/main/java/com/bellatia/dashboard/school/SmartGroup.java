package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a smart group; type is the server's smart-group kind, carried over to
 * Group.typeForSmartGroup when the smart group is shown as a Group.
 */
public class SmartGroup {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("isActive")
    @Expose
    private Boolean isActive;
    /**
     * Null when the JSON has no type.
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Boxed, so null rather than false when the response leaves isActive out.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public String getType() {
        return type;
    }
}
