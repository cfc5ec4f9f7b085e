/*
 * Binds paged Student records into fixed-size grid tiles, each showing a name, a merit value, a
 * selection tick, a consequence ribbon and a background colour. DIFF_UTIL lets the paging adapter
 * match rows by id and redraw one only when its Student no longer equals the old one.
 * onCreateViewHolder sizes every tile from the screen, and onBindViewHolder fills it and attaches
 * click handlers. Those handlers read the activity view model's multiSelectionMode at click time,
 * so a mode change takes effect without rebinding. In Multiple or ALL mode a tap writes a
 * selection flag through the DAO; in Individual mode a tap posts the student to LiveData and a
 * long press opens ProfileActivity.
 */
package com.bellatia.dashboard.adapters

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.bellatia.R
import com.bellatia.constants.Constants
import com.bellatia.customwidget.RibbenWidgetTeacherRole
import com.bellatia.dashboard.HomeActivity
import com.bellatia.dashboard.HomeFragment
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.dashboard.students.Student
import com.bellatia.profile.ProfileActivity
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.bellatia.util.processConsequenceRoster
import kotlin.math.roundToInt

class StudentPagedListAdapter(
    private val activity: HomeActivity,
    private val totalPages: Int
) : PagedListAdapter<Student, BaseViewHolder>(DIFF_UTIL) {

    companion object {
        /**
         * Identity is the id, so a student whose fields change is redrawn in place rather than
         * removed and reinserted; the content check relies on Student's equals.
         */
        val DIFF_UTIL = object : DiffUtil.ItemCallback<Student>() {
            override fun areItemsTheSame(oldItem: Student, newItem: Student): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Student, newItem: Student): Boolean {
                return oldItem == newItem
            }
        }

        fun newInstance(activity: HomeActivity, totalPages: Int): StudentPagedListAdapter {
            return StudentPagedListAdapter(activity, totalPages)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        MyLog.d("Issue", "inside onBindViewHolder()")
        // getItem returns null for a placeholder row that has not loaded yet; nothing is bound
        // then, so the recycled view keeps its previous content, as it also does on the id == null
        // return below.
        getItem(position)?.let {
            if (it.id == null) {
                return
            }
            // With no culture metric the merit text is empty; otherwise it is the value's string
            // form.
            var merits = it.cultureMetric?.let {
                "${it.value}" + ""
            } ?: ""
            // Dollar metrics put the minus sign in front of the currency symbol
            if (it.cultureMetric?.description.equals("$", ignoreCase = true)) {
                // Worked example: a value of -5 gives "-5" and then "-$5", while 12 gives "$12".
                if (merits.contains("-")) merits =
                    "-" + "$" + merits.replace("-", "")
                else merits = "$" + merits
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.merit)?.text = merits
            MyLog.d("student.shallDisableGroupTile= "+it.shallDisableGroupTile)
            // A disabled container does not fire the click or long-click listeners set below, and
            // the 0.4 alpha makes that visible. Both branches set both values because a recycled
            // holder may still carry the other state.
            if(it.shallDisableGroupTile){
                holder.itemView.findViewById<ConstraintLayout>(R.id.container).isEnabled =false
                holder.itemView.alpha = 0.4f
            }else{
                holder.itemView.alpha = 1f
                holder.itemView.findViewById<ConstraintLayout>(R.id.container).isEnabled =true
            }
            if(it.isThisGroupTile){
                holder.itemView.findViewById<AppCompatTextView>(R.id.stuFirstName)?.text = it.firstLastName?.trim()
                // This clears the merit text that was set a few lines above, so group tiles never
                // show one.
                holder.itemView.findViewById<AppCompatTextView>(R.id.merit)?.text = ""
                // Group tiles show the combined name in the first-name view only, so the last-name
                // view is hidden here and made visible again in the student branch, and the
                // first-name view is shown again after a student with no first name.
                holder.itemView.findViewById<AppCompatTextView>(R.id.stuFirstName).visibility  = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.stuLastName).visibility  = View.GONE
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.stuFirstName)?.text =it.firstName?.trim()
                holder.itemView.findViewById<AppCompatTextView>(R.id.stuLastName)?.text =it.lastName?.trim()
                // Visibility is set on both sides of each check for the same recycling reason; an
                // empty or missing name hides its view and a non-empty one must show it again.
                if (it.firstName.isNullOrEmpty()) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.stuFirstName).visibility  = View.GONE
                }else{
                    holder.itemView.findViewById<AppCompatTextView>(R.id.stuFirstName).visibility  = View.VISIBLE
                }
                if (it.lastName.isNullOrEmpty()) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.stuLastName).visibility  = View.GONE
                }
                else{
                    holder.itemView.findViewById<AppCompatTextView>(R.id.stuLastName).visibility  = View.VISIBLE
                }
            }


            // INVISIBLE rather than GONE keeps the tick's space in the layout, so the tile does
            // not shift when it is selected.
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox)?.visibility  =   if (it.isThisSelected) View.VISIBLE else View.INVISIBLE
            if (it.isThisGroupTile) {
                val consequences = it.consequenceRosters?.map {
                    it.flagColor
                }
                val consequenceRosterFromGroupStudents =
                    processConsequenceRoster(it.consequenceRosters)

                var consequenceRostersFinal: ArrayList<String?> = arrayListOf()

                for(entry in consequenceRosterFromGroupStudents.entries) {
                    consequenceRostersFinal.add(entry.value.flagColor)
                }

                // The group ribbon gets the flag colour of every roster in its original order,
                // possibly including nulls, without going through processConsequenceRoster.
                holder.itemView.findViewById<RibbenWidgetTeacherRole>(R.id.widget_RibenContainer).setupRibbonView(
                    consequences
                )
            } else {
                // Student tiles go through setupRibbonView, which reduces the rosters with
                // processConsequenceRoster first.
                setupRibbonView(
                    holder.itemView.findViewById<RibbenWidgetTeacherRole>(R.id.widget_RibenContainer),
                    it.consequenceRosters
                )
            }
            // A white tile keeps the normal text colour and any other background gets white text so
            // it stays readable.
            if (it.tileBGColor == Color.WHITE) {

                holder.itemView.findViewById<AppCompatTextView>(R.id.merit).setTextColor(
                    ContextCompat.getColor(Session.getInstance().applicationContext, R.color.normal_text_color))
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.merit).setTextColor(Color.WHITE)
            }
            holder.itemView.findViewById<ConstraintLayout>(R.id.container)
                .setBackgroundColor(it.tileBGColor)
            // A new listener is attached on every bind and captures the Student bound at that
            // moment, replacing the one from the holder's previous item.
            holder.itemView.findViewById<ConstraintLayout>(R.id.container)
                .setOnClickListener { _ ->
                    when (activity.homeActivityViewTeacherModal.multiSelectionMode) {
                        HomeFragment.MultiSelectionEnum.Multiple, HomeFragment.MultiSelectionEnum.ALL -> {
                            // Group tiles cannot be part of a multiple selection, so taps on them
                            // do nothing in these modes.
                            if(it.isThisGroupTile) return@setOnClickListener
                            val db =
                                activity.homeActivityViewTeacherModal.appRepository.dbInstance
                            // The bound Student is not changed here, so the tick only changes
                            // after a rebind delivers a Student whose isThisSelected differs.
                            if (it.isThisSelected) {
                                db?.studentTeacherRoleDao?.updateStudent(it.id, false)
                            } else {
                                db?.studentTeacherRoleDao?.updateStudent(it.id, true)
                            }
                        }
                        HomeFragment.MultiSelectionEnum.Individual -> {
                            // postValue can be called from any thread and delivers the student to
                            // observers on the main thread; modes other than these three ignore
                            // the tap.
                            activity.homeActivityViewTeacherModal.studentTeacherItemClickLiveData.postValue(
                                it
                            )

                        }
                        else -> {

                        }
                    }


                }
            // Returning true consumes the long press only in Individual mode; any other mode
            // returns false and leaves the event unconsumed.
            holder.itemView.findViewById<ConstraintLayout>(R.id.container)
                .setOnLongClickListener { _ ->
                    when (activity.homeActivityViewTeacherModal.multiSelectionMode) {
                        HomeFragment.MultiSelectionEnum.Individual -> {
                            val intent = Intent(
                                activity,
                                ProfileActivity::class.java
                            )
                            // For a group tile the extras come from the session's current group
                            // rather than from the tile's Student, and both branches use the same
                            // name key.
                            if (it.isThisGroupTile) {
                                val currentSchool = Session.getInstance().currentSchool
                                val thisGroup = Utility.getCurrentGroup(currentSchool)
                                intent.putExtra("bundle_group_id", thisGroup?.id)
                                intent.putExtra("bundle_is_smart", thisGroup?.isSmartGroup)
                                intent.putExtra("bundle_student_name", thisGroup?.name)
                            } else {
                                intent.putExtra("bundle_student_id", it.id)
                                intent.putExtra("bundle_student_name", it.firstName)
                            }
                            // The request code lets HomeActivity pick this result out in its
                            // result handler, and the transition override has to come right after
                            // the start call to apply to it.
                            activity.startActivityForResult(
                                intent,
                                Constants.REQUEST_CODE_ADD_BEHAVIOUR
                            )
                            activity.overridePendingTransition(
                                R.anim.bottom_in_animation,
                                R.anim.zero
                            )
                            true

                        }
                        else -> {
                            false
                        }
                    }
                }

        }
    }

    /**
     * Runs the rosters through processConsequenceRoster and passes the flag colour of each
     * resulting entry to the widget, in the map's iteration order.
     */
    private fun setupRibbonView(
        widgetRibencontainer: RibbenWidgetTeacherRole,
        consequenceRosters: ArrayList<ConsequenceRoster>?
    ) {
        var consequenceRosterFromGroupStudents = processConsequenceRoster(consequenceRosters)

        var consequences: ArrayList<String> = arrayListOf()
        // map is used only for its side effects here; its result list is discarded, and each entry
        // is also logged.
        consequenceRosterFromGroupStudents.entries.map {
            consequences.add(it.value.flagColor)
            Log.d("consQRoster11","consqqRost "  + it.value.assignedDate + " + " + it.value.consequenceName + " + " + it.value.flagColor)
        }
        widgetRibencontainer.setupRibbonView(consequences)
    }

    /**
     * Each tile overrides the inflated size. Example: on a 1080 by 2340 pixel screen, integer
     * division gives a width of 360, and 2340 / 8.5 = 275.29 rounds to a height of 275.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_grid_home_new, parent, false)
        val displayMetrics = viewHolder.resources.displayMetrics
        val wid = displayMetrics.widthPixels / 3
        viewHolder.layoutParams.width = wid
        val hgt = (displayMetrics.heightPixels / 8.5).roundToInt()
        viewHolder.layoutParams.height = hgt
        return BaseViewHolder(viewHolder)
    }
}
