package com.bellatia.dashboard.students;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a student list or profile response: one page of students and the page count.
 */
public class StudentData {
    /**
     * Null, not empty, when the response has no students array.
     */
    @SerializedName("students")
    @Expose
    private List<Student> students;
    /**
     * Plain int: a response without totalPages reads as 0.
     */
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<Student> getStudents() {
        return students;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
