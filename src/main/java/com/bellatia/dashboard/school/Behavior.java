/*
 * Holds one behavior entry read from JSON by Gson. Each @SerializedName key fills the private
 * field of the same meaning, and the nested "behaviors" array fills a list of Behavior_ items. The
 * getters and setters only read and replace those fields.
 */
package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Behavior {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("orderValue")
    @Expose
    private String orderValue;
    @SerializedName("behaviors")
    @Expose
    private List<Behavior_> behaviors = new ArrayList<Behavior_>();
    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    public boolean isSectionSet;
    @SerializedName("defaultReferral")
    @Expose
    private String defaultReferral;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public List<Behavior_> getBehaviors() {
        return behaviors;
    }

    public void setBehaviors(List<Behavior_> behaviors) {
        this.behaviors = behaviors;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isSectionSet() {
        return isSectionSet;
    }

    public void setSectionSet(boolean sectionSet) {
        isSectionSet = sectionSet;
    }

    public String getDefaultReferral() {
        return defaultReferral;
    }

    public void setDefaultReferral(String defaultReferral) {
        this.defaultReferral = defaultReferral;
    }
}
