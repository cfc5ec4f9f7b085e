/*
 * Drives the final screen of user activation: it shows either an old-password field or
 * new-password, confirm-password and verification-code fields, then sends them through the
 * activity-scoped ActivateUserViewModal that the activity and other steps share. An action-click
 * LiveData from that model triggers validate, which copies the inputs into activateUserParamsData
 * before verifyAccessCode is called. A successful response stores the session data, clears
 * preferences and hands the credentials to the login screen. The resend link reuses the same call
 * in STEP2 mode, and its result comes back on a separate LiveData. onAttach must run before either
 * lazy view model is first read, because the shared one is built from the activity field.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.account.LoginActivityViewModal
import com.bellatia.customwidget.KickBoardTextView
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.psp.ActivateUserActivity
import com.bellatia.psp.responses.LoginResponsePSP
import com.bellatia.psp.responses.Step2Responses
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.psp.viewmodals.ActivateUserViewModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

import org.json.JSONObject

class Step3Fragment : Fragment() {
    companion object {
        fun newInstance(): Step3Fragment = Step3Fragment()
    }

    /**
     * Holds the host as ActivateUserActivity. It is null until onAttach runs, and the lazy shared
     * view model and every navigation call depend on it.
     */
    var activity:ActivateUserActivity?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.step3, container, false)
    }


/**
 * Scoped to the activity, so this fragment reads and writes the same params and LiveData as its
 * host; activity!! throws if this is first read before onAttach.
 */
private val activateUserViewModal: ActivateUserViewModal by lazy {
    ViewModelProviders.of(activity!!).get(ActivateUserViewModal::class.java)
}
/**
 * Scoped to this fragment, so its student-list LiveData is not shared with the activity or other
 * steps.
 */
