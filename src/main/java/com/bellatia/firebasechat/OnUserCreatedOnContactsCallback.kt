/*
 * Reports whether creating a user on contacts succeeded or failed with an exception.
 */
package com.bellatia.firebasechat

interface OnUserCreatedOnContactsCallback {

    fun onUserCreatedSuccess()

    fun onUserCreatedError(e: Exception)
}
