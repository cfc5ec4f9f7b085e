/*
 * Maps a user listing reply from JSON through Gson into an error flag, a message and a list of
 * Userlist entries.
 */
package com.bellatia.addbehaviour

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so any key missing from the JSON stays null.
 */
data class UserListingResponse(
        @Expose
        @SerializedName("error")
        var error: Boolean?=null,
        @Expose
        @SerializedName("message")
        var message: String?=null,
        @Expose
        @SerializedName("userlist")
        var userlist: List<Userlist>? = null)
