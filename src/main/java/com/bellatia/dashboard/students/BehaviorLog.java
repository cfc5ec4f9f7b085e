/*
 * Records one behavior log entry for a student, filled by Gson from its JSON keys and Serializable
 * for Java serialization. getAssignedOnDate turns the assignedOn text into a Date on every call,
 * and compareTo uses that Date to order logs newest first. value, assignedOnDate and hasReferral
 * lack @Expose, so a Gson instance that honors @Expose ignores them.
 */
package com.bellatia.dashboard.students;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bellatia.util.MyLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BehaviorLog implements Comparable<BehaviorLog>, Serializable {

    @SerializedName("logId")
    @Expose
    private String logId;
    @SerializedName("studentId")
    @Expose
    private String studentId;
    @SerializedName("behaviorId")
    @Expose
    private String behaviorId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("positivityType")
    @Expose
    private String positivityType;
    @SerializedName("assignedOn")
    @Expose
    private String assignedOn;
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    @SerializedName("meritValue")
    @Expose
    private String meritValue;
    @SerializedName("dollarValue")
    @Expose
    private String dollarValue;
    @SerializedName("staffId")
    @Expose
    private String staffId;
    @SerializedName("staffName")
    @Expose
    private String staffName;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("incidentType")
    @Expose
    private String incidentType;

    private String value;
    /**
     * Holds only the last result of getAssignedOnDate, which overwrites it on each call, so a Date
     * passed to setAssignedOnDate is replaced by the next get.
     */
    private Date assignedOnDate;
    private boolean hasReferral;

    public String getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDollarValue() {
        return dollarValue;
    }

    public void setDollarValue(String dollarValue) {
        this.dollarValue = dollarValue;
    }

    public String getMeritValue() {
        return meritValue;
    }

    public void setMeritValue(String meritValue) {
        this.meritValue = meritValue;
    }

    public String getBehaviorId() {
        return behaviorId;
    }

    public void setBehaviorId(String behaviorId) {
        this.behaviorId = behaviorId;
    }

    public String getAssignedOn() {
        return assignedOn;
    }

    public void setAssignedOn(String assignedOn) {
        this.assignedOn = assignedOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public Date getAssignedOnDate() {
        // Creates a new formatter on each call because SimpleDateFormat keeps parse state and is
        // not thread-safe. The pattern needs a date and a time separated by a space, read in the
        // JVM's default time zone; text with only a date part fails to parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Set before parsing, so a parse failure still returns a non-null Date: the current time.
        assignedOnDate = Calendar.getInstance().getTime();
        try {
            // A log without assignedOn keeps the fallback too.
            if (assignedOn != null) assignedOnDate = simpleDateFormat.parse(assignedOn);
        } catch (ParseException e) {
            // The stack trace and message are logged and the current-time fallback is returned;
            // the exception never reaches the caller.
            e.printStackTrace();
            MyLog.e("Error: " + e.getMessage());
        }
        return assignedOnDate;
    }

    public void setAssignedOnDate(Date assignedOnDate) {
        this.assignedOnDate = assignedOnDate;
    }

    public String getPositivityType() {
        return positivityType;
    }

    public void setPositivityType(String positivityType) {
        this.positivityType = positivityType;
    }

    /**
     * Compares the argument's date to this one's, reversing natural order, so Collections.sort
     * puts the newest log first because a later log has the larger Date. Each call parses both
     * strings again, and a log without a valid date counts as now, so it sorts at the top.
     */
    @Override
    public int compareTo(BehaviorLog b) {
        return b.getAssignedOnDate().compareTo(getAssignedOnDate());
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isHasReferral() {
        return hasReferral;
    }

    public void setHasReferral(boolean hasReferral) {
        this.hasReferral = hasReferral;
    }
}
