package com.bellatia.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bellatia.constants.Constants

/**
 * Follows the whole app going to the background and back (registered on ProcessLifecycleOwner).
 * It records whether the app is in the background, and after a stay there asks the next
 * SecurityActivity to show the screen lock.
 */
class KickBoardAppLifeCycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        MyLog.d("lifecycle_observer", "app in foreground")
        // The preference is true while the app is in the background, so false here means it is in
        // front.
        Utility.setBooleanPreference(Constants.KEY_APP_VISIBILITY_STATE, false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        MyLog.d("lifecycle_observer", "app in background")
        Utility.setBooleanPreference(Constants.KEY_APP_VISIBILITY_STATE, true)
        // Set on every stop, so any stay in the background asks for the lock, however short.
        Utility.setBooleanPreference(Constants.KEY_SHALL_SHOW_BIOMATRIC, true)
    }
}
