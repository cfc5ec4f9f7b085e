/*
 * Carries the dollar settings nested under "dollarSettings" in the culture settings JSON: a
 * description plus a deposit amount and schedule. All three are held as strings behind plain
 * getters and setters.
 */
package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DollarSettings {
    @SerializedName("dollarDescription")
    @Expose
    private String dollarDescription;
    /**
     * The amount is kept as text, so a JSON number such as 5 is stored as "5" and must be parsed
     * before any arithmetic.
     */
    @SerializedName("dollarDepositAmount")
    @Expose
    private String dollarDepositAmount;
    @SerializedName("dollarDepositSchedule")
    @Expose
    private String dollarDepositSchedule;

    public String getDollarDescription() {
        return dollarDescription;
    }

    public void setDollarDescription(String dollarDescription) {
        this.dollarDescription = dollarDescription;
    }

    public String getDollarDepositAmount() {
        return dollarDepositAmount;
    }

    public void setDollarDepositAmount(String dollarDepositAmount) {
        this.dollarDepositAmount = dollarDepositAmount;
    }

    public String getDollarDepositSchedule() {
        return dollarDepositSchedule;
    }

    public void setDollarDepositSchedule(String dollarDepositSchedule) {
        this.dollarDepositSchedule = dollarDepositSchedule;
    }
}
