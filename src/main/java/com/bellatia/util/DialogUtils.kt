package com.bellatia.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/**
 * Shows the app's message dialogs. Callers reach it from network callbacks as well, so the dialog
 * is always built on the UI thread; nothing is shown for a missing or finishing activity.
 */
object DialogUtils {

    @JvmStatic
    fun showDialog(activity: Activity?, message: String?) {
        showDialog(activity, "", message)
    }

    @JvmStatic
    fun showDialog(activity: Activity?, title: String?, message: String?, listener: BaseDialogListener?) {
        showDialog(activity, title, message, null, null, listener)
    }

    @JvmStatic
    fun showDialog(activity: Activity?, title: String?, message: String?, listener: BaseDialogListener?, cancelable: Boolean) {
        showDialog(activity, title, message, null, null, listener, cancelable)
    }

    @JvmStatic
    fun showDialog(activity: Activity?, title: String?, message: String?, positiveText: String?, listener: BaseDialogListener?) {
        showDialog(activity, title, message, positiveText, null, listener)
    }

    /**
     * The positive button reads "OK" unless positiveText is given; the negative button is shown
     * only when negativeText is given. The positive callback gets the dialog, never null.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        positiveText: String? = null,
        negativeText: String? = null,
        listener: BaseDialogListener? = null,
        cancelable: Boolean = true
    ) {
        // Checked here and again on the UI thread, because the activity may finish before the
        // posted block runs.
        if (activity == null || activity.isFinishing) {
            return
        }
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                val builder = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText ?: "OK") { dialog, _ ->
                        listener?.onPositiveButtonPressed(dialog)
                    }
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText) { _, _ ->
                        listener?.onNegativeButtonPressed()
                    }
                }
                // The dialog is not kept, so callers cannot dismiss it; it closes on a button or,
                // when cancelable, on back.
                builder.show()
            }
        }
    }

    @JvmStatic
    fun internetNotAvailableDialog(context: Context?) {
        // A Context that is not an Activity becomes null through the safe cast, so nothing is
        // shown.
        showDialog(context as? Activity, ErrorMsg.TITLE_NO_INTERNET, ErrorMsg.MSG_NO_INTENET)
    }
}
