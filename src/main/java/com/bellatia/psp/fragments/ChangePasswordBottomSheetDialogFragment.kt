/*
 * Lets the user change the password from a bottom sheet. A tap on the button runs validate, and
 * only a form that passes is sent to the activity-scoped view model. The sheet then follows
 * changePasswordLiveDataPsp: it shows a loader while the request runs, then an error dialog, or a
 * toast followed by dismissal, once it ends. When the session has expired it calls
 * showSessionExpirePopop. onAttach must run before the view model is first used, because the view
 * model's lazy initializer reads the activity set there.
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
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.psp.responses.PasswordDataClass
import com.bellatia.psp.responses.SuccessResponsePSP
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal
import com.bellatia.util.DialogUtils
import com.bellatia.util.Utility

/**
 * Changes the parent's or student's password: the current one, then the new one twice. The form is
 * checked here with the same rules as account activation before the request goes out.
 */
class ChangePasswordBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set in onAttach; the view model, the loader and the dialogs all use it.
     */
    private var activityV2: AppCompatActivity? = null

    /**
     * Activity scope means the LiveData outlives this sheet and still holds the last result when a
     * new sheet opens.
     */
    private val dashBoardPSPActivityViewModal: DashBoardPSPActivityViewModal by lazy {
        ViewModelProviders.of(activityV2!!).get(DashBoardPSPActivityViewModal::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws.
        activityV2 = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.change_password_bottom_sheet_psp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.buttonChangePassword).setOnClickListener {
            if (validate()) {
                // The three texts are sent untrimmed, in the order existing, new, confirm.
                dashBoardPSPActivityViewModal.changePasswordFoPSP(PasswordDataClass(
                        fieldText(R.id.txt_input_layout_existing_password),
                        fieldText(R.id.txt_input_layout_new_password),
                        fieldText(R.id.txt_input_layout_confirm_password)))
            }
        }
        // Tied to viewLifecycleOwner, so the observer stops when this sheet's view is destroyed.
        observeLiveDatas()
    }

    private fun observeLiveDatas() {
        // The LiveData keeps the last result of an earlier sheet; that one is skipped.
        val staleStatus = dashBoardPSPActivityViewModal.changePasswordLiveDataPsp.value
        dashBoardPSPActivityViewModal.changePasswordLiveDataPsp.observe(viewLifecycleOwner, Observer<TaskStatus> {
            // LiveData replays its last value to a new observer. Comparing by reference drops only
            // that replayed object, so a fresh status from this sheet's request is handled even if
            // it equals the old one. Without this check, reopening the sheet after a success would
            // show the toast and dismiss at once.
            if (it == null || it === staleStatus) return@Observer
            when (it.taskState) {
                TaskState.LOADING -> Utility.showLoader(activityV2, "Processing your request")
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    // A null parse result falls through to the success branch below.
                    val successResponse = Gson().fromJson(it.response.toString(), SuccessResponsePSP::class.java)
                    if (successResponse?.error == true) {
                        DialogUtils.showDialog(activityV2, "Error!", successResponse.message)
                    } else {
                        // The server's message wins; a null or empty message falls back to the
                        // password_changed_successfully string.
                        Toast.makeText(activityV2, if (TextUtils.isEmpty(successResponse?.message)) getString(R.string.password_changed_successfully) else successResponse?.message, Toast.LENGTH_SHORT).show()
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
     * Returns the text of the EditText inside the given TextInputLayout, exactly as typed, with no
     * trimming.
     */
    private fun fieldText(id: Int): String =
            requireView().findViewById<TextInputLayout>(id).editText?.text.toString()

    /**
     * Sets the error on the first field that fails and returns false; a confirmation that differs
     * from the new password is refused with a dialog, as in account activation.
     */
    private fun validate(): Boolean {
        val existingPassword = requireView().findViewById<TextInputLayout>(R.id.txt_input_layout_existing_password)
        val newPassword = requireView().findViewById<TextInputLayout>(R.id.txt_input_layout_new_password)
        val confirmPassword = requireView().findViewById<TextInputLayout>(R.id.txt_input_layout_confirm_password)
        // Old errors are cleared first, so a field fixed since the last tap no longer shows one.
        existingPassword.error = null
        newPassword.error = null
        confirmPassword.error = null
        if (TextUtils.isEmpty(fieldText(R.id.txt_input_layout_existing_password))) {
            existingPassword.error = Utility.getString(R.string.validation_enter_password)
            return false
        }
        if (TextUtils.isEmpty(fieldText(R.id.txt_input_layout_new_password))) {
            newPassword.error = Utility.getString(R.string.validation_create_password)
            return false
        }
        // Only the new password has a length rule: "abcd123" (7 characters) fails and "abcd1234"
        // (8) passes.
        if (fieldText(R.id.txt_input_layout_new_password).length < 8) {
            newPassword.error = Utility.getString(R.string.validation_minimum_password_length)
            return false
        }
        if (TextUtils.isEmpty(fieldText(R.id.txt_input_layout_confirm_password))) {
            confirmPassword.error = Utility.getString(R.string.validation_confirm_password)
            return false
        }
        // The comparison is exact, so "abcd1234 " and "abcd1234" do not match.
        if (fieldText(R.id.txt_input_layout_confirm_password) != fieldText(R.id.txt_input_layout_new_password)) {
            DialogUtils.showDialog(activityV2, "Error!", Utility.getString(R.string.validation_both_password_must_match))
            return false
        }
        return true
    }
}
