package com.bellatia.addbehaviour

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One user entry from the listing. The JSON keys "p1" and "p2" map to firstName and lastName.
 * isSelected has no SerializedName and holds selection state, defaulting to false.
 */
data class Userlist(

        @Expose
        @SerializedName("user_Id")
        var userId: String,
        @Expose
        @SerializedName("student_id")
        var studentId: String? = null,
        @Expose
        @SerializedName("installation_id")
        var installationId: String? = null,
        @Expose
        @SerializedName("role")
        var role: String? = null,
        @Expose
        @SerializedName("email")
        var email: String? = null,
        @Expose
        @SerializedName("name")
        var name: String? = null,
        @Expose
        @SerializedName("p1")
        var firstName: String? = null,
        @Expose
        @SerializedName("p2")
        var lastName: String? = null,
        @Expose
        @SerializedName("uid")
        var uid: String? = null,
        @Expose
        @SerializedName("contact_exists")
        var contactExists: Boolean? = null,
        @Expose
        @SerializedName("phone_no")
        var phone_no: String? = null,
        @Expose
        @SerializedName("students")
        var studentList: List<StudentList>? = null,
        var isSelected: Boolean = false

) {
    /**
     * Built from firstName and lastName joined by one space. A null part prints as "null", so a
     * missing lastName gives "Ann null".
     */
    val fulName: String
        get() = "$firstName $lastName"

    /**
     * The chat screens also read uid, phone_no and role under these names.
     */
    val id: String?
        get() = uid
    val phoneNumber: String?
        get() = phone_no
    val roleName: String?
        get() = role

    /**
     * Local state of a broadcast member (read status, student names JSON); not sent by the server
     * and not stored in the table.
     */
    var status: Int? = null
    var studentName: String? = null

}
