/*
 * The student's name arrives in the fragment arguments when it attaches and is handed on unchanged
 * in the arguments of the ReferralFragment it opens. The list comes from the shared
 * ReferralViewModel: the fragment observes its LiveData while its view lives and builds a fresh
 * adapter on each value. A row tap writes the chosen log back to the same model before swapping
 * fragments, so the next screen reads the pick from there rather than from arguments.
 */
package com.bellatia.addreferral

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.dashboard.students.BehaviorLog
import com.bellatia.profile.ProfileActivity
import com.bellatia.profile.replaceFragment
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.FontUtil
import java.text.SimpleDateFormat

/**
 * First step of a referral: the student's negative behaviour logs, as posted by ProfileFragment.
 * Picking one stores it in the activity-scoped ReferralViewModel and opens ReferralFragment.
 */
class NegativeReferralFragment : Fragment() {

    /**
     * Stays null when no student_name argument was given; it is passed on as is.
     */
    private var studentName: String? = null
    /**
     * Lazy, so the model is fetched only once the fragment is attached; activity!! throws if used
     * while detached. Scoping to the activity hands each fragment of the same activity one shared
     * instance.
     */
    private val referralViewModel: ReferralViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ReferralViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString("student_name")?.let {
            studentName = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onOptionsItemSelected to receive the toolbar's Up item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_negative_referral, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).findViewById<AppCompatTextView>(R.id.txt_profile_screen_title)?.text =
                getString(R.string.select_negative_behaviour)
        val recyclerView = view.findViewById<RecyclerView>(R.id.negativeReferralRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Tied to the view's lifecycle, so the observer goes away with the view; when the view is
        // rebuilt after returning from the back stack, the last posted list is delivered again and
        // the adapter rebuilt.
        referralViewModel.referralBehviourLiveData.observe(viewLifecycleOwner, Observer<List<BehaviorLog>> {
            // A null list shows as empty; each new list replaces the adapter whole.
            recyclerView.adapter = NegativeBehaviourAdapter(it ?: ArrayList())
        })
    }

    /**
     * Up goes back to the profile, as Back does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        (activity as ProfileActivity).supportFragmentManager.popBackStack()
        return super.onOptionsItemSelected(item)
    }

    private fun openReferral(behaviorLog: BehaviorLog) {
        // Set before the replacement, on the main thread, so ReferralFragment already finds the
        // pick when it starts observing.
        referralViewModel.selectedReferral.value = behaviorLog
        val fragment = ReferralFragment()
        val bundle = Bundle()
        bundle.putString("student_name", studentName)
        fragment.arguments = bundle
        (activity as AppCompatActivity).replaceFragment(fragment, R.id.fragmentContainer)
    }

    private inner class NegativeBehaviourAdapter(private val behaviorLogs: List<BehaviorLog>) :
            RecyclerView.Adapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.negative_referral_list_item, parent, false)
            // Fonts are applied once per created row, not on each bind.
            FontUtil.setFontTungstenBook(view.findViewById(R.id.txt_description), FontUtil.getMediumTextSize())
            FontUtil.setFontMontserratRegular(view.findViewById(R.id.txt_date), parent.context, FontUtil.getSmallTextSize())
            FontUtil.setFontMontserratRegular(view.findViewById(R.id.txt_comment), parent.context, FontUtil.getSmallTextSize())
            return BaseViewHolder(view)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val behaviorLog = behaviorLogs[position]
            val rootView = holder.itemView
            rootView.findViewById<TextView>(R.id.txt_description).text = behaviorLog.description
            // Uses the device's default locale and time zone, for example Tuesday, Mar 5, 2:30 PM.
            rootView.findViewById<TextView>(R.id.txt_date).text =
                    SimpleDateFormat("EEEE, MMM d, h:mm a").format(behaviorLog.assignedOnDate)
            // Covers both null and empty comments; both branches set visibility since a recycled
            // row may still be hidden from an earlier item.
            if (TextUtils.isEmpty(behaviorLog.comments)) {
                rootView.findViewById<TextView>(R.id.txt_comment).visibility = View.GONE
            } else {
                rootView.findViewById<TextView>(R.id.txt_comment).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.txt_comment).text = behaviorLog.comments
            }
            // Set on every bind so a recycled row opens the log it now shows.
            rootView.setOnClickListener { openReferral(behaviorLog) }
        }

        override fun getItemCount(): Int = behaviorLogs.size
    }
}
