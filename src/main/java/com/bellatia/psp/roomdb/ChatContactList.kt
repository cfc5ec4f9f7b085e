package com.bellatia.psp.roomdb

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One contact of a ChatList; checked is the row's tick in the contact list and is not sent by the
 * server.
 */
class ChatContactList {

    @Expose
    @SerializedName("name")
    var name: String? = null

    var checked: Boolean = false
}
