/*
 * Gson model of a reply whose data carries a nullable installation id, student id and role.
 */
package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
 class Step1Responses {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    /**
     * Because this is lateinit, a reply without message leaves it unset, and reading it throws
     * UninitializedPropertyAccessException rather than returning null. The same holds for data.
     */
    @SerializedName("message")
    @Expose
    lateinit var message: String

    @SerializedName("data")
    @Expose
    lateinit var data: Data

    inner class Data {
        @SerializedName("installation_id")
        @Expose
        var installationId: Int? = null

        @SerializedName("student_id")
        @Expose
        var studentId: String? = null

        @SerializedName("role")
        @Expose
        var role: String? = null

    }
}
