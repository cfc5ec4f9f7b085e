/*
 * Provides a dialog button handler whose onClick does nothing.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.content.DialogInterface

internal object OpenStudentDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
