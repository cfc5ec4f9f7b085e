/*
 * Mutable holder for a profile header: name, overall merit, group name and ordinal as strings,
 * weekly, monthly and yearly behavior percentages, a float series for each of those periods, and
 * flag colors. The constructor fills everything except the flag colors, which stay null until
 * setFlagColors or setFlagColorList is called. Arrays and collections are stored and handed back
 * by reference, so the caller and this object share them.
 */
package com.bellatia.profile;

import java.util.List;
import java.util.Set;

public class Header {
    private String name;
    private String overallMerit;
    private String groupName;
    private String ordinal;
    /**
     * Percentages are plain ints with no range check, so values outside 0 to 100 are stored as
     * given.
     */
    private int weeklyBehaviorPercent;
    private int monthlyBehaviorPercent;
    private int yearlyBehaviorPercent;
    private float[] weeklyData;
    private float[] monthlyData;
    private float[] yearlyData;
    /**
     * Kept separately from flagColorList; setting one leaves the other unchanged, so both must be
     * set if both are read.
     */
    private Set<String> flagColors;
    private List<String> flagColorList;

    /**
     * Takes the three arrays as given without copying, so later writes by the caller show up
     * through the getters.
     */
    public Header(String name, String overallMerit, String groupName, String ordinal, int weeklyBehaviorPercent, int monthlyBehaviorPercent, int yearlyBehaviorPercent, float[] weeklyData, float[] monthlyData, float[] yearlyData) {
        this.name = name;
        this.overallMerit = overallMerit;
        this.groupName = groupName;
        this.ordinal = ordinal;
        this.weeklyBehaviorPercent = weeklyBehaviorPercent;
        this.monthlyBehaviorPercent = monthlyBehaviorPercent;
        this.yearlyBehaviorPercent = yearlyBehaviorPercent;
        this.weeklyData = weeklyData;
        this.monthlyData = monthlyData;
        this.yearlyData = yearlyData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverallMerit() {
        return overallMerit;
    }

    public void setOverallMerit(String overallMerit) {
        this.overallMerit = overallMerit;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public int getWeeklyBehaviorPercent() {
        return weeklyBehaviorPercent;
    }

    public void setWeeklyBehaviorPercent(int weeklyBehaviorPercent) {
        this.weeklyBehaviorPercent = weeklyBehaviorPercent;
    }

    public int getMonthlyBehaviorPercent() {
        return monthlyBehaviorPercent;
    }

    public void setMonthlyBehaviorPercent(int monthlyBehaviorPercent) {
        this.monthlyBehaviorPercent = monthlyBehaviorPercent;
    }

    public int getYearlyBehaviorPercent() {
        return yearlyBehaviorPercent;
    }

    public void setYearlyBehaviorPercent(int yearlyBehaviorPercent) {
        this.yearlyBehaviorPercent = yearlyBehaviorPercent;
    }

    /**
     * Returns the stored array itself; editing its entries changes this header too, and it is null
     * if null was passed in.
     */
    public float[] getWeeklyData() {
        return weeklyData;
    }

    public void setWeeklyData(float[] weeklyData) {
        this.weeklyData = weeklyData;
    }

    public float[] getMonthlyData() {
        return monthlyData;
    }

    public void setMonthlyData(float[] monthlyData) {
        this.monthlyData = monthlyData;
    }

    public float[] getYearlyData() {
        return yearlyData;
    }

    public void setYearlyData(float[] yearlyData) {
        this.yearlyData = yearlyData;
    }

    public Set<String> getFlagColors() {
        return flagColors;
    }

    public void setFlagColors(Set<String> flagColors) {
        this.flagColors = flagColors;
    }

    /**
     * Only replaces the list; flagColors is not derived from it.
     */
    public void setFlagColorList(List<String> flagColorList) {

        this.flagColorList = flagColorList;
    }

    public List<String> getFlagColorList() {
        return flagColorList;
    }
}