private val loginActivityViewModal: LoginActivityViewModal by lazy {
    ViewModelProviders.of(this).get(LoginActivityViewModal::class.java)
}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.step3Label), FontUtil.getSmallTextSize())
        FontUtil.setFontTungstenBook(requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user)?.editText, FontUtil.getSmallTextSize())
        FontUtil.setFontTungstenBook(requireView().findViewById<TextInputLayout>(R.id.confirm_password_activate_user)?.editText, FontUtil.getSmallTextSize())
        FontUtil.setFontTungstenBook(requireView().findViewById<TextInputLayout>(R.id.enter_verification_code)?.editText, FontUtil.getSmallTextSize())
        FontUtil.setFontTungstenBook(requireView().findViewById(R.id.resendVerification), FontUtil.getSmallTextSize())


        // Replaces any step 2 result held by the shared model with null; postValue applies it
        // asynchronously on the main thread.
        activateUserViewModal?.netwrokResponseLiveDataStep2?.postValue(null)

        if (requireView().findViewById<KickBoardTextView>(R.id.resendVerification) != null)
            // Rewrites the resend label as underlined text while keeping its current wording.
            requireView().findViewById<KickBoardTextView>(R.id.resendVerification).setText(Utility.getUnderLineText(requireView().findViewById<KickBoardTextView>(R.id.resendVerification).text.toString()))
        // Observers are registered here because viewLifecycleOwner only exists once the view has
        // been created.
        observeLiveDatas()


        // The isRegistered flag picks which input group is visible, and validate and the action
        // observer use the same flag to pick which fields to read; !! throws if the params or the
        // flag are null.
        if (activateUserViewModal?.activateUserParamsData?.isRegistered!!) {
            requireView().findViewById<LinearLayout>(R.id.registeredUserContainer)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.nonRegisteredUserContainer)?.visibility = View.GONE
            requireView().findViewById<KickBoardTextView>(R.id.step3Label).text = Utility.getString(R.string.activate_user_step3_msg_registered_user)

        } else {
            requireView().findViewById<KickBoardTextView>(R.id.step3Label).text = Utility.getString(R.string.activate_user_step3_msg)
            requireView().findViewById<LinearLayout>(R.id.registeredUserContainer)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.nonRegisteredUserContainer)?.visibility = View.VISIBLE

        }


        if(requireView().findViewById<KickBoardTextView>(R.id.resendVerification)!=null)
        // Resend switches the shared step back to STEP2 and passes "yes" to verifyAccessCode; the
        // next action click sets STEP3 again. The reply arrives on
        // netwrokResponseLiveDataStep2Resend, not on the step 3 LiveData.
        requireView().findViewById<KickBoardTextView>(R.id.resendVerification)?.setOnClickListener {
            activateUserViewModal?.activateUserParamsData?.step = ActivateUserActivity.ACTIVATE_USER_ACTION.STEP2
            activateUserViewModal?.verifyAccessCode("yes")
        }

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = context as ActivateUserActivity
    }



    private fun observeLiveDatas() {
        // Handles the reply to the step 3 verifyAccessCode call: loader while loading, parse on
        // load, dialog on failure.
        activateUserViewModal?.netwrokResponseLiveDataStep3?.observe(viewLifecycleOwner, Observer {
            when (it?.taskState) {
                TaskState.LOADING -> {
                    Utility.showLoader(activity, "Processing your request")
                }
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    // The raw response text is parsed as LoginResponsePSP; an error value of true
                    // shows the server message, and false or null takes the success path.
                    var loginresponse = Gson().fromJson<LoginResponsePSP>(it?.response.toString(), object : TypeToken<LoginResponsePSP>() {}.type)
                    when (loginresponse?.error) {
                        true -> {
                            DialogUtils.showDialog(activity, "Error!", loginresponse?.message)
                        }
                        else -> {
                            //add session token to db
                            loginresponse?.data?.get(0)?.sessionToken?.let { token -> DataBaseUtil.saveToken(token) }

                            // The full raw JSON is stored, not just the parsed fields.
                            DataBaseUtil.saveLogindataPSP(it?.response as String)
                            DataBaseUtil.saveEmail(loginresponse?.data?.get(0)?.userData?.email)
                            // Registered users log in with the old password they typed; new users
                            // log in with the confirmed password. For example, with isRegistered
                            // true and old_password "secret99", password becomes "secret99", and a
                            // null choice becomes "".
                            activateUserViewModal?.password = (if(activateUserViewModal?.activateUserParamsData?.isRegistered!!) activateUserViewModal?.activateUserParamsData?.old_password else activateUserViewModal?.activateUserParamsData?.confirmPassword) ?: ""
                            activateUserViewModal?.role = activateUserViewModal?.activateUserParamsData?.role ?: ""

                            val bundle = Bundle()
                            bundle.putString("directloginid", activateUserViewModal?.userid)
                            bundle.putString("directloginpassword", activateUserViewModal?.password)
                            bundle.putString("directuserrole", activateUserViewModal?.role)
                            // Preferences are wiped before the login screen starts; the bundle
                            // carries the user id, password and role so that screen can sign in
                            // directly.
                            Utility.deleteAllPreference()
                            NavigationUtil.launchLoginScreenAfterActivation(activity!!, bundle)
                        }
                    }
                }
                TaskState.FAILED -> {
                    Utility.dismissLoader()
                    DialogUtils.showDialog(activity, it?.msg)
                }
            }
        })


        // Every emission sets the step to STEP3, even false ones or ones that fail validation.
        // This undoes the STEP2 set by the resend link.
        activateUserViewModal?.actionClickLiveData?.observe(viewLifecycleOwner, Observer<Boolean> {
            activateUserViewModal?.activateUserParamsData?.step = ActivateUserActivity.ACTIVATE_USER_ACTION.STEP3
                // validate runs only when the emitted value is true, because && short-circuits; a
                // false or null click does nothing more.
                if (it == true && validate())
                    {
                    // Only the fields of the visible group are copied into the params; the other
                    // group's values are left as they were.
                    if (activateUserViewModal?.activateUserParamsData?.isRegistered!!) {
                        activateUserViewModal?.activateUserParamsData?.old_password = requireView().findViewById<TextInputLayout>(R.id.enter_old_password_activate_user).editText?.text.toString()
                    } else {
                        activateUserViewModal?.activateUserParamsData?.password = requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user).editText?.text.toString()
                        activateUserViewModal?.activateUserParamsData?.confirmPassword = requireView().findViewById<TextInputLayout>(R.id.confirm_password_activate_user)?.editText?.text.toString()
                        activateUserViewModal?.activateUserParamsData?.verification_code = requireView().findViewById<TextInputLayout>(R.id.enter_verification_code)?.editText?.text.toString()
                    }
                    activateUserViewModal?.verifyAccessCode()
                }
        })

        // Handles a student-list response. On success it caches the list and routes to the listing
        // screen or to a dashboard, then finishes the host activity.
        loginActivityViewModal?.fetchStudentListLiveDataPsp?.observe(viewLifecycleOwner, Observer {
            when (it?.taskState) {
                TaskState.LOADING -> {
                    Utility.showLoader(activity, "Please wait...loading your data")
                }
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    if (it != null && it.response != null) {
                        var stringResponse = it?.response as String
                        var responseObject = JSONObject(stringResponse)
                        // optBoolean returns false when "error" is missing, so a response without
                        // that key takes the success branch.
                        var error = responseObject.optBoolean("error")
                        when (error) {
                            true -> {
                                DialogUtils.showDialog(activity, "Error!", JSONObject(it?.response).optString("message"))
                            }

                            false -> {
                                var studentListingResponseDTO = Gson().fromJson<StudentListingResponsePSP>(it.response?.toString(), object : TypeToken<StudentListingResponsePSP>() {}.type)
                                // An empty student list returns before anything is cached or any
                                // navigation happens, so the user stays on this screen.
                                if (studentListingResponseDTO?.data?.studentList?.size==0)
                                    return@Observer
                                // Caches the raw response JSON in the local database through the
                                // repository before navigating.
                                loginActivityViewModal?.appRepository?.insertStudentListInDB(StudentListApiResponseEntity(1, it.response?.toString(), 0))

                                // Parents with two or more students go to the listing screen, and
                                // a parent with exactly one goes straight to that student's
                                // dashboard. Any other user type always opens the dashboard for
                                // the first student.
                                if (DataBaseUtil.userType == UserTypeEnum.PARENTS.text) {
                                    if (studentListingResponseDTO?.data?.studentList?.size!! > 1) {
                                        NavigationUtil.openStudentListingActivity(activity!!, false)
                                    } else {
                                        NavigationUtil.openDashBoardPSP(activity!!, studentListingResponseDTO?.data?.studentList?.get(0)!!, true,false)
                                    }
                                } else {
                                    NavigationUtil.openDashBoardPSP(activity, studentListingResponseDTO?.data?.studentList?.get(0)!!, true,false)
                                }
                                // Finishes the activation activity so back navigation does not
                                // return to it.
                                activity?.finish()
                            }
                        }
                    }
                }
                TaskState.FAILED -> {
                    Utility.dismissLoader()
                    DialogUtils.showDialog(activity, "Error!", it?.msg)
                }
            }

        })


        activateUserViewModal?.netwrokResponseLiveDataStep2Resend?.observe(viewLifecycleOwner, Observer {

            // Logs the task state of each resend update, or an empty string when the update is
            // null.
            MyLog.e("activateUserViewModal?.getNetworkResponseLiveDataStep2 in Fragment3 " + (it?.taskState ?: ""))
            when (it?.taskState) {
                TaskState.LOADING -> {
                    Utility.showLoader(activity, "Resending verification code.")
                }
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    var step2Responses = Gson().fromJson<Step2Responses>(it?.response.toString(), object : TypeToken<Step2Responses>() {}.type)
                    // A toast appears only when error is false; when it is true, the loader is
                    // dismissed and nothing else is shown.
                    if (!step2Responses?.error!!) {
                           Toast.makeText(activity,"Verification code sent successfully.",Toast.LENGTH_SHORT).show()
                    }
                }
                TaskState.FAILED -> {
                    Utility.dismissLoader()
                    DialogUtils.showDialog(activity, it?.msg)
                }
            }

        })


    }

    /**
     * Checks the visible fields in a fixed order and stops at the first failure. For example, a
     * new password of "abc1234" (7 characters) passes the empty check but fails the 8-character
     * minimum, so the confirm and code fields are not checked.
     */
    private fun validate(): Boolean {
        MyLog.e("activateUserViewModal?.activateUserParamsData?.isRegistered= " + "${activateUserViewModal}" + "?.activateUserParamsData?.isRegistered")
        if (activateUserViewModal?.activateUserParamsData?.isRegistered!!) {
            if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.enter_old_password_activate_user).editText?.text.toString())) {
                requireView().findViewById<TextInputLayout>(R.id.enter_old_password_activate_user).error = Utility.getString(R.string.validation_enter_password)
                return false
            }
        } else {
            if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user).editText?.text.toString())) {
                requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user).error = Utility.getString(R.string.validation_create_password)
                return false
            }
            // The minimum length is counted in characters of the raw text, so spaces count too.
            if (requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user)?.editText?.text.toString().length < 8) {
                requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user).error = Utility.getString(R.string.validation_minimum_password_length)
                return false
            }


            if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.confirm_password_activate_user).editText?.text.toString())) {
                requireView().findViewById<TextInputLayout>(R.id.confirm_password_activate_user).error = Utility.getString(R.string.validation_confirm_password)
                return false
            }

            // A mismatch between the two passwords is shown in a dialog instead of as a field
            // error, so no TextInputLayout is marked.
            if (requireView().findViewById<TextInputLayout>(R.id.confirm_password_activate_user).editText?.text.toString() != requireView().findViewById<TextInputLayout>(R.id.create_password_activate_user).editText?.text.toString()) {
                DialogUtils.showDialog(activity, "Error!", Utility.getString(R.string.validation_both_password_must_match))
                return false
            }


            // The verification code is only checked for being non-empty; its format and length are
            // not checked here.
            if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.enter_verification_code).editText?.text.toString())) {
                requireView().findViewById<TextInputLayout>(R.id.enter_verification_code).error = Utility.getString(R.string.validation_verification_code)
                return false
            }

        }
        // Reached only when every check for the selected user type has passed.
        return true
    }

}
