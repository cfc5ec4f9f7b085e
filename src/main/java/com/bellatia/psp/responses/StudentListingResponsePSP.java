/*
 * Gson model of the student-list response: data wraps studentList, and each StudentList nests its
 * culture totals, school and installation. Every mapped field is private, filled by Gson from the
 * JSON key named in its @SerializedName and read back through a getter. A key absent from the JSON
 * leaves its field null, so readers must check each level before going deeper, e.g. getData()
 * before getStudentList().
 */
package com.bellatia.psp.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The students of a parent or student login. Callers read the "error" flag and "message" from the
 * raw JSON before parsing it into this class. The raw JSON is cached in Room and parsed again by
 * each screen; a single StudentList also travels alone as JSON in the "studentdata" extra.
 */
public class StudentListingResponsePSP {
    /**
     * Null when the JSON has no "data" key, so callers must check getData() before reading the
     * list.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Gson builds this as an ArrayList: an empty JSON array gives an empty list, and a missing
         * key gives null.
         */
        @SerializedName("studentList")
        @Expose
        private ArrayList<StudentList> studentList;

        public ArrayList<StudentList> getStudentList() {
            return studentList;
        }
    }

    /**
     * One student. iid is the student's installation id. is_survey_started must be sent: the
     * dashboard asserts it non-null. isSelected is the row's selection in the student lists.
     */
    public static class StudentList {
        @SerializedName("studentId")
        @Expose
        private String studentId;
        @SerializedName("iid")
        @Expose
        private String iid;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Boxed, so a missing key gives null rather than false, and unboxing that null throws a
         * NullPointerException.
         */
        @SerializedName("is_survey_started")
        @Expose
        private Boolean is_survey_started;
        @SerializedName("survey_start_date")
        @Expose
        private String survey_start_date;
        @SerializedName("metricTotals")
        @Expose
        private MetricTotals metricTotals;
        @SerializedName("school")
        @Expose
        private School school;
        @SerializedName("installation")
        @Expose
        private Installation installation;

        private boolean isSelected;

        public String getStudentId() {
            return studentId;
        }

        public String getIid() {
            return iid;
        }

        public String getName() {
            return name;
        }

        public Boolean getIs_survey_started() {
            return is_survey_started;
        }

        public String getSurvey_start_date() {
            return survey_start_date;
        }

        public MetricTotals getMetricTotals() {
            return metricTotals;
        }

        public School getSchool() {
            return school;
        }

        public Installation getInstallation() {
            return installation;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Changes only this object; a StudentList parsed again from the cached JSON does not see
         * the change.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * The student's culture totals as display strings, e.g. today "2", culturalBalance "$12".
     */
    public static class MetricTotals {
        /**
         * Kept as the exact text sent, so any symbol such as the "$" comes from the server, and
         * the values need parsing before any arithmetic.
         */
        @SerializedName("today")
        @Expose
        private String today;
        @SerializedName("week")
        @Expose
        private String week;
        @SerializedName("year")
        @Expose
        private String year;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("culturalBalance")
        @Expose
        private String culturalBalance;

        public String getToday() {
            return today;
        }

        public String getWeek() {
            return week;
        }

        public String getYear() {
            return year;
        }

        public String getName() {
            return name;
        }

        public String getCulturalBalance() {
            return culturalBalance;
        }
    }

    /**
     * School and Installation are read-only holders: only Gson sets their fields, and each getter
     * returns its field unchanged, or null when the key was absent.
     */
    public static class School {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("abbrev")
        @Expose
        private String abbrev;
        @SerializedName("externalId")
        @Expose
        private String externalId;
        @SerializedName("cleverId")
        @Expose
        private String cleverId;
        @SerializedName("cleverDistricId")
        @Expose
        private String cleverDistricId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAbbrev() {
            return abbrev;
        }

        public String getExternalId() {
            return externalId;
        }

        public String getCleverId() {
            return cleverId;
        }

        public String getCleverDistricId() {
            return cleverDistricId;
        }
    }

    /**
     * timezone and createdOn arrive as raw strings, and any zone or date parsing is left to the
     * caller.
     */
    public static class Installation {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("subdomain")
        @Expose
        private String subdomain;
        @SerializedName("timezone")
        @Expose
        private String timezone;
        @SerializedName("accountType")
        @Expose
        private String accountType;
        @SerializedName("createdOn")
        @Expose
        private String createdOn;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubdomain() {
            return subdomain;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getCreatedOn() {
            return createdOn;
        }
    }
}
