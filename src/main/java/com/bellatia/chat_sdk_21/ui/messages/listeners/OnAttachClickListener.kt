package com.bellatia.chat_sdk_21.ui.messages.listeners

/**
 * Told when the attach button of the message list opens the attach sheet.
 */
interface OnAttachClickListener {
    /**
     * obj has no fixed type and may be null.
     */
    fun onAttachClicked(obj: Any?)
}
