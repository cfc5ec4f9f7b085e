/*
 * Builds the settings drawer of the PSP dashboard. It shows the stored user's name, email and
 * phone, the build info and a security switch, and it sends sign-out, profile, change-password and
 * switch events to the activity-scoped view model. The view model depends on activityV2, so it can
 * only be reached after onAttach has run. When a profile update comes in, the fragment patches the
 * first stored login record, saves it back as JSON and then refreshes the visible labels, so the
 * stored copy and the screen stay in step.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.bellatia.R
import com.bellatia.customwidget.KickBoardTextView
import com.bellatia.dashboard.Session
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.psp.DashBoardPSPActivity
import com.bellatia.psp.responses.LoginResponsePSP
import com.bellatia.psp.responses.Userinfo
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.kyleduo.switchbutton.SwitchButton

class SettingFragmentPSP : Fragment() {
    /**
     * Set in onAttach. The lazy view model below dereferences it with !!, so a first access before
     * onAttach would throw.
     */
    private var activityV2: AppCompatActivity? = null
    /**
     * Scoped to the host activity rather than this fragment, so the fragment shares one instance
     * with the activity and with any other fragment that asks the same activity for it.
     */
    private val dashBoardPSPActivityViewModal: DashBoardPSPActivityViewModal by lazy {
        ViewModelProviders.of(activityV2!!).get(DashBoardPSPActivityViewModal::class.java)
    }

    companion object {
        /**
         * Runs once, when the class is first loaded. It switches on AppCompat's process-wide
         * vector drawable loading from resources before any layout of this fragment is inflated.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * Inflates without attaching to the container. Every view lookup happens in onViewCreated and
     * later, where requireView() is valid.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.setting_fragment_drawer_psp, container, false)
        return view
    }

    /**
     * The cast throws ClassCastException if the host is not an AppCompatActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityV2 = context as AppCompatActivity
    }

    /**
     * onCreate runs after onAttach, so activityV2 is already set when the lazy view model is first
     * touched here. Both observers are bound to the fragment's lifecycle, not the view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyLog.d("janedoe", "SettingFragmentPSP:")
        dashBoardPSPActivityViewModal?.logoutLiveDataPsp?.observe(this, Observer<TaskStatus> {
            MyLog.e("dashBoardPSPActivityViewModal?.repositiorytResponseLivedata : SettingFragmentPSP")

            when (it?.taskState) {
                TaskState.LOADED -> {
                    if (it != null) {
                        val response = it!!.response
                        when (response) {
                            null -> {
                            }
                            else -> {
                            }
                        }
                    }
                }
                TaskState.LOADING -> {
                }
                TaskState.FAILED -> {
                }
            }


        })

        // Only firstname, lastname and phoneno are copied, and only into the first entry of data.
        // Email and every other field keep their stored values.
        dashBoardPSPActivityViewModal.updateProfileOnSettingFragmentLiveDataPsp?.observe(this, Observer<Userinfo> {
            if (it != null) {
                var loginresponse = DataBaseUtil.getLogindataPSP()
                loginresponse?.data?.get(0)?.userData?.firstname = it.firstname
                loginresponse?.data?.get(0)?.userData?.lastname = it.lastname
                loginresponse?.data?.get(0)?.userData?.phoneno = it.phoneno
                // Serialised with the explicit LoginResponsePSP type and saved before the labels
                // are refreshed, so later reads through getLogindataPSP return the edited names
                // and phone.
                val loginDataJson = Gson().toJson(loginresponse, LoginResponsePSP::class.java)
                DataBaseUtil.saveLogindataPSP(loginDataJson)
                updateProfileData(it)
            }
        })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var textviewAppVersion: AppCompatTextView = requireView().findViewById(R.id.textViewAppVersion)
        textviewAppVersion.text = Utility.getBuildInfo()
        setFont()
        manageTouchIDText()

        val signout = requireView().findViewById<AppCompatTextView>(R.id.textViewSignout)
        // postValue hands the drawer close to the main thread after this handler returns. The
        // logout request and the local sign-out are started first.
        signout?.setOnClickListener {
            dashBoardPSPActivityViewModal?.closeDrawerLiveData?.postValue(DashBoardPSPActivity.DRAWER_TYPE.RIGHT)

            dashBoardPSPActivityViewModal?.logoutPSP()
            Utility.logOutOfPSP(activityV2)

        }

        val secureProfile = requireView().findViewById<RelativeLayout>(R.id.profile_container_psp)
        secureProfile?.setOnClickListener {
            // Student users get no action on a profile tap. Every other user type closes the
            // drawer and opens the profile sheet in the child fragment manager.
            if (DataBaseUtil.getUserType().equals(UserTypeEnum.STUDENTS.text)) {
            } else {
                dashBoardPSPActivityViewModal?.closeDrawerLiveData?.postValue(DashBoardPSPActivity.DRAWER_TYPE.RIGHT)
                val profileBottomSheetDialogFragment = ProfileBottomSheetDialogFragment()
                profileBottomSheetDialogFragment.show(childFragmentManager, "")
            }
        }

        val changePasswrod = requireView().findViewById<AppCompatTextView>(R.id.textViewChangePassword)
        changePasswrod?.setOnClickListener {
            dashBoardPSPActivityViewModal?.closeDrawerLiveData?.postValue(DashBoardPSPActivity.DRAWER_TYPE.RIGHT)
            val changePasswordBottomSheetDialogFragment = ChangePasswordBottomSheetDialogFragment()
            changePasswordBottomSheetDialogFragment.show(childFragmentManager, "")
        }

        val securePasswordSwitch = requireView().findViewById<SwitchButton>(R.id.securePasswordSwitch)
        // The saved state is applied before the listener is attached, so setting the initial value
        // posts nothing to securityLiveData.
        securePasswordSwitch?.setChecked(DataBaseUtil.getScreenSecurityState(Session.getInstance().applicationContext))

        // Each toggle posts the new value together with the switch view itself, so the observer of
        // securityLiveData can read or change the switch.
        securePasswordSwitch?.setOnCheckedChangeListener { view, isChecked ->
            dashBoardPSPActivityViewModal?.securityLiveData?.postValue(SecurityRelatedData(isChecked, requireView().findViewById<SwitchButton>(R.id.securePasswordSwitch)))
        }

        setDataToUI()

        // This is the same student check as the profile tap above. The arrow hint is hidden
        // exactly when tapping the profile does nothing.
        if (DataBaseUtil.getUserType()?.equals(UserTypeEnum.STUDENTS.text)!!) {
            requireView().findViewById<AppCompatImageView>(R.id.arrow).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.arrow).visibility = View.VISIBLE
        }

        manageTouchIDText()


    }

    /**
     * The label reads "Touch ID" when Utility reports fingerprint support and "Use secure PIN"
     * otherwise. Inside apply, findViewById on the label finds the label itself, because a view
     * matches its own id first.
     */
    private fun manageTouchIDText() {
        if (Utility.isFingerPrintSupported()) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewSwitchLabel)?.apply {
                findViewById<TextView>(R.id.textViewSwitchLabel)?.text = "Touch ID"
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewSwitchLabel)?.apply {
                findViewById<TextView>(R.id.textViewSwitchLabel)?.text = "Use secure PIN"

            }
        }
    }

    /**
     * Section labels and the version text use the light or tiny style, actions use the book face
     * at small size, and the header and profile lines use larger sizes.
     */
    private fun setFont() {

        FontUtil.setFontMontserratLight(requireView().findViewById(R.id.textViewSecurity), FontUtil.tinnyTextSize)
        FontUtil.setFontMontserratLight(requireView().findViewById(R.id.profileLabel), FontUtil.tinnyTextSize)
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.textViewSwitchLabel), FontUtil.smallTextSize)
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.textViewSwitchLabel), FontUtil.smallTextSize)
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.textViewSignout), FontUtil.smallTextSize)
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.textViewChangePassword), FontUtil.smallTextSize)
        FontUtil.setFontTungstenMedium(requireView().findViewById(R.id.textViewHeader), FontUtil.largeTextSize)
        FontUtil.setFontTungstenMedium(requireView().findViewById(R.id.nameTextVuewSettingFragmentPsp), FontUtil.mediumTextSize)
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.emailTextViewSettingFragmentPsp), FontUtil.mediumTextSize)
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.phoneTextViewSettingFragmentPsp), FontUtil.mediumTextSize)

        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.textViewAppVersion), FontUtil.tinnyTextSize)

    }

    /**
     * Reads the userData of the first stored login entry. Each of name, email and phone is hidden
     * when the value is null or empty, and filled and shown otherwise. Visibility of the name
     * depends only on the first name: firstname "" with lastname "Lee" hides the row.
     */
    private fun setDataToUI() {

        var loginresponse = DataBaseUtil.getLogindataPSP()
        var loginresponseUserInfo = loginresponse?.data?.get(0)?.userData

        if (TextUtils.isEmpty(loginresponseUserInfo?.firstname)) {
            requireView().findViewById<KickBoardTextView>(R.id.nameTextVuewSettingFragmentPsp).visibility = View.GONE
        } else {
            // First and last name are joined with one space, so "Ann" and "Lee" show as "Ann Lee";
            // a missing last name shows the first name alone.
            requireView().findViewById<KickBoardTextView>(R.id.nameTextVuewSettingFragmentPsp).text =
                    ("" + loginresponseUserInfo?.firstname + " " + (loginresponseUserInfo?.lastname ?: "")).trim()
            requireView().findViewById<KickBoardTextView>(R.id.nameTextVuewSettingFragmentPsp).visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(loginresponseUserInfo?.email)) {
            requireView().findViewById<KickBoardTextView>(R.id.emailTextViewSettingFragmentPsp).visibility = View.GONE
        } else {
            requireView().findViewById<KickBoardTextView>(R.id.emailTextViewSettingFragmentPsp).text = loginresponseUserInfo?.email
            requireView().findViewById<KickBoardTextView>(R.id.emailTextViewSettingFragmentPsp).visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(loginresponseUserInfo?.phoneno)) {
            requireView().findViewById<KickBoardTextView>(R.id.phoneTextViewSettingFragmentPsp).visibility = View.GONE
        } else {
            requireView().findViewById<KickBoardTextView>(R.id.phoneTextViewSettingFragmentPsp).text = loginresponseUserInfo?.phoneno.toString()
            requireView().findViewById<KickBoardTextView>(R.id.phoneTextViewSettingFragmentPsp).visibility = View.VISIBLE
        }
    }


    /**
     * An inner class, so each instance also holds a reference to this fragment. It carries the
     * switch state and the switch view through securityLiveData.
     */
    inner class SecurityRelatedData(var isSecurityEnable: Boolean, var switchButton: SwitchButton)

    /**
     * Unlike setDataToUI, this shows the name and phone rows without an emptiness check and leaves
     * the email row as it was. For example, firstname "Ann" with lastname null displays "Ann".
     */
    private fun updateProfileData(userInfo: Userinfo?) {
        requireView().findViewById<KickBoardTextView>(R.id.nameTextVuewSettingFragmentPsp).text = ("" + userInfo?.firstname + " " + (userInfo?.lastname ?: "")).trim()
        requireView().findViewById<KickBoardTextView>(R.id.nameTextVuewSettingFragmentPsp).visibility = View.VISIBLE
        requireView().findViewById<KickBoardTextView>(R.id.phoneTextViewSettingFragmentPsp).text = userInfo?.phoneno
        requireView().findViewById<KickBoardTextView>(R.id.phoneTextViewSettingFragmentPsp).visibility = View.VISIBLE
    }
}
