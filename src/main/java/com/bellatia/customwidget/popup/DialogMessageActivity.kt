package com.bellatia.customwidget.popup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.bellatia.R
import com.bellatia.account.RoleActivity
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.network.KickBoardRepository
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.FontUtil
import com.bellatia.util.Utility

class DialogMessageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.base_dialog)
        // Together with the disabled back press, the only way out of this dialog is the positive
        // button, so the reset always runs.
        setFinishOnTouchOutside(false)

        setFonts()
        // Only one choice is offered; the shared layout's negative button is hidden rather than
        // removed.
        findViewById<TextView>(R.id.btn_negative).visibility = View.GONE
        findViewById<TextView>(R.id.txt_title).setText(R.string.kickboard_pop_title)
        findViewById<TextView>(R.id.txt_message).setText(R.string.please_login_with_updated_credentials)
        findViewById<TextView>(R.id.btn_positive).setText("OK")
        findViewById<TextView>(R.id.btn_positive).setOnClickListener {
            // values are read but not used
            ChatManager.getInstance().appId

            DataBaseUtil.uid

            //reset login status for app and firebase
            Utility.resetAppAndFirebaseLoginStatus()

            //kill app and jumping to login screen
            killAppAndStartLogin()
        }


    }


    /**
     * Kill App and open Login to activity
     */
    private fun killAppAndStartLogin() {
        // The screen-security state is reset while the user's keys are still stored; then
        // preferences and cached school rows are cleared before the login screen starts, so it
        // cannot read the old session's data.
        DataBaseUtil.saveScreenSecurityState(this, false)
        Utility.deleteAllPreference()
        KickBoardRepository().dbInstance.schoolListDataDao.deleteAllSchoolData()
        val intent = Intent(this, RoleActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops every existing activity, leaving RoleActivity as the sole
        // root; back cannot return to a logged-out screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()

    }

    /**
     * sets custom fonts
     */
    fun setFonts() {
        FontUtil.setFontMontserratMedium(findViewById(R.id.txt_title), FontUtil.smallTextSize)
        FontUtil.setFontMontserratLight(findViewById(R.id.txt_message), FontUtil.tinnyTextSize)
        FontUtil.setFontMontserratMedium(findViewById(R.id.btn_negative), FontUtil.tinnyTextSize)
        FontUtil.setFontMontserratMedium(findViewById(R.id.btn_positive), FontUtil.tinnyTextSize)

    }

    /**
     * Back is swallowed on purpose, so the user must confirm with the positive button.
     */
    override fun onBackPressed() {
        return
    }
}
