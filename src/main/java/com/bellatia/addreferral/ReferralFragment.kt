/*
 * Shows and submits a referral form for one student, tied to a behaviour log that another screen
 * places in an activity-scoped ReferralViewModel. When that log arrives, its time, description and
 * comments fill the date, incident and note fields. The user then picks a location and a category
 * from spinners and may move the referral time with chained date and time pickers. Those pickers
 * are bounded by the school's culture start date, the log's time and now, and the note may hold at
 * most 2000 characters. Submitting validates the form and posts an AddBehavior as JSON through
 * WebServiceUtil; on success the student is marked with the negative colour, the result goes back
 * to the caller and the host ProfileActivity finishes. Touches on the inputs set ProfileActivity's
 * action flag, which the options-menu handler checks before leaving.
 */
package com.bellatia.addreferral

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TimePicker

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.addbehaviour.AddBehavior
import com.bellatia.addbehaviour.AddBehaviorResponse
import com.bellatia.addbehaviour.AddedBehaviourInfo
import com.bellatia.addbehaviour.DTOAddbehavior
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.school.Behavior_
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.students.BehaviorLog
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.network.NetworkResponseCallback
import com.bellatia.network.WebServiceUtil
import com.bellatia.profile.ProfileActivity
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Acts as its own click listener; onClick tells the registered views apart by their id.
 */
class ReferralFragment : Fragment(), View.OnClickListener {

