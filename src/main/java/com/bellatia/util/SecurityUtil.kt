package com.bellatia.util

import android.app.Activity
import android.content.Intent
import com.bellatia.constants.Constants
import com.bellatia.setting.PinActivity

/**
 * Shows the screen lock over an activity while the user has turned it on: the fingerprint dialog
 * where the device supports it, otherwise the PIN screen, whose result comes back to the activity
 * under Constants.REQUEST_CODE_LOCK.
 */
class SecurityUtil(private val activity: Activity) {

    // One per activity, so a second launch replaces a fingerprint dialog still showing
    private var fingerPrintLockUtil: FingerPrintLockUtil? = null

    fun launchSecurityLock() {
        if (!DataBaseUtil.getScreenSecurityState(activity)) {
            return
        }
        if (Utility.isFingerPrintSupported()) {
            if (fingerPrintLockUtil == null) {
                fingerPrintLockUtil = FingerPrintLockUtil(activity)
            }
            fingerPrintLockUtil?.launchFingerPrintLock()
        } else {
            val intent = Intent(activity, PinActivity::class.java)
            intent.putExtra("bundle_mode_pin_screen", Constants.MODE_SECURE_PIN_VERIFY)
            activity.startActivityForResult(intent, Constants.REQUEST_CODE_LOCK)
        }
    }
}
