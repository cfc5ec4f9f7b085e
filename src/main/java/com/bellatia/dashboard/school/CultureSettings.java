/*
 * Mirrors a school's culture settings object from JSON, with Gson filling each field from the key
 * named in its @SerializedName. The dollarSettings, meritSettings and school fields are filled
 * from nested JSON objects, so one parse builds the whole tree. Getters return the stored
 * references and setters replace them; nothing here validates or converts values.
 */
package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CultureSettings {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * These are Boolean wrappers, not booleans, so a missing key leaves null. Unboxing
     * getDollarOn() in an if or into a boolean then throws NullPointerException;
     * Boolean.TRUE.equals(getDollarOn()) treats null as false instead.
     */
    @SerializedName("dollarOn")
    @Expose
    private Boolean dollarOn;
    @SerializedName("meritOn")
    @Expose
    private Boolean meritOn;
    /**
     * startOn, endDay and cultureStartDate stay as raw strings. Any date or weekday parsing is
     * left to the caller, so this class accepts whatever text arrives.
     */
    @SerializedName("startOn")
    @Expose
    private String startOn;
    @SerializedName("endDay")
    @Expose
    private String endDay;
    @SerializedName("cultureMetricPeriod")
    @Expose
    private String cultureMetricPeriod;
    @SerializedName("cultureMetricSystem")
    @Expose
    private String cultureMetricSystem;
    @SerializedName("hoursSeparateColumns")
    @Expose
    private Boolean hoursSeparateColumns;
    @SerializedName("dollarSettings")
    @Expose
    private DollarSettings dollarSettings;
    @SerializedName("meritSettings")
    @Expose
    private MeritSettings meritSettings;
    /**
     * School_ declares no fields, so Gson builds an empty School_ here and drops every key inside
     * the nested "school" object.
     */
    @SerializedName("school")
    @Expose
    private School_ school;
    @SerializedName("defaultConsequenceId")
    @Expose
    private String defaultConsequenceId;
    /**
     * These three flags are strings, unlike the Boolean flags above, so a check must compare text
     * rather than unbox. Gson turns a JSON true here into the string "true", and a missing key
     * gives null.
     */
    @SerializedName("usesFixedDay")
    @Expose
    private String usesFixedDay;
    @SerializedName("usesHourly")
    @Expose
    private String usesHourly;
    @SerializedName("usesContinuous")
    @Expose
    private String usesContinuous;
    @SerializedName("editHistoricalLogs")
    @Expose
    private Boolean editHistoricalLogs;
    @SerializedName("cultureStartDate")
    @Expose
    private String cultureStartDate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getDollarOn() {
        return dollarOn;
    }

    public void setDollarOn(Boolean dollarOn) {
        this.dollarOn = dollarOn;
    }

    public Boolean getMeritOn() {
        return meritOn;
    }

    public void setMeritOn(Boolean meritOn) {
        this.meritOn = meritOn;
    }

    public String getStartOn() {
        return startOn;
    }

    public void setStartOn(String startOn) {
        this.startOn = startOn;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getCultureMetricPeriod() {
        return cultureMetricPeriod;
    }

    public void setCultureMetricPeriod(String cultureMetricPeriod) {
        this.cultureMetricPeriod = cultureMetricPeriod;
    }

    public String getCultureMetricSystem() {
        return cultureMetricSystem;
    }

    public void setCultureMetricSystem(String cultureMetricSystem) {
        this.cultureMetricSystem = cultureMetricSystem;
    }

    public Boolean getHoursSeparateColumns() {
        return hoursSeparateColumns;
    }

    public void setHoursSeparateColumns(Boolean hoursSeparateColumns) {
        this.hoursSeparateColumns = hoursSeparateColumns;
    }

    public DollarSettings getDollarSettings() {
        return dollarSettings;
    }

    public void setDollarSettings(DollarSettings dollarSettings) {
        this.dollarSettings = dollarSettings;
    }

    public MeritSettings getMeritSettings() {
        return meritSettings;
    }

    public void setMeritSettings(MeritSettings meritSettings) {
        this.meritSettings = meritSettings;
    }

    public School_ getSchool() {
        return school;
    }

    public void setSchool(School_ school) {
        this.school = school;
    }

    public String getDefaultConsequenceId() {
        return defaultConsequenceId;
    }

    public void setDefaultConsequenceId(String defaultConsequenceId) {
        this.defaultConsequenceId = defaultConsequenceId;
    }

    public String getUsesFixedDay() {
        return usesFixedDay;
    }

    public void setUsesFixedDay(String usesFixedDay) {
        this.usesFixedDay = usesFixedDay;
    }

    public String getUsesHourly() {
        return usesHourly;
    }

    public void setUsesHourly(String usesHourly) {
        this.usesHourly = usesHourly;
    }

    public String getUsesContinuous() {
        return usesContinuous;
    }

    public void setUsesContinuous(String usesContinuous) {
        this.usesContinuous = usesContinuous;
    }

    public Boolean getEditHistoricalLogs() {
        return editHistoricalLogs;
    }

    public void setEditHistoricalLogs(Boolean editHistoricalLogs) {
        this.editHistoricalLogs = editHistoricalLogs;
    }

    public String getCultureStartDate() {
        return cultureStartDate;
    }

    public void setCultureStartDate(String cultureStartDate) {
        this.cultureStartDate = cultureStartDate;
    }

}
