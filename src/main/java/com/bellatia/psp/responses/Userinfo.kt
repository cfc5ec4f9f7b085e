package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A parent's or student's own account details: the "userinfo" of the profile response and the
 * "userData" of the login response (which also carries the id).
 */
@Keep
class Userinfo {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("phoneno")
    @Expose
    var phoneno: String? = null

    @SerializedName("role")
    @Expose
    var role: String? = null
}
