/*
 * Runs the email step of user activation through an activity-scoped view model shared with the
 * host. When the view model reports an action click and the email passes validate(), the fragment
 * stores the email in the activation parameters and calls verifyAccessCode(). It follows that
 * request through the step-2 network LiveData: loading shows a loader, failure shows the message,
 * and success parses the reply, fills the user id and registration flag, then posts Step3Fragment.
 * Observers are registered in onCreate, which runs after onAttach has set activity.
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
import com.bellatia.customwidget.KickBoardTextView
import com.bellatia.network.TaskState
import com.bellatia.psp.ActivateUserActivity
import com.bellatia.psp.responses.Step2Responses
import com.bellatia.psp.viewmodals.ActivateUserViewModal
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.Utility

class Step2Fragment : Fragment() {

    // Getter renamed on the JVM so it does not clash with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    var activity: AppCompatActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (context as AppCompatActivity)
    }

    companion object {
        fun newInstance(): Step2Fragment = Step2Fragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.step2, container, false)

    /**
     * Scoped to the host activity, so this is the same instance the activity and other fragments
     * get for this class. It is first read in onCreate, after onAttach has set activity; reading
     * it before that makes activity!! throw.
     */
    private val activateUserViewModal by lazy {
        ViewModelProviders.of(activity!!).get(ActivateUserViewModal::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers use this fragment as lifecycle owner, so they stop receiving updates once
        // the fragment is destroyed.
        observeLiveDatas()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FontUtil.setFontTungstenBook(
            requireView().findViewById<KickBoardTextView>(R.id.step2Label),
            FontUtil.getSmallTextSize()
        )

        FontUtil.setFontTungstenBook(
            requireView().findViewById<TextInputLayout>(R.id.email_activate_user).editText,
            FontUtil.getSmallTextSize()
        )
    }

    private fun observeLiveDatas() {
        activateUserViewModal?.apply {
            netwrokResponseLiveDataStep2?.observe(this@Step2Fragment, Observer { status ->

                status?.apply {
                    when (status.taskState) {
                        TaskState.LOADED -> {
                            Utility.dismissLoader()
                            // The raw response is turned back into a string and parsed into
                            // Step2Responses.
                            val step2Responses: Step2Responses = Gson().fromJson(
                                status.response.toString(),
                                object : TypeToken<Step2Responses>() {}.type
                            )
                            activateUserParamsData?.apply {
                                // A missing data object or user_id leaves the user id as an empty
                                // string.
                                userId = step2Responses?.data?.user_id ?: ""
                            }
                            activateUserParamsData?.apply {
                                // A response without data or isRegistered is reported as an
                                // error, and step 3 is never posted.
                                isRegistered = step2Responses?.data?.isRegistered
                                    ?: run {
                                        DialogUtils.showDialog(activity, "We encountered an error. Please try again later.")
                                        // Leaves only this observer call. The loader is already
                                        // dismissed, and the step change and the Step3Fragment
                                        // post below are skipped.
                                        return@Observer
                                    }
                            }
                            activateUserViewModal.activateUserParamsData?.step =
                                ActivateUserActivity.ACTIVATE_USER_ACTION.STEP3
                            activateUserViewModal.apply {
                                // The trimmed email is kept as userid. The email stored at click
                                // time is not trimmed.
                                userid =
                                    requireView().findViewById<TextInputLayout>(R.id.email_activate_user).editText?.text?.trim()
                                        ?.toString() ?: ""
                            }
                            activateUserViewModal.apply {
                                // postValue delivers the new Step3Fragment on the main thread to
                                // whoever observes replacableFragmentLiveData.
                                replacableFragmentLiveData.postValue(Step3Fragment.newInstance())
                            }
                        }

                        TaskState.LOADING -> {
                            Utility.showLoader(
                                activity,
                                "Processing your request"
                            )
                        }

                        TaskState.FAILED -> {
                            Utility.dismissLoader()
                            // Shows whatever message the failed status carries.
                            DialogUtils.showDialog(activity, status.msg)
                        }
                    }

                }


            })
        }

        activateUserViewModal.actionClickLiveData.observe(this, Observer {
            // A null or false click value is ignored, as is a click whose email fails validation.
            if (it == true && validate()) {
                activateUserViewModal.activateUserParamsData?.email =
                    requireView().findViewById<TextInputLayout>(R.id.email_activate_user).editText?.text.toString()

                // Starts the request whose progress comes back through
                // netwrokResponseLiveDataStep2 above.
                activateUserViewModal?.verifyAccessCode()
            }
        })
    }

    private fun validate(): Boolean {
        // Each failing check puts its message on the TextInputLayout and returns false. True is
        // returned only when neither branch matches.
        if (TextUtils.isEmpty(requireView().findViewById<TextInputLayout>(R.id.email_activate_user).editText?.text.toString())) {
            requireView().findViewById<TextInputLayout>(R.id.email_activate_user).error =
                Utility.getString(R.string.validation_email_id_empty)
            return false
        } else if (Utility.isValidEmail(requireView().findViewById<TextInputLayout>(R.id.email_activate_user).editText?.text.toString())) {
            requireView().findViewById<TextInputLayout>(R.id.email_activate_user).error =
                Utility.getString(R.string.validation_email_invalid)
            return false
        }
        return true
    }
}
