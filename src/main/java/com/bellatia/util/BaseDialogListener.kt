package com.bellatia.util

/**
 * This callback receives the dialog's button presses. obj carries whatever the dialog passes back
 * on the positive button.
 */
interface BaseDialogListener {
    fun onPositiveButtonPressed(obj: Any?)
    fun onNegativeButtonPressed()
}
