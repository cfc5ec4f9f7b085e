/*
 * Hosts a dashboard with a left and a right drawer, a chat message widget and a profile bottom
 * sheet, shaped by the stored user role. onCreate finds both drawers, wires the header buttons and
 * reads the student record from the "studentdata" extra. It then uses that record to decide
 * whether to launch the survey, so extractDataFromBundle must run before that check. After that,
 * dashBoardPSPActivityViewModal drives the screen: closeDrawerLiveData closes a drawer by
 * DRAWER_TYPE, and openProfileBottomSheetLiveData shows or dismisses the sheet. A back press
 * closes an open drawer before it leaves the screen.
 */
package com.bellatia.psp

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.dashboard.BaseActivityV2
import com.bellatia.dashboard.GroupFragment
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.psp.fragments.ProfileBottomSheetDialogFragment
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.survey.StudentSurveyActivity
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility
import kotlinx.android.synthetic.main.activity_dash_board_psp.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class DashBoardPSPActivity : BaseActivityV2() {
    var leftDrawer: DrawerLayout? = null
    var rightDrawer: DrawerLayout? = null
    /**
     * Filled from the "studentdata" extra in extractDataFromBundle, together with surveyStartDate.
     */
    var isSurveyStarted: Boolean? = false
    var surveyStartDate: String? = null
    override fun setContent() {
        setContentView(R.layout.activity_dash_board_psp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leftDrawer = findViewById(R.id.drawer_layout)
        rightDrawer = findViewById(R.id.drawer_layout_right)
        setUpDrawer()
        adjustYourUIAsPerRole()
        setupFirebaseCrashlyticsInfo()

        clickHandling()
        extractDataFromBundle()
        Utility.switchUserOnPendo()
        if (DataBaseUtil.getUserType() == UserTypeEnum.PARENTS.text) {
            if (DataBaseUtil.getCanChatState()) {
                val messageCount = DataBaseUtil.getMessageCount()
                // A stored count that is empty or the text "kotlin.Unit" counts as no messages and
                // hides the badge; any other text is shown as the count.
                if (messageCount == "" || messageCount == "kotlin.Unit") {
                    dashBoardMessageWidget?.let { it.showHideMsgCountView(View.GONE, this) }
                } else {
                    dashBoardMessageWidget.msgText = DataBaseUtil.getMessageCount()
                }
            } else {
                // Parents without chat permission and every other role lose both the message
                // widget and the sync icon.
                dashBoardMessageWidget.visibility = View.GONE
                syncIcon.visibility = View.GONE
            }
        } else {
            dashBoardMessageWidget.visibility = View.GONE
            syncIcon.visibility = View.GONE
        }
        // This check reads the flag that extractDataFromBundle has just set from the intent, so it
        // must stay after that call.
        if(isSurveyStarted!!){
            startSurvey()
        }
        dashBoardPSPActivityViewModal?.closeDrawerLiveData?.observe(this, Observer {
            it?.let { drawer ->
                when(drawer){
                    DRAWER_TYPE.LEFT -> {
                        // Each DRAWER_TYPE value closes only its own drawer, and a null value is
                        // ignored.
                        leftDrawer?.closeDrawer(Gravity.LEFT)
                    }
                    DRAWER_TYPE.RIGHT -> {
                        rightDrawer?.closeDrawer(Gravity.RIGHT)
                    }
                }
            }
        })
        dashBoardPSPActivityViewModal?.openProfileBottomSheetLiveData?.observe(this, Observer {
            it?.let {
                if(it){
                    // true shows a new sheet under the tag "profileBottomSheet"; false looks that
                    // tag up to dismiss it.
                    val bottomSheetDialogFragment = ProfileBottomSheetDialogFragment()
                    bottomSheetDialogFragment.show(supportFragmentManager, "profileBottomSheet")
                }else{
                    // The sheet opened above is found again by its tag and dismissed.
                    (supportFragmentManager.findFragmentByTag("profileBottomSheet") as? ProfileBottomSheetDialogFragment)?.dismiss()
                }

            }
        })
    }

    private fun setupFirebaseCrashlyticsInfo() {
        FirebaseCrashlytics.getInstance().setUserId(DataBaseUtil.getUserId())
        FirebaseCrashlytics.getInstance().setCustomKey("UserId",DataBaseUtil.getUserId())
        FirebaseCrashlytics.getInstance().setCustomKey("Domain",DataBaseUtil.getUserDomain())
        // The role goes through a string template, so a missing user type is recorded as the text
        // "null".
        FirebaseCrashlytics.getInstance().setCustomKey("Role","${DataBaseUtil.getUserType()}")

    }

    private fun startSurvey() {
        // Only students are sent to StudentSurveyActivity; for other roles a started survey does
        // nothing here.
        if(DataBaseUtil.getUserType()==UserTypeEnum.STUDENTS.text){
            startActivity(Intent(this,StudentSurveyActivity::class.java))
        }
    }
    private fun canSurveyPopupInitiate(): Boolean {
        val surveyDate = getSurveyDate()
        var c = Calendar.getInstance()
        var isShowIntialSurveyPopup = false
        try {
            val diff = c.timeInMillis - surveyDate.timeInMillis
            // Integer division by the milliseconds in a day gives whole days elapsed. A start date
            // 3 days back gives 3 and returns true; 12 days back gives 12 and returns false. A
            // future date gives zero or less and also returns true.
            val days = diff / (24 * 60 * 60 * 1000)
            if(days<=10){
               return true
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return isShowIntialSurveyPopup
    }

    fun getSurveyDate(): Calendar {
        // The pattern has no time, so the Calendar holds midnight of that date in the default time
        // zone.
        val date = SimpleDateFormat("yyyy-MM-dd").parse(surveyStartDate)
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    fun adjustYourUIAsPerRole(){
        when(DataBaseUtil.getUserType()){
            // These branches compare against the enum's toString(), whereas the rest of this class
            // compares against its text.
            UserTypeEnum.STUDENTS.toString()->{
                // Students cannot open the left drawer with a gesture. The header button still
                // calls openDrawer directly.
                leftDrawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
            UserTypeEnum.PARENTS.toString()->{

            }

        }
    }

    private fun extractDataFromBundle() {
        if(intent.hasExtra("studentdata")){
            // Gson turns the JSON extra into a StudentList; if the key exists but holds no string,
            // data is null.
            val data : StudentListingResponsePSP.StudentList? = if(intent.extras?.getString("studentdata")!=null)Gson().fromJson(intent.extras?.getString("studentdata"), object: TypeToken<StudentListingResponsePSP.StudentList>(){}.type) else {
                null
            }
            Utility.setInstallationDetailsForPendo(data)
            isSurveyStarted = data?.is_survey_started
            surveyStartDate = data?.survey_start_date
            // Posted so observers of the view model receive the same student record used here.
            dashBoardPSPActivityViewModal.getUpdateStudentDataLiveData().postValue(data)

        }
    }

    fun showSessionExpirePopop() {
        if (!isFinishing) {
            DialogUtils.showDialog(
                this,
                getString(R.string.kickboard_pop_title),
                "Session Expired! Please login again.",
                object : BaseDialogListener {
                    override fun onPositiveButtonPressed(obj: Any?) {
                        // Confirming clears all stored preferences, returns to role selection and
                        // closes the dashboard; the negative button does nothing.
                        Utility.deleteAllPreference()
                        NavigationUtil.openRoleActivity(this@DashBoardPSPActivity)
                        finish()
                    }

                    override fun onNegativeButtonPressed() {}
                },
                false
            )
        }
    }
    private fun clickHandling() {
        settingHeaderBtnV2?.let {
            it.setOnClickListener(View.OnClickListener {
                rightDrawer?.let {
                    // Each header button toggles its own drawer: settings toggles the right drawer
                    // at END, and the left button toggles the left drawer at START.
                    if (it.isDrawerOpen(GravityCompat.END))
                        it.closeDrawer(GravityCompat.END)
                    else
                        it.openDrawer(GravityCompat.END)
                }

            })
        }
        leftHeaderBtnV2?.let {
            it.setOnClickListener(View.OnClickListener {
                leftDrawer?.let {
                    if (it.isDrawerOpen(GravityCompat.START))
                        it.closeDrawer(GravityCompat.START)
                    else
                        it.openDrawer(GravityCompat.START)
                }
            })
        }


        dashBoardMessageWidget.findViewById<AppCompatImageButton>(R.id.chatHeaderBtnBaseActivity).setOnClickListener ( object: View.OnClickListener {
            override fun onClick(v: View?) {
               // The chat screen opens with isParent true only when the stored role is PARENTS
               // text.
               if(DataBaseUtil.getUserType()== UserTypeEnum.PARENTS.text)NavigationUtil.openChatActivity(this@DashBoardPSPActivity,false, isParent = true )else NavigationUtil.openChatActivity(this@DashBoardPSPActivity,false, isParent = false )
            }

        })

    }

    private fun setUpDrawer() {
        // Both drawers must be in the layout, because the non-null assertions fail if either
        // lookup returns null.
        initLeftDrawer(leftDrawer!!)
        initRightDrawer(rightDrawer!!)
    }

    override fun onBackPressed() {
        if (leftDrawer?.isDrawerOpen(GravityCompat.START) == true) {
            // While GroupFragment is in edit mode the left drawer stays open, yet the press is
            // still consumed and the activity is not left.
            if (!GroupFragment.inEditMode)
                leftDrawer?.closeDrawer(GravityCompat.START)
            return
        }
        if (rightDrawer?.isDrawerOpen(GravityCompat.END) == true) {
            rightDrawer?.closeDrawer(GravityCompat.END)
            return
        }
        else{
            super.onBackPressed()
        }
    }


    override fun getToolBarTitle(): String {
        return "Dashboard"
    }
    enum class DRAWER_TYPE {
        LEFT, RIGHT
    }
}
