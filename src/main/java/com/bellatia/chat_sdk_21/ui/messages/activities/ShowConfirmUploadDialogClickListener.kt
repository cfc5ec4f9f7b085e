/*
 * Provides a dialog button handler that dismisses the dialog it was clicked in.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.content.DialogInterface

internal object ShowConfirmUploadDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
