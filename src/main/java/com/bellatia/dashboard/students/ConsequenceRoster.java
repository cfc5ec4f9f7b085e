/*
 * Represents one consequence on a student, built either by Gson from JSON or from an
 * AddBehaviorResponse.Roster. Equality and hashing depend only on the consequence name, ignoring
 * case, so rosters with different ids but the same name count as one in sets and list lookups.
 * reasonCount, raised through updateReasonCount, becomes a " (n)" suffix returned by
 * getReasonCount.
 */
package com.bellatia.dashboard.students;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bellatia.addbehaviour.AddBehaviorResponse;

import java.io.Serializable;
import java.util.Locale;

/**
 * Representation of flags assigned to the student
 */
public class ConsequenceRoster implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("consequenceId")
    @Expose
    private String consequenceId;
    @SerializedName("consequenceName")
    @Expose
    private String consequenceName;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("assignedDate")
    @Expose
    private String assignedDate;
    @SerializedName("flagColor")
    @Expose
    private String flagColor;
    @SerializedName("reason")
    @Expose
    private String reason;

    /**
     * Not set by the copying constructor, so it starts at 0 on every new roster.
     */
    private int reasonCount;

    public ConsequenceRoster() {

    }

    /**
     * Copies the roster's own id, date and reasons plus the consequence's id, name, type and
     * color. roster.consequence must not be null, or this throws NullPointerException.
     */
    public ConsequenceRoster(AddBehaviorResponse.Roster roster) {
        this.id = roster.id;
        this.consequenceId = roster.consequence.id;
        this.consequenceName = roster.consequence.name;
        this.type = roster.consequence.type;
        this.assignedDate = roster.assignedDate;
        this.flagColor = roster.consequence.color;
        this.reason = roster.reasons;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsequenceId() {
        return consequenceId;
    }

    public void setConsequenceId(String consequenceId) {
        this.consequenceId = consequenceId;
    }

    public String getConsequenceName() {
        return consequenceName;
    }

    public void setConsequenceName(String consequenceName) {
        this.consequenceName = consequenceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAssignedDate() {
        return assignedDate;
    }

    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
    }

    public String getFlagColor() {
        return flagColor;
    }

    public void setFlagColor(String flagColor) {
        this.flagColor = flagColor;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns "" while the count is 0, otherwise the count in parentheses with a leading space: a
     * count of 3 gives " (3)".
     */
    public String getReasonCount() {
        if (reasonCount == 0) {
            return "";
        }
        return " (" + reasonCount + ")";
    }

    /**
     * Returns true only when the other object is a ConsequenceRoster whose name is non-null and
     * matches this name ignoring case, as with "Abc" and "ABC". A null name on either side gives
     * false.
     */
    @Override
    public boolean equals(Object roster) {
        if (!(roster instanceof ConsequenceRoster)) {
            return false;
        }

        String consequenceName = ((ConsequenceRoster) roster).consequenceName;
        if (consequenceName == null) {
            return false;
        }
        return consequenceName.equalsIgnoreCase(this.consequenceName);
    }

    @Override
    public int hashCode() {
        // Hashes the lower-case name, as equals ignores case.
        return 119 + (consequenceName != null ? consequenceName.toLowerCase(Locale.ROOT).hashCode() : 0);
    }

    /**
     * The first call lifts the count from 0 straight to 2 (set to 1, then incremented), and later
     * calls add 1, giving 0, 2, 3, 4. So getReasonCount never shows " (1)".
     */
    public void updateReasonCount() {
        if (reasonCount == 0) {
            reasonCount = 1;
        }
        reasonCount++;
    }
}
