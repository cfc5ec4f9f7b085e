package com.bellatia.chat_sdk_21.ui.messages.activities

/**
 * Implemented by MessageListActivity; the attach sheet calls it to take a picture.
 */
interface MessageActivityCallbackListener {
    /**
     * The attach sheet dismisses itself right after this call.
     */
    fun openCameraActivity()
}
