package com.bellatia.addbehaviour;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student of a chat-list user (the "students" array of a Userlist entry).
 */
public class StudentList {
    @SerializedName("firstName")
    @Expose
    private String firstName;

    /**
     * Null when the entry has no firstName key.
     */
    public String getFirstName() {
        return firstName;
    }
}
