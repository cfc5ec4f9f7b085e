/*
 * Room entity for the chat_contact_list table whose key the caller sets rather than Room
 * generating it, and also a Gson model whose exposed fields are read from the JSON keys message,
 * error and userlist.
 */
package com.bellatia.psp.roomdb

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "chat_contact_list")
class ChatList (@PrimaryKey(autoGenerate = false) var id: Int = 0){

   @Expose
    @SerializedName("message")
    var message: String? = null
    @Expose
    @SerializedName("error")
    var error: Boolean? = false
    @Expose
    @SerializedName("userlist")
    var userlist: ArrayList<ChatContactList>? = null



}
