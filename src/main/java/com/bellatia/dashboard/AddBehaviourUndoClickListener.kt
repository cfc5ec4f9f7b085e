/*
 * Handles a tap on the undo control for a just-added behaviour. It reads the pending behaviour
 * detail from the fragment's view model, calls the fragment's removeDBUpdateDelayCallBack and then
 * asks for confirmation. The positive button undoes the assignment, and the negative button keeps
 * it and runs the fragment's roster update directly.
 */
package com.bellatia.dashboard

import android.app.Activity
import android.view.View
import com.bellatia.R
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DialogUtils

internal class AddBehaviourUndoClickListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        var addbehaivorInfo = fragment.homeActivityViewTeacherModal.addedBehaviourInfoLiveData.value
        // When the live data holds no value or no detail, the tap does nothing at all.
        addbehaivorInfo?.addedBehaviourInfoDetail?.apply {
            fragment.removeDBUpdateDelayCallBack()
            DialogUtils.showDialog(
                fragment.activity as Activity, "", fragment.getString(R.string.dialog_msg_undo_recent),
                fragment.getString(R.string.ok), fragment.getString(R.string.cancel), object : BaseDialogListener {
                    override fun onNegativeButtonPressed() {
                        fragment.homeActivityViewTeacherModal.updateUndoLayoutVisibilityStatus(false)
                        fragment.firstUpdateDbForFlagColorConsequenceRoster()
                    }

                    override fun onPositiveButtonPressed(data: Any) {
                        fragment.homeActivityViewTeacherModal.updateAllStudentWithNoColor()
                        // this@apply is the detail object read above, which is passed back so the
                        // view model can undo that assignment.
                        fragment.homeActivityViewTeacherModal.undoAssignBehaviour(this@apply)
                        fragment.homeActivityViewTeacherModal.updateUndoLayoutVisibilityStatus(false)
                    }


                }, false
            )


        }

    }

}
