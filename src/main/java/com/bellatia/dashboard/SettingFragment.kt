/*
 * Settings screen that lists the user's schools. It stays registered on the event bus from
 * onCreate to onDestroy and keeps its host as a HomeActivity from onAttach. It also sets the
 * header fonts when it inflates its layout. Once the view exists, it observes the school list from
 * the local database through the view model's repository, and each non-null emission rebuilds the
 * list.
 */
package com.bellatia.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.setting.SchoolListAdapter
import com.bellatia.util.FontUtil
import java.util.ArrayList

class SettingFragment : BaseFragment() {
    /**
     * Set in onAttach. bindData uses it as the context for the layout manager and adapter, so
     * binding relies on the fragment being attached.
     */
    var mActivity: HomeActivity? = null
    val homeActivityViewTeacherModal by lazy {
        ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java)
    }

    companion object {
        fun newInstance(): SettingFragment {
            val args = Bundle()
            val fragment = SettingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This register is paired with the unregister in onDestroy, so the bus holds the fragment
        // for its whole lifetime.
        BusProvider.getInstance().register(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as HomeActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.setting_fragment, container, false)
        FontUtil.setFontTungstenMedium(
            rootView.findViewById(R.id.textViewHeader),
            FontUtil.getLargeTextSize()
        )
        FontUtil.setFontMontserratLight(
            rootView.findViewById(R.id.textViewSchoolHeading),
            FontUtil.getTinnyTextSize()
        )

        return rootView
    }

    /**
     * Fonts are already applied in onCreateView, so there is nothing to do here.
     */
    override fun setFonts() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any null step in the repository chain means no observer is added and the list stays
        // empty. The fragment itself is the lifecycle owner, so updates stop when the fragment is
        // destroyed.
        homeActivityViewTeacherModal.appRepository.dbInstance?.schoolListDataDao?.getSchoolListResponse()?.observe(
            this,
            Observer {
                if (it != null) {
                    bindData(it as ArrayList<School>)
                }
            })


    }

    /**
     * Runs for every emission and replaces both the layout manager and the adapter, so the list
     * always shows the latest rows.
     */
    fun bindData(schoolsList: ArrayList<School>) {
        val layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                mActivity,
                LinearLayout.VERTICAL,
                false
            )

        requireView().findViewById<RecyclerView>(R.id.schoolList)?.setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.schoolList)
            ?.setAdapter(SchoolListAdapter(mActivity!!, schoolsList))
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }
}
