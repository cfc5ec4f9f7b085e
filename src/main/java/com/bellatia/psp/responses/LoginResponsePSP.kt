package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Parent/student login response (also the answer to the last activation step). Only the first
 * entry of data is used; the raw JSON is kept in the preferences and read back into this class.
 */
@Keep
class LoginResponsePSP {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Gson leaves this null when the key is absent, so check error and that the list is not empty
     * before taking its first entry.
     */
    @SerializedName("data")
    @Expose
    var data: List<LoginData>? = null

    class LoginData {
        @SerializedName("sessionToken")
        @Expose
        var sessionToken: String? = null

        /**
         * A boxed Boolean, so a missing canChat reads as null rather than false.
         */
        @SerializedName("canChat")
        @Expose
        var canChat: Boolean? = null

        @SerializedName("userData")
        @Expose
        var userData: Userinfo? = null
    }
}
