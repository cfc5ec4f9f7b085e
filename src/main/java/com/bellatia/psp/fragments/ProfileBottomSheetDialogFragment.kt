/*
 * Shows and edits the parent's profile in a bottom sheet. The form is filled at once from the
 * cached login data. getProfile then fetches the server's profile, whose userinfo replaces the
 * form and is kept. A save tap validates the names and writes the trimmed names and phone into the
 * kept userinfo, or into a new one that carries only the cached role. It sends the result through
 * updateUserPSPProfile; on success the userinfo is posted for the settings drawer and the sheet
 * closes. showSessionExpirePopop, defined here, is also used by the password sheet.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.bellatia.R
import com.bellatia.customwidget.PspProfileFirstNameWidget
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.psp.responses.ProfileResponsePSP
import com.bellatia.psp.responses.SuccessResponsePSP
import com.bellatia.psp.responses.Userinfo
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

/**
 * The parent's profile: shows it from the server and saves edited names and phone number. On a
 * successful save the settings drawer is told through updateProfileOnSettingFragmentLiveDataPsp.
 */
class ProfileBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set in onAttach; the view model's lazy initializer needs it, so the view model cannot be
     * touched before attach.
     */
    private var activityV2: AppCompatActivity? = null

    /**
     * Scoped to the host activity, so the settings drawer observing the saved profile shares this
     * instance.
     */
    private val dashBoardPSPActivityViewModal: DashBoardPSPActivityViewModal by lazy {
        ViewModelProviders.of(activityV2!!).get(DashBoardPSPActivityViewModal::class.java)
    }

    /**
     * Null until a fetch with userinfo arrives. The save edits this object in place, so server
     * fields that the form does not show go back unchanged.
     */
    private var userinfo: Userinfo? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws.
        activityV2 = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.profile_bottom_sheet_psp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameWidget = view.findViewById<PspProfileFirstNameWidget>(R.id.pspProfileNameWidget)
        // Only the first and last name fields are used here.
        nameWidget.showHideFullNameField(View.GONE)
        // The cached login data fills the form until the server's profile arrives.
        val userData = DataBaseUtil.getLogindataPSP()?.data?.get(0)?.userData
        // Any missing link in the cached data gives null, and a null phone is shown as empty.
        showProfile(userData?.firstname, userData?.lastname, userData?.phoneno)

        view.findViewById<Button>(R.id.buttonSaveProfile).setOnClickListener {
            if (validate()) {
                // Without a fetched profile, a new Userinfo carries only the cached role,
                // converted to text.
                val info = userinfo ?: Userinfo().apply { role = userData?.role?.toString() }
                info.firstname = nameWidget.getFirstName().trim()
                info.lastname = nameWidget.getLastName().trim()
                // Trimmed like the names; an empty phone is stored as an empty string.
                info.phoneno = requireView().findViewById<TextInputLayout>(R.id.txt_input_layout_phone).editText?.text.toString().trim()
                dashBoardPSPActivityViewModal.updateUserPSPProfile(info)
            }
        }
        // The stale values are read inside observeLiveDatas before getProfile runs, so a status
        // produced by this fetch is never taken for a leftover.
        observeLiveDatas()
        dashBoardPSPActivityViewModal.getProfile()
    }

    private fun observeLiveDatas() {
        // The LiveData keep the last result of an earlier sheet; that one is skipped.
        val staleFetch = dashBoardPSPActivityViewModal.fetchProfileDataLiveDataPsp.value
        dashBoardPSPActivityViewModal.fetchProfileDataLiveDataPsp.observe(viewLifecycleOwner, Observer<TaskStatus> {
            // Skips, by reference, only the status replayed from an earlier sheet, as the password
            // sheet does.
            if (it == null || it === staleFetch) return@Observer
            when (it.taskState) {
                TaskState.LOADING -> Utility.showLoader(activityV2, "Please wait...loading your data")
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    val profileResponse = Gson().fromJson(it.response.toString(), ProfileResponsePSP::class.java)
                    if (profileResponse?.error == true) {
                        DialogUtils.showDialog(activityV2, "Error!", profileResponse.message)
                    } else {
                        // A response without data.userinfo leaves the cached values in the form.
                        profileResponse?.data?.userinfo?.let { info ->
                            userinfo = info
                            // Overwrites anything typed before the fetch returned.
                            showProfile(info.firstname, info.lastname, info.phoneno)
                        }
                    }
                }
                TaskState.SESSION_EXPIRED -> showSessionExpirePopop(activityV2)
                else -> {
                    Utility.dismissLoader()
                    DialogUtils.showDialog(activityV2, "Error!", it.msg)
                }
            }
        })

        // Read separately, since each LiveData replays its own last value.
        val staleUpdate = dashBoardPSPActivityViewModal.updateProfileLiveDataPsp.value
        dashBoardPSPActivityViewModal.updateProfileLiveDataPsp.observe(viewLifecycleOwner, Observer<TaskStatus> {
            if (it == null || it === staleUpdate) return@Observer
            when (it.taskState) {
                TaskState.LOADING -> Utility.showLoader(activityV2, "Processing your request")
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    val successResponse = Gson().fromJson(it.response.toString(), SuccessResponsePSP::class.java)
                    if (successResponse?.error == true) {
                        DialogUtils.showDialog(activityV2, "Error!", successResponse.message)
                    } else {
                        // The drawer receives the userinfo field, which the click handler edited
                        // in place when a fetched profile existed.
                        dashBoardPSPActivityViewModal.updateProfileOnSettingFragmentLiveDataPsp.postValue(userinfo)
                        Toast.makeText(activityV2, if (TextUtils.isEmpty(successResponse?.message)) getString(R.string.profile_updated_successfully) else successResponse?.message, Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                }
                TaskState.SESSION_EXPIRED -> showSessionExpirePopop(activityV2)
                else -> {
                    Utility.dismissLoader()
                    DialogUtils.showDialog(activityV2, "Error!", it.msg)
                }
            }
        })
    }

    /**
     * Uses requireView, so it may only run while the view exists.
     */
    private fun showProfile(firstName: String?, lastName: String?, phone: String?) {
        val nameWidget = requireView().findViewById<PspProfileFirstNameWidget>(R.id.pspProfileNameWidget)
        nameWidget.setFirstName(firstName)
        nameWidget.setLastName(lastName)
        requireView().findViewById<TextInputLayout>(R.id.txt_input_layout_phone).editText?.setText(phone ?: "")
    }

    /**
     * Both names are required; the phone number may be empty.
     */
    private fun validate(): Boolean {
        val nameWidget = requireView().findViewById<PspProfileFirstNameWidget>(R.id.pspProfileNameWidget)
        // Both errors are reset with an empty message before the checks run.
        nameWidget.showFirstNameValidationError("")
        nameWidget.showLastNameValidationError("")
        // Trimmed first, so a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(nameWidget.getFirstName().trim())) {
            nameWidget.showFirstNameValidationError(getString(R.string.validation_first_name_empty))
            return false
        }
        if (TextUtils.isEmpty(nameWidget.getLastName().trim())) {
            nameWidget.showLastNameValidationError(getString(R.string.validation_last_name_empty))
            return false
        }
        return true
    }
}

/**
 * Closes the sheet and tells the user the session has expired; OK clears the preferences, opens the
 * role screen and closes the activity that hosts the sheet.
 */
internal fun BottomSheetDialogFragment.showSessionExpirePopop(activityV2: AppCompatActivity?) {
    // The loader and the sheet are closed before the dialog, which is built on the host activity.
    Utility.dismissLoader()
    dismiss()
    // When the activity is already finishing, no dialog appears and nothing is cleared.
    if (!activityV2!!.isFinishing)
        DialogUtils.showDialog(activityV2, activityV2!!.getString(R.string.kickboard_pop_title),
                "Session Expired! Please login again.", object : BaseDialogListener {
            override fun onPositiveButtonPressed(obj: Any?) {
                // Preferences are cleared before the role screen opens, and then the host activity
                // is finished.
                Utility.deleteAllPreference()
                NavigationUtil.openRoleActivity(activityV2)
                activityV2!!.finish()
            }

            // The negative button leaves everything as it is.
            override fun onNegativeButtonPressed() {
            }
        }, false)
}
