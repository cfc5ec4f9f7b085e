/*
 * Callback interface that hands its implementer a boolean status when a Firebase connection
 * completes.
 */
package com.bellatia.chat_sdk_21.core.conversations

interface OnFirebaseDataChangeListener {

    fun firebaseConnectComplete(status: Boolean)

}
