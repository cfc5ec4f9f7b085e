/*
 * Shows the list of schools followed by one trailing settings row in a RecyclerView. getItemCount
 * reports one item more than the list, and any position at or past list.size is treated as that
 * trailing row by both getItemViewType and onBindViewHolder. Tapping a school row moves the
 * selected flag in the school DAO from the previously selected school to the tapped one, mirrors
 * that in the in-memory list and redraws every row. The trailing row holds a security switch whose
 * changes are posted on the event bus, a sign-out action that needs internet, and build
 * information text.
 */
package com.bellatia.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.dashboard.BusProvider
import com.bellatia.dashboard.HomeActivity
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.school.School
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.kyleduo.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.school_list_row_layout.view.*
import kotlinx.android.synthetic.main.setting_bottom_layout.view.*

class SchoolListAdapter(
    private val context: HomeActivity,
    private val list: java.util.ArrayList<School>) : RecyclerView.Adapter<BaseViewHolder>() {

    // With three schools, positions 0 to 2 give VIEW_TYPE_SCHOOL and position 3 (equal to
    // list.size) gives VIEW_TYPE_FOOTER.
    override fun getItemViewType(position: Int): Int {
        if (position >= list.size) {
            return VIEW_TYPE_FOOTER
        }
        return VIEW_TYPE_SCHOOL
    }

    // Any view type other than VIEW_TYPE_SCHOOL gets the settings footer layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder: BaseViewHolder
        if (viewType == VIEW_TYPE_SCHOOL) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.school_list_row_layout, parent, false)
            baseViewHolder = BaseViewHolder(view)

        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.setting_bottom_layout, parent, false)
            baseViewHolder = BaseViewHolder(view)
        }
        return baseViewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position >= list.size) { // footer
            setFooterView(holder)
            return
        }
        val school = list[position]
        holder.itemView.setOnClickListener {
            // Tapping the school the session already holds as current does nothing, so no database
            // writes or rebinding happen.
            if (Session.getInstance()?.currentSchool != null && Session.getInstance()?.currentSchool == school) {
                return@setOnClickListener
            }
            // If the database instance is null, the DAO calls are skipped, but the in-memory flags
            // below are still updated.
            val kickBoardRoomDataBase = context.homeActivityViewTeacherModal.appRepository.dbInstance
            val schoolDao = kickBoardRoomDataBase?.schoolListDataDao

            // The old selection is cleared before the tapped school is set to 1, so one school
            // stays marked. If no selected id is returned, there is nothing to clear.
            schoolDao?.getSelectedSchoolId()?.let { schoolDao.updateSelectedSchool(it, 0) }

            schoolDao?.updateSelectedSchool(school.id, 1)

            // The list's flags follow the database, then every row is rebound because both the
            // old and the new selection icons change.
            list.forEach { it.is_Selected = it.id == school.id }
            notifyDataSetChanged()

        }
        FontUtil.setFontTungstenBook(holder.itemView.findViewById<TextView>(R.id.textViewSchoolName), FontUtil.smallTextSize)
        MyLog.e("school.name= "+school.name)
        holder.itemView.textViewSchoolName?.text = school.name
        // Recycled views may still show the icon from another row, so unselected rows clear it
        // with resource 0.
        if (school.is_Selected) {
            holder.itemView.imageviewSelectedSchool?.setImageResource(R.drawable.selected_school)
        } else {
            holder.itemView.imageviewSelectedSchool?.setImageResource(0)
        }
    }

    // Binds the footer. It is reached only for the position past the last school.
    private fun setFooterView(holder: RecyclerView.ViewHolder) {
        val settingFooterViewHolder: BaseViewHolder = holder as BaseViewHolder
        FontUtil.setFontTungstenBook(settingFooterViewHolder?.itemView?.findViewById<TextView>(R.id.textViewSwitchLabel),FontUtil.smallTextSize)
        FontUtil.setFontTungstenBook(settingFooterViewHolder?.itemView?.findViewById<TextView>(R.id.textViewSignout),FontUtil.smallTextSize)
        FontUtil.setFontTungstenBook(settingFooterViewHolder?.itemView?.findViewById<TextView>(R.id.textViewAppVersion),FontUtil.tinnyTextSize)
        FontUtil.setFontMontserratLight(settingFooterViewHolder?.itemView?.findViewById<TextView>(R.id.textViewSecurity),FontUtil.tinnyTextSize)
        // The switch label depends on whether the device supports fingerprint authentication.
        if (Utility.isFingerPrintSupported()) {
            settingFooterViewHolder.itemView?.textViewSwitchLabel?.text = "Touch ID"
        } else {
            settingFooterViewHolder.itemView?.textViewSwitchLabel?.text = "Use secure PIN"
        }

        // The switch starts from the stored screen-security state. Each toggle posts the new state
        // together with the switch itself, so the receiver of the event can change the switch
        // back.
        settingFooterViewHolder.itemView?.securePasswordSwitch?.isChecked = DataBaseUtil.getScreenSecurityState(context)
        settingFooterViewHolder.itemView?.securePasswordSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            BusProvider.getInstance().post(OttoEnableDisableSecurityWrapper(isChecked,settingFooterViewHolder.itemView?.securePasswordSwitch!!))
        }

        // Sign-out runs only when the internet is available. Otherwise a dialog tells the user.
        settingFooterViewHolder?.itemView?.textViewSignout?.setOnClickListener {
            if(Utility.isInternetAvailable()) {
                Utility.doLogout(context)
            }else{
                DialogUtils.internetNotAvailableDialog(context)
            }
        }
        settingFooterViewHolder?.itemView?.textViewAppVersion?.text = Utility.getBuildInfo()
    }

    override fun getItemCount(): Int {
        // With 3 schools this returns 4, and index 3 is the footer.
        return list.size + 1 // one for footer view
    }

    // This is the payload posted on the bus when the footer's security switch is toggled.
    inner class OttoEnableDisableSecurityWrapper(var isSecurityEnable: Boolean, var switchButton: SwitchButton)

    inner class OttoSelectedSchoolWrapper( var selectedSchool:School)

    companion object {
        private const val VIEW_TYPE_SCHOOL = 0
        private  var VIEW_TYPE_FOOTER = 1
    }
}
