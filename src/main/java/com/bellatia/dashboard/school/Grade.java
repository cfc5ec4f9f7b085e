/*
 * Holds one grade level read from JSON, with Gson filling the id, numeric value, ordinal, display
 * text and sort order as strings through their @SerializedName keys.
 */
package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Grade {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("numericValue")
    @Expose
    private String numericValue;
    @SerializedName("ordinal")
    @Expose
    private String ordinal;
    @SerializedName("fullText")
    @Expose
    private String fullText;
    /**
     * Stored as a string, so sorting on it directly compares text: "10" sorts before "2". Parse it
     * to a number first to get numeric order.
     */
    @SerializedName("sortOrder")
    @Expose
    private String sortOrder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumericValue() {
        return numericValue;
    }

    public void setNumericValue(String numericValue) {
        this.numericValue = numericValue;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

}
