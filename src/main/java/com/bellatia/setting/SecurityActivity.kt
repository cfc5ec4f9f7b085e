/*
 * Acts as an open base activity that adds a lock screen and handling for the security setting. On
 * each resume it launches the lock through SecurityUtil when the stored flag asks for it, unless
 * that resume follows a returned activity result. It then resets both flags and registers itself
 * for password-change notices. Security requests arrive through the view model's live data.
 * Enabling either saves the state directly, when fingerprint is supported, or starts PinActivity
 * to create a PIN. onActivityResult completes that flow, and a cancelled lock screen logs the user
 * out.
 */
package com.bellatia.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.contacts.listeners.PasswordChangesLintener
import com.bellatia.constants.Constants
import com.bellatia.customwidget.popup.DialogMessageActivity
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.psp.fragments.SettingFragmentPSP
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.MyLog
import com.bellatia.util.SecurityUtil
import com.bellatia.util.Utility
import com.kyleduo.switchbutton.SwitchButton

open class SecurityActivity : AppCompatActivity(), PasswordChangesLintener {
    private var securityUtil: SecurityUtil? = null
    /**
     * Holds the switch from the last enable request so it can be unchecked if PIN creation is
     * cancelled.
     */
    var switchSecurityLock: SwitchButton? = null

    /**
     * The lazy view models are scoped to this activity and are created on first access.
     */
    val dashBoardPSPActivityViewModal: DashBoardPSPActivityViewModal by lazy {
        ViewModelProviders.of(this).get(DashBoardPSPActivityViewModal::class.java)
    }

    val baseViewModal: BaseViewModal by lazy {
        ViewModelProviders.of(this).get(BaseViewModal::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyLog.d("lifecycle_observer", "onCreate SecurityActivity")
        // securityUtil must exist before onResume, which uses it to launch the lock.
        securityLockWork()
        // Null values from the live data are ignored.
        dashBoardPSPActivityViewModal?.securityLiveData?.observe(this, Observer {
           if (it != null) {
               onEnableDisableSecurity(it)
           }
       })
    }

    override fun onResume() {
        super.onResume()
        if (DataBaseUtil.shallShowBiomatric() && !isOnResumeCalledBecauseOfReturingResult) {
            securityUtil?.launchSecurityLock()
        }
        // The skip applies to one resume only. If a caller sets the flag to true before a result
        // returns, that resume skips the lock and the flag goes back to false.
        isOnResumeCalledBecauseOfReturingResult = false
        Utility.setBooleanPreference(Constants.KEY_SHALL_SHOW_BIOMATRIC, false)
        // The screen in front is the one told of a password change.
        if (ChatManager.getIsChatManagerInitialized()) ChatManager.getInstance().contactsSynchronizer.setPasswordChangesLintener(this)
    }

    private fun securityLockWork() {
        securityUtil = SecurityUtil(this)
    }


    /**
     * Null data counts as a request to disable, which deletes the security preferences.
     */
    private fun onEnableDisableSecurity(securityRelatedData: SettingFragmentPSP.SecurityRelatedData?) {
        val isSecurityEnabled: Boolean = securityRelatedData?.isSecurityEnable ?: false
        val switchButton: SwitchButton? = securityRelatedData?.switchButton
        if (isSecurityEnabled) {
            switchSecurityLock = switchButton
            if (Utility.isFingerPrintSupported()) {
                DataBaseUtil.saveScreenSecurityState(this, true)
            } else {
                val intent = Intent(this, PinActivity::class.java)
                intent.putExtra("bundle_mode_pin_screen", Constants.MODE_SECURE_PIN_CREATE)
                startActivityForResult(intent, Constants.REQUEST_CODE_NEW_PIN)
            }
        } else {
            DataBaseUtil.deleteSecurityPreferences(this)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        MyLog.e("inside onActivityResult: SecurityActivity requestCode=$requestCode")
        // -1 is the value of Activity.RESULT_OK. A successful profile result here reports session
        // expiry to this activity's caller.
        if (requestCode == Constants.REQUEST_CODE_PROFILE  && resultCode == -1 ) {
            setResult(Constants.RESULT_CODE_SESSION_EXPIRED)
            finish()
        }
        // Cancelling PIN creation unchecks the switch that started it, if one was remembered.
        if (requestCode == Constants.REQUEST_CODE_NEW_PIN && resultCode == Activity.RESULT_CANCELED) {
            if (switchSecurityLock != null) {
                switchSecurityLock?.setChecked(false)
            }
        }

        // Without fingerprint support, security is saved as enabled only after PinActivity reports
        // success.
        if (requestCode == Constants.REQUEST_CODE_NEW_PIN && resultCode == Activity.RESULT_OK) {
            DataBaseUtil.saveScreenSecurityState(this, true)
        }

        // Leaving the lock screen without passing it (RESULT_CANCELED) logs the user out by user
        // type.
        if (requestCode ==  Constants.REQUEST_CODE_LOCK && resultCode == Activity.RESULT_CANCELED){
            // Teachers use the general logout, and every other user type logs out of the PSP side
            // through both the view model and Utility.
            if(DataBaseUtil.getUserType() == UserTypeEnum.TEACHER.text){
                Utility.doLogout(this)
            }else{
              dashBoardPSPActivityViewModal?.logoutPSP()
              Utility.logOutOfPSP(this)
            }
        }
        if (requestCode == Constants.REQUEST_CODE_PROFILE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the dialog activity is started from the
     * application context rather than from an activity.
     */
    override fun onPasswordChanged() {
        val intent = Intent(applicationContext, DialogMessageActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    /**
     * Lets callers mark the next resume as a return from a result, so that resume skips the lock
     * screen.
     */
    fun setIsOnResumeCalledBecauseOfReturingResult(value: Boolean) {
        isOnResumeCalledBecauseOfReturingResult = value
    }

    fun getIsOnResumeCalledBecauseOfReturingResult(): Boolean {
        return isOnResumeCalledBecauseOfReturingResult
    }

    companion object {
        /**
         * The flag lives in the companion, so every instance of this class and its subclasses
         * shares one value.
         */
        var isOnResumeCalledBecauseOfReturingResult = false

    }
}
