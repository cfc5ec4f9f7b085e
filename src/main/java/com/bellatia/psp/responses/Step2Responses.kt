/*
 * Gson model of a reply whose optional data holds a user id and a registration flag.
 */
package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
 class Step2Responses {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    /**
     * lateinit, so reading it throws when the reply omits message.
     */
    @SerializedName("message")
    @Expose
    lateinit var message: String

    /**
     * Null when the response carries no data object.
     */
    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class Data {
        @SerializedName("user_id")
        @Expose
        var user_id: String? = null
        /**
         * Declared nullable but initialised to false.
         */
        @SerializedName("isRegistered")
        @Expose
        var isRegistered : Boolean? = false

    }
}