    /**
     * School and student are read from Session at submit time, and student is read again in
     * updateAddedBehaviourInfoDetail and updateDB after the response arrives.
     */
    private var currentSchool: School? = null
    private var student: Student? = null
    /**
     * Time of the observed behaviour log; setupTimePicker uses it as the earliest allowed time on
     * the log's own day.
     */
    private var initialAssignDateTime: Date? = null
    /**
     * Referral time in the API pattern that is sent with the request: first the log's time, then
     * whatever the time picker yields.
     */
    private var referralDate: String? = null
    private var initialAssignDate: String? = null
    /**
     * Hour and minute of the log time in the 12-hour "hh:mm" pattern, so a 14:30 log gives minHour
     * 2 and minMinute 30.
     */
    private var minHour: Int = 0
    private var minMinute: Int = 0
    /**
     * Form-pattern text of the picked time, as shown in the date field.
     */
    private var selectedDate: String? = null
    private var selectedBehaviour: BehaviorLog? = null
    private var behaviorLogId: String? = null
    /**
     * Earliest day the date picker allows, parsed from the school's culture settings in
     * setupLocationSpinner.
     */
    private var cultureStartDate: Date? = null
    /**
     * Starts empty and then holds the spinner's current entry, which can be the hint text at index
     * 0.
     */
    private var selectedLocation: String = ""
    /**
     * Id of the chosen category; for the inserted hint entry it is the group's defaultReferral.
     */
    private var referralId: String? = null
    private var noteEditText: AppCompatEditText? = null
    private var appContext: AppCompatActivity? = null
    private var studentName: String? = null
    /**
     * The dots are literal text between the day and the 12-hour time, so the field shows a
     * weekday, an abbreviated month and a day followed by something like "...9:07 AM".
     */
    private var datePatternForForm = "EEEE, MMM d...h:mm a"
    /**
     * 24-hour pattern with seconds used in the request body; for example, hour 9 and minute 7 end
     * in "09:07:00".
     */
    private var datePatternForApi = "yyyy-MM-dd HH:mm:ss"
    private var hourAndMinutePattern = "hh:mm"
    /**
     * Scoped to the host activity, so a log set in selectedReferral by another screen of the same
     * activity reaches this fragment; activity!! requires the fragment to be attached on first
     * use.
     */
    private val referralViewModel: ReferralViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ReferralViewModel::class.java)
    }
    /**
     * Scoped to this fragment; only updateDB uses it.
     */
    private val homeActivityViewTeacherModal: HomeActivityViewTeacherModal by lazy {
        ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java)
    }

    /**
     * Time of the last accepted tap on the date field, in elapsedRealtime milliseconds, for the
     * one-second debounce in onClick.
     */
    private var mLastClickTime: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the host context, so a host that is not an AppCompatActivity throws here.
        appContext = this.context as AppCompatActivity
        // The name comes only from the "student_name" argument; without it studentName stays null
        // and the student field is left empty.
        arguments?.getString("student_name")?.let {
            studentName = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registered with the fragment as lifecycle owner; LiveData delivers only once the
        // fragment is started, which is after onViewCreated, so requireView() in the observer
        // finds the inflated form.
        observeSelectedReferral()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_add_referral, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("TAG", "-------------------------------ReferralFragment is called")
        // Teacher's full name from the stored first and last names, joined with a space for the
        // teacher field.
        val teacherName = DataBaseUtil.firstName.toString() + " " + DataBaseUtil.lastName.toString()
        val titleView = (activity as AppCompatActivity).findViewById<AppCompatTextView>(R.id.txt_profile_screen_title)
        noteEditText = view.findViewById<View>(R.id.noteEditText) as AppCompatEditText
        titleView?.text = "Add Referral"
        requireView().findViewById<AppCompatEditText>(R.id.teacherNameEditText).setText(teacherName)
        requireView().findViewById<AppCompatEditText>(R.id.studentNameEditText).setText(studentName)
        // setupLocationSpinner also parses cultureStartDate, which setupDatePicker needs once the
        // date field is tapped.
        setClickListener()
        setFont()
        setupLocationSpinner()
        setupCategorySpinner()
        // Marks the form as touched on the first press, while still passing the event to the
        // field's own handling so typing and cursor placement work as usual.
        noteEditText?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.getAction() ?: null == MotionEvent.ACTION_DOWN) {
                    (activity as ProfileActivity).setAnyActionPerformed(true)
                }
                return v?.onTouchEvent(event) ?: true
            }
        })
        noteEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the characters left out of 2000: 1990 characters show 10, and 2005 show
                // -5, a length that validateFormFields rejects.
                requireView().findViewById<AppCompatTextView>(R.id.textCounter).setText("" + (2000 - s.length))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        requireView().findViewById<AppCompatSpinner>(R.id.locationSpinner)
            .setOnTouchListener(object : View.OnTouchListener {
                // Returning false lets the spinner open its dropdown as usual; the listener only
                // records that the user interacted.
                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        (activity as ProfileActivity)
                            .setAnyActionPerformed(true)
                    }
                    return false
                }
            })
        requireView().findViewById<AppCompatSpinner>(R.id.categorySpinner)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        (activity as ProfileActivity)
                            .setAnyActionPerformed(true)
                    }
                    return false
                }
            })
    }

    /**
     * All five views route to onClick, which tells them apart by id.
     */
    private fun setClickListener() {
        requireView().findViewById<AppCompatImageView>(R.id.datePickerImageView).setOnClickListener(this)
        requireView().findViewById<AppCompatEditText>(R.id.dateEditText).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.locationSpinnerImageView).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.addReferralButton).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.categorySpinnerImageView).setOnClickListener(this)
    }

    override fun onCreateContextMenu(
            menu: ContextMenu,
            v: View,
            menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * Applies bold Arial at the small size to every field and at the medium size to the submit
     * button; each cast throws if a layout id names a different widget type.
     */
    private fun setFont() {
        FontUtil.setFontArialBold(
                requireView().findViewById<View>(R.id.studentNameEditText) as AppCompatEditText,
                FontUtil.smallTextSize
        )
        FontUtil.setFontArialBold(
                requireView().findViewById<View>(R.id.teacherNameEditText) as AppCompatEditText,
                FontUtil.smallTextSize
        )
        FontUtil.setFontArialBold(
                requireView().findViewById<View>(R.id.incidentEditText) as AppCompatEditText,
                FontUtil.smallTextSize
        )
        FontUtil.setFontArialBold(requireView().findViewById<View>(R.id.dateEditText) as AppCompatEditText,
                FontUtil.smallTextSize)
        FontUtil.setFontArialBold(requireView().findViewById<View>(R.id.locationSpinner) as AppCompatSpinner,
                FontUtil.smallTextSize)
        FontUtil.setFontArialBold(requireView().findViewById<View>(R.id.categorySpinner) as AppCompatSpinner,
                FontUtil.smallTextSize)
        FontUtil.setFontArialBold(requireView().findViewById<View>(R.id.addReferralButton) as AppCompatButton,
                FontUtil.mediumTextSize)
    }

    /**
     * Treats every options item the same way. If the user has interacted, it asks before popping
     * the back stack; otherwise it clears the flag and pops at once. super's result is returned in
     * both cases.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ((activity as ProfileActivity).isAnyActionPerformed()) {
            DialogUtils.showDialog(
                    activity as ProfileActivity,
                    getString(R.string.kickboard_pop_title),
                    getString(R.string.you_dont_submit_referral),
                    getString(R.string.label_ok),
                    getString(R.string.label_cancel),
                    object : BaseDialogListener {
                        // Only OK leaves the form, clearing the flag before popping.
                        override fun onPositiveButtonPressed(any: Any?) {
                            (activity as ProfileActivity).setAnyActionPerformed(false)
                            (activity as ProfileActivity).getSupportFragmentManager().popBackStack()
                        }

                        // Cancel keeps the user on the form with the flag still set.
                        override fun onNegativeButtonPressed() {}
                    }, false)
        } else {
            (activity as ProfileActivity).setAnyActionPerformed(false)
            (activity as ProfileActivity).getSupportFragmentManager().popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens on today's date; the chosen day is passed on to setupTimePicker rather than stored, so
     * nothing changes until a time is also picked.
     */
    private fun setupDatePicker() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
                activity as ProfileActivity,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                            view: DatePicker?, year: Int,
                            monthOfYear: Int, dayOfMonth: Int
                    ) {
                        setupTimePicker(year, monthOfYear, dayOfMonth)
                    }
                },
                year, month, day
        )
        // Days before the culture start date and after now cannot be chosen; cultureStartDate must
        // already be parsed, or !! throws.
        datePickerDialog.datePicker.setMinDate(cultureStartDate!!.time)
        datePickerDialog.datePicker.setMaxDate(System.currentTimeMillis())
        datePickerDialog.show()
    }

    /**
     * The picker opens at the current time in 12-hour mode (false). cal holds now until the
     * listener overwrites its hour and minute, and that happens only after the bounds below are
     * computed.
     */
    private fun setupTimePicker(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(
                    view: TimePicker?, hour: Int, minute: Int
            ) {
                cal[Calendar.HOUR_OF_DAY] = hour
                cal[Calendar.MINUTE] = minute
                // Both strings are built from the picked values rather than from cal, so the form
                // text and the request always agree.
                selectedDate =
                        getFormatedDate(year, monthOfYear, dayOfMonth, hour, minute)
                referralDate =
                        getFormatedDateForParam(year, monthOfYear, dayOfMonth, hour, minute)
                requireView().findViewById<AppCompatEditText>(R.id.dateEditText).setText(selectedDate)
            }
        }
        val timePickerDialog = RangeTimePickerDialog(
                activity as ProfileActivity, timeSetListener,
                hour, minute, false
        )
        val minTime = Calendar.getInstance()
        // initialAssignDateTime comes from the observed log, and Calendar.setTime needs it to be
        // non-null.
        minTime.time = initialAssignDateTime
        // On the day of the behaviour log, the referral cannot be timed before the log.
        if (minTime[Calendar.YEAR] == year && minTime[Calendar.MONTH] == monthOfYear && minTime[Calendar.DAY_OF_MONTH] == dayOfMonth)
            timePickerDialog.setMin(minTime[Calendar.HOUR_OF_DAY], minTime[Calendar.MINUTE])
        // Today, it cannot be timed after now.
        if (cal[Calendar.YEAR] == year && cal[Calendar.MONTH] == monthOfYear && day == dayOfMonth)
            // day was read before cal changed, so this compares against today; when the log is
            // also from today, both a lower and an upper bound apply.
            timePickerDialog.setMax(hour, minute)
        timePickerDialog.show()
    }

    /**
     * The five-value Calendar.set fills year, zero-based month, day, hour of day and minute, while
     * seconds keep the current clock's value, which the form pattern does not show; hour 21 and
     * minute 5 show as "...9:05 PM".
     */
    fun getFormatedDate(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        val calendar = Calendar.getInstance()
        calendar[year, month, day, hour] = minute
        val sdf = SimpleDateFormat(datePatternForForm)
        return sdf.format(calendar.time)
    }

    /**
     * The sixth value sets seconds to 0, so hour 9 and minute 7 always end in "09:07:00"; the
     * month is zero-based, as the DatePicker supplies it.
     */
    fun getFormatedDateForParam(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        val calendar = Calendar.getInstance()
        calendar[year, month, day, hour, minute] = 0
        val sdf = SimpleDateFormat(datePatternForApi)
        return sdf.format(calendar.time)
    }

    /**
     * Besides filling the location list, this parses the culture start date with the API pattern;
     * the stored value must match "yyyy-MM-dd HH:mm:ss", or parse throws during view setup.
     */
    private fun setupLocationSpinner() {
        val currentSchool = Session.getInstance()?.currentSchool
        val sdf = SimpleDateFormat(datePatternForApi)
        cultureStartDate = sdf.parse(currentSchool?.cultureSettings?.cultureStartDate)
        val locations = Utility.getLocations(currentSchool)
        if (requireView().findViewById<AppCompatSpinner>(R.id.locationSpinner) != null) {
            // The hint goes first only when it is absent, so a list that already holds it does not
            // get a second copy.
            if (!locations.contains(getString(R.string.location_spinner_hint))) {
                locations.add(0, getString(R.string.location_spinner_hint))
            }
            val adapter =
                    LocationSpinnerAdapter(activity as ProfileActivity, locations)
            requireView().findViewById<AppCompatSpinner>(R.id.locationSpinner).adapter = adapter
            requireView().findViewById<AppCompatSpinner>(R.id.locationSpinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View, position: Int, id: Long
                        ) {
                            // position indexes locations directly because the adapter was built
                            // from the same list; picking the hint stores the hint text, which
                            // validateFormFields rejects.
                            selectedLocation = locations[position]
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {
                            (activity as ProfileActivity).setAnyActionPerformed(true)
                        }
                    }
        }
    }

    /**
     * Uses only the first referral group; indexing throws if there is no group or the group has no
     * behaviours.
     */
    private fun setupCategorySpinner() {
        val currentSchool = Session.getInstance()?.currentSchool
        val behaviors = Utility.getReferralCategory(currentSchool)
        val referrals = behaviors[0].behaviors
        if (requireView().findViewById<AppCompatSpinner>(R.id.categorySpinner) != null) {
            // Inserts a hint entry that carries the group's defaultReferral id, so leaving the
            // hint selected still yields an id to send; the description check keeps the entry from
            // being added twice.
            if (!(referrals[0] as Behavior_).description.equals(getString(R.string.category_spinner_hint))) {
                val defaultReferral: Behavior_ = Behavior_()
                defaultReferral.description = getString(R.string.category_spinner_hint)
                defaultReferral.id = behaviors[0].defaultReferral
                referrals.add(0, defaultReferral)
            }
            val adapter = CategorySpinnerAdapter(activity as ProfileActivity, referrals)
            requireView().findViewById<AppCompatSpinner>(R.id.categorySpinner).adapter = adapter
            requireView().findViewById<AppCompatSpinner>(R.id.categorySpinner).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View, position: Int, id: Long
                        ) {
                            referralId = referrals[position]?.id
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {}
                    }
        }
    }

    private fun observeSelectedReferral() {
        referralViewModel.selectedReferral.observe(this, object : Observer<BehaviorLog> {
            override fun onChanged(behaviorLog: BehaviorLog?) {
                // A null value is ignored; otherwise the log fills the form and sets the referral
                // time fields.
                behaviorLog?.let {
                    selectedBehaviour = it
                    initialAssignDateTime = behaviorLog.assignedOnDate
                    behaviorLogId = behaviorLog.logId
                    val initialAssignHourAndMinute = getFormatedDate(initialAssignDateTime, hourAndMinutePattern)
                    val arrHourAndMinute = initialAssignHourAndMinute.split(":")
                    minHour = arrHourAndMinute[0].toInt()
                    minMinute = arrHourAndMinute[1].toInt()
                    initialAssignDate = getFormatedDate(initialAssignDateTime, datePatternForForm)
                    // The date field and referralDate both start at the log's own time, so
                    // submitting without touching the pickers sends the log time.
                    requireView().findViewById<AppCompatEditText>(R.id.dateEditText).setText(initialAssignDate)
                    referralDate = getFormatedDate(initialAssignDateTime, datePatternForApi)
                    requireView().findViewById<AppCompatEditText>(R.id.incidentEditText)
                            .setText(Utility.getEllipsisText(behaviorLog.description, 50))
                    val commentString = behaviorLog.comments
                    noteEditText?.let {
                        it.setText(commentString)
                    }
                }
            }
        })
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the default locale and time zone; format
     * requires a non-null date.
     */
    private fun getFormatedDate(date: Date?, dateFormat: String): String {
        val format = SimpleDateFormat(dateFormat)
        return format.format(date)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.datePickerImageView -> {
                setupDatePicker()
                (activity as ProfileActivity).setAnyActionPerformed(true)
            }
            R.id.dateEditText -> {
                // Taps on the date field within 1000 ms of the last accepted tap are dropped, so a
                // second tap 400 ms later opens no second picker; the calendar icon has no such
                // check.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                setupDatePicker()
                (activity as ProfileActivity).setAnyActionPerformed(true)
            }
            R.id.locationSpinnerImageView -> {
                // Forwards the icon tap to the spinner so that it opens its dropdown.
                requireView().findViewById<AppCompatSpinner>(R.id.locationSpinner).performClick()
            }
            R.id.categorySpinnerImageView -> {
                requireView().findViewById<AppCompatSpinner>(R.id.categorySpinner).performClick()
            }
            R.id.addReferralButton -> {
                // The keyboard is hidden only after a valid submit has started; an invalid form
                // leaves it up while the error dialog shows.
                if (validateFormFields()) {
                    postData()
                    val currentFocusedView = (activity as ProfileActivity).currentFocus
                    if (currentFocusedView != null) {
                        (activity as ProfileActivity)
                                .getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                                    (it as? InputMethodManager)?.hideSoftInputFromWindow(
                                            currentFocusedView.windowToken, 0
                                    )
                                }
                    }
                }
            }
        }
    }

    /**
     * Checks the location, then an empty note, then the note length, and shows only the first
     * failing message; returns true when none fail.
     */
    private fun validateFormFields(): Boolean {
        var isFormValid = true
        var length = noteEditText?.text.toString().length
        if ((selectedLocation.equals(getString(R.string.location_spinner_hint)))) {
            isFormValid = false
            DialogUtils.showDialog(activity,
                    getString(R.string.kickboard_pop_title),
                    getString(R.string.please_select_location_msg))
        } else if (noteEditText?.editableText.toString() == "") {
            isFormValid = false
            DialogUtils.showDialog(activity,
                    getString(R.string.kickboard_pop_title),
                    getString(R.string.please_fill_note_msg))
        } else if (length > 2000) {
            isFormValid = false
            DialogUtils.showDialog(activity,
                    getString(R.string.kickboard_pop_title),
                    getString(R.string.note_length_can_not_exceed_msg))
        }
        return isFormValid
    }

    /**
     * Builds the request from Session, the form and the fields set earlier, and hands it to
     * WebServiceUtil; any exception while building or sending is only printed, and the form stays
     * open.
     */
    private fun postData() {
        try {
            val headerParams = HashMap<String, String>()
            student = Session.getInstance().selectedStudent

            currentSchool = Session.getInstance()?.currentSchool

            // The form shows the description cut to 50 characters; the whole one is sent.
            val incidentString: String = selectedBehaviour?.description ?: requireView().findViewById<AppCompatEditText>(R.id.incidentEditText)?.text.toString()
            val commentString: String = noteEditText?.text.toString()

            // The user's domain goes in a "domain" header; no other headers are set here.
            headerParams["domain"] = DataBaseUtil.userDomain

            var addBehavior = AddBehavior()

            addBehavior.school = currentSchool?.id
            addBehavior.students = student?.id
            addBehavior.behaviors = referralId
            addBehavior.incidentType = incidentString
            addBehavior.referralDate = referralDate
            addBehavior.location = selectedLocation
            addBehavior.group = student?.groupId
            addBehavior.comments = commentString
            // The type marks this as a behaviours record, and relatedBehaviorLog ties the referral
            // to the observed log.
            addBehavior.type = "behaviors"
            addBehavior.relatedBehaviorLog = behaviorLogId
            WebServiceUtil.assignBehaviour(
                    activity as ProfileActivity,
                    headerParams,
                    object : NetworkResponseCallback {
                        // Parses the response and builds the undo info from the stored school and
                        // student ids (empty when null) plus the response's undo operation id,
                        // then finishes through updateDB; if any step throws, the error is printed
                        // and the activity stays open.
                        override fun onSuccess(response: String, fromDB: Boolean) {
                            try {
                                val type = object : TypeToken<AddBehaviorResponse>() {
                                }.type
                                val gson = Gson()
                                val addBehaviorResponse = gson.fromJson<AddBehaviorResponse>(response, type)
                                addedBehaviourInfoDetail = AddedBehaviourInfo(
                                        DataBaseUtil.currentSchoolId ?: "",
                                        DataBaseUtil.selectedStudentId ?: "", addBehaviorResponse.undoOperationid
                                )
                                updateAddedBehaviourInfoDetail(addedBehaviourInfoDetail)
                                updateDB(addBehaviorResponse)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            MyLog.e("onSuccess : Behavior assigned")
                        }

                        override fun onError(message: String) {
                            MyLog.e("onError :$message")
                            DialogUtils.showDialog(activity as ProfileActivity,
                                    "Please try again",
                                    "We encountered an error. Please try again later.")
                        }

                        override fun onInvalidResponse(error: com.bellatia.util.Error) {
                            MyLog.e("Invalid :" + error.message)
                            // Only 401 differs: it shows the session-expired popup unless the
                            // activity is finishing, while 400, 404 and every other code show the
                            // same retry dialog.
                            when (error.statusCode) {
                                400 -> {
                                    DialogUtils.showDialog(activity as ProfileActivity,
                                            "Please try again",
                                            "We encountered an error. Please try again later.")
                                }
                                401 -> {
                                    if ((activity as ProfileActivity).isFinishing) {
                                        //do nothing
                                    } else {
                                        (activity as ProfileActivity).showSessionExpirePopop()
                                    }
                                }
                                404 -> {
                                    DialogUtils.showDialog(activity as ProfileActivity,
                                            "Please try again",
                                            "We encountered an error. Please try again later.")
                                }
                                else -> {
                                    DialogUtils.showDialog(activity as ProfileActivity,
                                            "Please try again",
                                            "We encountered an error. Please try again later.")

                                }
                            }
                        }
                    },
                    getAddBehaviourJson(addBehavior), getString(R.string.assigning_referral)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Gson skips null fields by default, so a null behaviorLogId, for example, leaves
     * relatedBehaviorLog out of the JSON.
     */
    fun getAddBehaviourJson(addBehavior: AddBehavior): String {
        return Gson().toJson(addBehavior)
    }

    /**
     * Set in onSuccess and read by updateDB, which requires it to be non-null.
     */
    var addedBehaviourInfoDetail: AddedBehaviourInfo? = null
    private fun updateAddedBehaviourInfoDetail(addedBehaviourInfo: AddedBehaviourInfo?) {
        addedBehaviourInfo?.let {
            // Adds display text: the student's first and last names, and "Referral (" plus the
            // log's description plus ")".
            it.studentDescription = student?.firstName + " " + student?.lastName
            it.behaviourDescription = "Referral (" + selectedBehaviour?.description + ')'
        }
    }

    /**
     * Marks the student with the negative colour, wraps the info and the server response in a
     * DTOAddbehavior, and returns it to the caller with RESULT_OK before finishing the activity;
     * student must still be set from postData.
     */
    private fun updateDB(addBehaviorResponse: AddBehaviorResponse) {
        homeActivityViewTeacherModal.updateStudentDataColor(
                student!!.id, Behavior_.PositivityType.NEGATIVE.getColor())
        val dtoAddbehavior = DTOAddbehavior(addedBehaviourInfoDetail!!)
        dtoAddbehavior.addBehaviorResponse = addBehaviorResponse
        // The "referral" flag tells the caller that a referral, not a behaviour, was assigned
        val intent = Intent()
        intent.putExtra("referral", true)
        intent.putExtra("key_added_behaviour_info", dtoAddbehavior)
        (activity as ProfileActivity).setResult(Activity.RESULT_OK, intent)
        (activity as ProfileActivity).finish()
    }
}
