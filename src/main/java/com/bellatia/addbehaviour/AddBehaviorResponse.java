package com.bellatia.addbehaviour;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bellatia.dashboard.students.Student;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the assign-behaviour response: the id that undoes the assignment, and for each
 * student the consequence rosters the assignment triggered. It travels inside DTOAddbehavior in
 * an Intent, so it and every type it holds are Serializable.
 */
public class AddBehaviorResponse implements Serializable {
    /**
     * The JSON key is spelled "undoOperationid" with a lower-case i, and it must match exactly.
     */
    @SerializedName("undoOperationid")
    @Expose
    private String undoOperationid;
    /**
     * Each Student is serialized along with this response when it goes into an Intent, so Student
     * has to stay Serializable.
     */
    @SerializedName("students")
    @Expose
    private List<Student> students;

    public String getUndoOperationid() {
        return undoOperationid;
    }

    public List<Student> getStudents() {
        return students;
    }

    /**
     * One consequence roster given to a student; the fields are read directly by
     * ConsequenceRoster(Roster).
     */
    public static class Roster implements Serializable {
        /**
         * The fields are public so ConsequenceRoster can read them without getters. Gson fills
         * them by their key either way.
         */
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("consequence")
        @Expose
        public Consequence consequence;
        /**
         * Kept as the raw string of the response. No date format is applied here.
         */
        @SerializedName("assignedDate")
        @Expose
        public String assignedDate;
        @SerializedName("reasons")
        @Expose
        public String reasons;
    }

    /**
     * The consequence of a roster; color is the flag colour ("#rrggbb").
     */
    public static class Consequence implements Serializable {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("color")
        @Expose
        public String color;
    }
}
