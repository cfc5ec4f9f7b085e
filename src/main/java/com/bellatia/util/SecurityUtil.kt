package com.bellatia.util

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bellatia.constants.Constants
import com.bellatia.setting.PinActivity

/**
 * Shows the screen lock over an activity while the user has turned it on: the fingerprint dialog
 * where the device supports it, otherwise the PIN screen, whose result comes back to the activity
 * under Constants.REQUEST_CODE_LOCK.
 */
class SecurityUtil(private val activity: Activity) {

    fun launchSecurityLock() {
        // While the lock is off nothing is shown, and nothing is kept for a later launch.
        if (!DataBaseUtil.getScreenSecurityState(activity)) {
            return
        }
        if (Utility.isFingerPrintSupported()) {
            // The activity must be a LifecycleOwner or the cast throws; the entry is removed on
            // ON_DESTROY, so the map keeps no destroyed activity.
            fingerPrintLocks.getOrPut(activity) {
                (activity as LifecycleOwner).lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) fingerPrintLocks.remove(activity)
                })
                FingerPrintLockUtil(activity)
            }.launchFingerPrintLock()
        } else if (!pinShowing) {
            pinShowing = true
            // Watched before the PIN screen starts, so the pause that starting it causes is seen.
            watchForReturnFromPin()
            val intent = Intent(activity, PinActivity::class.java)
            intent.putExtra("bundle_mode_pin_screen", Constants.MODE_SECURE_PIN_VERIFY)
            activity.startActivityForResult(intent, Constants.REQUEST_CODE_LOCK)
        }
    }

    /** The PIN screen counts as showing until the activity it covers has resumed again. */
    private fun watchForReturnFromPin() {
        (activity as LifecycleOwner).lifecycle.addObserver(object : LifecycleEventObserver {
            private var covered = false

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) covered = true
                // addObserver replays the events up to the current state, ON_RESUME included;
                // covered keeps that replayed resume from ending the wait.
                if ((covered && event == Lifecycle.Event.ON_RESUME) || event == Lifecycle.Event.ON_DESTROY) {
                    pinShowing = false
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    companion object {
        // Shared by every screen's SecurityUtil: one return asks for the PIN once, and the resume
        // that brings its answer back asks no more
        private var pinShowing = false

        // One per activity until it is destroyed, shared by its SecurityUtils, so a second launch
        // replaces a fingerprint dialog still showing
        private val fingerPrintLocks = HashMap<Activity, FingerPrintLockUtil>()
    }
}
