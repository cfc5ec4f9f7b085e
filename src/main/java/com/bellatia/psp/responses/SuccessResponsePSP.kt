/*
 * A reply with a nullable error flag and message, and data as a list of lists of untyped values.
 */
package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class SuccessResponsePSP {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * With element type Any, Gson by default fills in Double for numbers and maps for JSON
     * objects.
     */
    @SerializedName("data")
    @Expose
    var data: List<List<Any>>? = null
}
