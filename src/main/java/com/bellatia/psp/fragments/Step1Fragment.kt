/*
 * Runs the first step of account activation, where the user enters an access code and a date of
 * birth. The fragment shares an ActivateUserViewModal with its host activity. When that view
 * model's click LiveData emits true and both fields are filled, it copies the inputs into the
 * shared params and calls verifyAccessCode. The resulting network status then drives a loader, an
 * error dialog, a session logout, or a successful move to step two. On success it stores the
 * returned ids and role, sets the step to STEP2 and posts a Step2Fragment on the shared LiveData.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.customwidget.DatePickerFragment
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.psp.ActivateUserActivity
import com.bellatia.psp.responses.Step1Responses
import com.bellatia.psp.viewmodals.ActivateUserViewModal
import com.bellatia.util.DialogUtils
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

class Step1Fragment : Fragment() {
    var appCompatActivity: AppCompatActivity? = null

    /**
     * Scoped to the activity, so every fragment using the same host gets this one instance. It is
     * first read in onCreate, which runs after onAttach has set appCompatActivity; any earlier
     * read would fail on the !!.
     */
    private val activateUserViewModal: ActivateUserViewModal by lazy {
        ViewModelProviders.of(appCompatActivity!!).get(
            ActivateUserViewModal::class.java
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.step1, container, false)
    }

    /**
     * Observers are registered here with the fragment itself as owner, so they are added once per
     * fragment instance rather than once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeLiveDatas()
    }

    /**
     * Lets a caller set the host before attachment, but onAttach overwrites it.
     */
    fun setActivity(activity: AppCompatActivity?) {
        appCompatActivity = activity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws.
        appCompatActivity = context as AppCompatActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the date of birth field opens a date picker prefilled with the current value
        requireView().findViewById<TextInputLayout>(R.id.dob_activate_user).editText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val listener = object : DatePickerFragment.OnDateSetListner {
                    override fun onDateSet(date: String) {
                        requireView().findViewById<TextInputLayout>(R.id.dob_activate_user).editText?.setText(date)
                    }
                }
                // The field's current text, or an empty string when there is none, is passed as
                // the picker's starting date.
                DatePickerFragment.newInstance(listener, requireView().findViewById<TextInputLayout>(R.id.dob_activate_user).editText?.text?.toString() ?: "").show(childFragmentManager, "datePickerKB")
            }
        })
    }

    private fun observeLiveDatas() {
        activateUserViewModal.netwrokResponseLiveDataStep1?.observe(this, Observer<TaskStatus> { taskStatus ->
            if (taskStatus == null) return@Observer
            when (taskStatus.taskState) {
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    // The response is turned into a string and parsed as JSON into Step1Responses.
                    val step1Responses: Step1Responses = Gson().fromJson(taskStatus?.response.toString(), object :
                        TypeToken<Step1Responses>() {
                    }.type)
                    val step1Data = step1Responses.data
                    // studentId and role fall back to an empty string when absent, while
                    // installationId is required to be present.
                    activateUserViewModal.activateUserParamsData?.student_id = step1Data?.studentId ?: ""
                    activateUserViewModal.activateUserParamsData?.installation_id = step1Data?.installationId!!
                    activateUserViewModal.activateUserParamsData?.role = step1Data?.role ?: ""
                    // After marking step two on the shared params, it posts the next fragment for
                    // whatever observes replacableFragmentLiveData to show.
                    activateUserViewModal.activateUserParamsData!!.step = ActivateUserActivity.ACTIVATE_USER_ACTION.STEP2
                    activateUserViewModal.replacableFragmentLiveData.postValue(Step2Fragment.newInstance())
                }

                TaskState.LOADING -> Utility.showLoader(appCompatActivity, "Processing your request")
                TaskState.FAILED -> {
                    Utility.dismissLoader()
                    DialogUtils.showDialog(appCompatActivity, taskStatus.msg)
                }
                // Clears every stored preference before opening the role screen. The loader is not
                // dismissed on this path.
                TaskState.SESSION_EXPIRED -> {
                    Utility.deleteAllPreference()
                    NavigationUtil.openRoleActivity(appCompatActivity)
                }
            }
        })

        // Only a press (true) counts; the null left when the step changes is ignored.
        activateUserViewModal.actionClickLiveData.observe(this, Observer<Boolean> { aBoolean ->
            if (aBoolean == true && validate()) {
                activateUserViewModal.activateUserParamsData?.accessCode = requireView().findViewById<TextInputLayout>(R.id.access_code).editText?.text.toString()
                activateUserViewModal.activateUserParamsData?.dob = requireView().findViewById<TextInputLayout>(R.id.dob_activate_user).editText?.text.toString()
                activateUserViewModal.verifyAccessCode()
            }
        })
    }

    /**
     * Checks the access code first, then the date of birth. Only the first empty field is shaken
     * and flagged, so each failed press shows at most one error. Errors set earlier are not
     * cleared here.
     */
    private fun validate(): Boolean {
        if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.access_code).editText?.text)) {
            Utility.shakeView(requireView().findViewById<TextInputLayout>(R.id.access_code))
            requireView().findViewById<TextInputLayout>(R.id.access_code).error = Utility.getString(R.string.validation_activate_access_code)
            return false
        }

        if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.dob_activate_user).editText?.text)) {
            Utility.shakeView(requireView().findViewById<TextInputLayout>(R.id.dob_activate_user))
            requireView().findViewById<TextInputLayout>(R.id.dob_activate_user).error = Utility.getString(R.string.validation_activate_dob)
            return false
        }
        return true
    }

    companion object {
        /**
         * Takes no arguments, because all step data comes from the shared view model.
         */
        fun newInstance(): Step1Fragment {
            return Step1Fragment()
        }
    }
}
