/*
 * Carries the settings nested under "meritSettings" in the culture settings JSON, shaped like
 * DollarSettings with one extra total description. Every field is a string set by Gson or the
 * setters and returned unchanged.
 */
package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeritSettings {
    @SerializedName("meritDescription")
    @Expose
    private String meritDescription;
    @SerializedName("meritTotalDescription")
    @Expose
    private String meritTotalDescription;
    /**
     * The amount arrives as text, so a JSON number like 10 becomes "10" and callers must parse it
     * before adding it to any total. A missing key leaves null.
     */
    @SerializedName("meritDepositAmount")
    @Expose
    private String meritDepositAmount;
    @SerializedName("meritDepositSchedule")
    @Expose
    private String meritDepositSchedule;

    public String getMeritDescription() {
        return meritDescription;
    }

    public void setMeritDescription(String meritDescription) {
        this.meritDescription = meritDescription;
    }

    public String getMeritTotalDescription() {
        return meritTotalDescription;
    }

    public void setMeritTotalDescription(String meritTotalDescription) {
        this.meritTotalDescription = meritTotalDescription;
    }

    public String getMeritDepositAmount() {
        return meritDepositAmount;
    }

    public void setMeritDepositAmount(String meritDepositAmount) {
        this.meritDepositAmount = meritDepositAmount;
    }

    public String getMeritDepositSchedule() {
        return meritDepositSchedule;
    }

    public void setMeritDepositSchedule(String meritDepositSchedule) {
        this.meritDepositSchedule = meritDepositSchedule;
    }
}
