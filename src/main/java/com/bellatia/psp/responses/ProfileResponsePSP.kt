/*
 * A reply with a nullable error flag and message, whose data field is the package-level Data
 * wrapper around userinfo.
 */
package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ProfileResponsePSP {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null


    @SerializedName("data")
    @Expose
    var data: Data? = null

}
