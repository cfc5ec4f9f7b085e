package com.bellatia.dashboard.school;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one assignable behaviour inside a Behavior section. positivityType holds the
 * server's label, which PositivityType matches to pick a student tile colour. isSectionSet and
 * showSection are screen state of the behaviour list and are not read from the JSON.
 */
public class Behavior_ {
    /**
     * orderValue, meritValue and dollarValue arrive as strings. Compared as text, "10" sorts
     * before "9".
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("orderValue")
    @Expose
    private String orderValue;
    /**
     * Boxed, so the value is null when the JSON lacks the field.
     */
    @SerializedName("isActive")
    @Expose
    private Boolean isActive;
    @SerializedName("isQuickAdd")
    @Expose
    private Boolean isQuickAdd;
    @SerializedName("quickAddLabel")
    @Expose
    private String quickAddLabel;
    @SerializedName("labelColor")
    @Expose
    private String labelColor;
    @SerializedName("meritValue")
    @Expose
    private String meritValue;
    @SerializedName("dollarValue")
    @Expose
    private String dollarValue;
    @SerializedName("positivityType")
    @Expose
    private String positivityType;

    /**
     * The public field and isSectionSet() hold the same value, so either one can be used.
     */
    public boolean isSectionSet;
    private boolean showSection;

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

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsQuickAdd() {
        return isQuickAdd;
    }

    public String getQuickAddLabel() {
        return quickAddLabel;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getMeritValue() {
        return meritValue;
    }

    public String getDollarValue() {
        return dollarValue;
    }

    public String getPositivityType() {
        return positivityType;
    }

    public void setPositivityType(String positivityType) {
        this.positivityType = positivityType;
    }

    public boolean isSectionSet() {
        return isSectionSet;
    }

    public void setSectionSet(boolean sectionSet) {
        isSectionSet = sectionSet;
    }

    public boolean getShowSection() {
        return showSection;
    }

    public void setShowSection(boolean showSection) {
        this.showSection = showSection;
    }

    /**
     * The server's positivity labels and the tile colour (ARGB) each one paints. EXCLUDED and
     * EXCLUDED_1 are the two labels of behaviours left out of the ratio; both use the excluded
     * colour. MIXED is not sent by the server: it colours a tile given behaviours of differing
     * types at once.
     */
    public enum PositivityType {
        /**
         * The colours are ARGB ints. The 0xFF alpha makes them opaque and sets the sign bit, so
         * each is a negative int.
         */
        POSITIVE("positive", 0xFF43A047),
        NEGATIVE("negative", 0xFFE53935),
        NEUTRAL("neutral", 0xFF1E88E5),
        EXCLUDED("excluded", 0xFF9E9E9E),
        EXCLUDED_1("exclude", 0xFF9E9E9E),
        MIXED("mixed", 0xFFFF9800);

        private final String label;
        private final int color;

        PositivityType(String label, int color) {
            this.label = label;
            this.color = color;
        }

        public String getLabel() {
            return label;
        }

        public int getColor() {
            return color;
        }
    }
}
