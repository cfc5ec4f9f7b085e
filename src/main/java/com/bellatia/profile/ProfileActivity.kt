/*
 * Hosts a profile screen. onCreate places ProfileFragment in the container, sets the toolbar title
 * from intent extras, loads the current school from the database and prepares a SecurityUtil.
 * onResume shows the security lock on every resume except the first. Fragments report unsaved work
 * through setAnyActionPerformed, which onBackPressed reads to ask before leaving ReferralFragment.
 * The extension functions at the end add or replace a fragment and push each transaction onto the
 * back stack under the fragment's class name.
 */
package com.bellatia.profile

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import com.bellatia.addreferral.ReferralFragment
import com.bellatia.dashboard.BaseActivity
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.NavigationUtil
import com.bellatia.util.SecurityUtil
import com.bellatia.util.Utility
import com.bellatia.R
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity() {
    private var isStudent: Boolean = false
    private var isSmartGroup: Boolean = false
    // Holds the full-name extra, which is the title fallback when the first name is empty.
    private var profileTitle: String? = null
    // Assigned only when the whole DAO chain yields a school; reading it otherwise throws
    // UninitializedPropertyAccessException.
    lateinit var school: School

    // Created on first use in onCreate and scoped to this activity through ViewModelProviders.
    private val homeActivityViewTeacherModal: HomeActivityViewTeacherModal by lazy {
        ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java)
    }

    // Stays false until a fragment sets it; while true, back from ReferralFragment asks for
    // confirmation.
    private var isAnyActionPerformed = false
    private var securityUtil: SecurityUtil? = null
    // False on creation, so the first onResume skips the lock.
    private var lockScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)


        // This transaction is on the back stack, which is why onBackPressed finishes directly from
        // ProfileFragment instead of popping to an empty container.
        replaceFragment(ProfileFragment(), R.id.fragmentContainer)

        setSupportActionBar(toolbar)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        FontUtil.setFontTungstenMedium(txt_profile_screen_title, FontUtil.getLargeTextSize())

        val extras = intent.extras
        profileTitle = extras?.getString("bundle_student_name", "")
        val studentName = extras?.getString("bundle_student_first_name", "")

        val screenTitle: String?
        if (studentName == "") {
            screenTitle = "$profileTitle's Profile"
            txt_profile_screen_title?.text = screenTitle
        } else {
            screenTitle = "$studentName's Profile"
            txt_profile_screen_title?.text = screenTitle
        }
        // Both branches assign screenTitle, so the !! cannot throw.
        setTitle(screenTitle!!, txt_profile_screen_title)
        homeActivityViewTeacherModal.appRepository.getDBInstance()?.getSchoolListDataDao()?.getCurrentSchool()?.let { school = it }
        // Created here so that it exists before onResume, which runs after onCreate.
        securityUtil = SecurityUtil(this@ProfileActivity)
    }

    override fun setFonts() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
        // Once lockScreen is true, every later resume, such as returning from the background,
        // relaunches the lock.
        if (lockScreen)
            securityUtil?.launchSecurityLock()
        lockScreen = true
    }

    fun showSessionExpirePopop(){
        DialogUtils.showDialog(this, getString(R.string.kickboard_pop_title), "Session Expired! Please login again.", object : BaseDialogListener {
            override fun onPositiveButtonPressed(data: Any?) {
                // Preferences are cleared before navigating, so the role screen starts without
                // stored session data.
                Utility.deleteAllPreference()
                NavigationUtil.openRoleActivity(this@ProfileActivity)
                finish()
            }

            override fun onNegativeButtonPressed() {
            }

        }, false)
    }


    fun isAnyActionPerformed(): Boolean {
        return isAnyActionPerformed
    }

    fun setAnyActionPerformed(isAnyActionPerformed: Boolean) {
        this.isAnyActionPerformed = isAnyActionPerformed
    }

    override fun onBackPressed() {
        val fragContainer = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragContainer is ProfileFragment) {
            finish()
        } else if (isAnyActionPerformed && fragContainer is ReferralFragment) {
            DialogUtils.showDialog(this, "",
                    this@ProfileActivity.resources.getString(R.string.you_dont_submit_referral),
                    "OK", "Cancel", object : BaseDialogListener {
                override fun onNegativeButtonPressed() {
                }

                override fun onPositiveButtonPressed(data: Any?) {
                    // OK pops ReferralFragment and clears the flag, so the next ReferralFragment
                    // starts without a pending prompt.
                    this@ProfileActivity.supportFragmentManager.popBackStack()
                    this@ProfileActivity.setAnyActionPerformed(false)
                }

            }, false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false leaves the home button unconsumed here and skips super.
        return if (item.itemId == android.R.id.home) {
            false
        } else super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // Runs on every finish call, including from onBackPressed and the session dialog.
        overridePendingTransition(R.anim.zero, R.anim.bottom_out_animation)
    }
}

/**
 * add keeps the current fragment under the new one, while replaceFragment removes it.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int){
    supportFragmentManager.inTransaction{add(frameId,fragment).addToBackStack(fragment::class.java.simpleName)}
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int){
    supportFragmentManager.inTransaction {replace(frameId,fragment).addToBackStack(fragment::class.java.simpleName)}
}

/**
 * func must return the transaction so commit can chain on it, and commit schedules the change
 * rather than applying it immediately.
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction){
    beginTransaction().func().commit()
}
