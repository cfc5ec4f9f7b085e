/*
 * Wraps one nullable userinfo object, read from the "userinfo" JSON key.
 */
package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
 class Data {
    @SerializedName("userinfo")
    @Expose
    var userinfo: Userinfo? = null
}
