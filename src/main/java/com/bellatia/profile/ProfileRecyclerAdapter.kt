/*
 * Shows a student profile as one scrolling list that mixes a summary header, consequence rows,
 * section titles, date labels and behaviour log entries, all taken from the untyped designList.
 * getItemViewType picks a layout from the runtime class of each element, and onBindViewHolder
 * repeats the same is-checks in the same order, so each holder is filled from the item its layout
 * was made for. currentDate is set once at construction to midnight of that day, and the
 * date-label branch compares each label with it to print "Today", "Yesterday" or a formatted date.
 * Each bind looks up its views by id and sets visibility and colour in both branches, so a
 * recycled view keeps nothing from the item it showed before.
 */
package com.bellatia.profile

import android.app.Activity
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.dashboard.students.BehaviorLog
import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.FontUtil
import com.bellatia.util.Utility
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * designList is read only through index access and is-checks, so its order is the display order.
 * Header, ConsequenceRoster, Title and String elements get their own rows, and every other element
 * falls through to the behaviour view type.
 */
class ProfileRecyclerAdapter(private val activity: Activity, private val designList: List<*>, isStudent: Boolean) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Midnight of the day the adapter was built, in the default time zone. It is not refreshed, so
     * a list left open past midnight still compares labels with the day it was built.
     */
    private var currentDate: Date

    init {
        val cal = Calendar.getInstance()
        currentDate = cal.time
        // Formatting and then parsing with a date-only pattern drops the time of day, so 14:37 on
        // a given day becomes 00:00 that day. If the parse threw, currentDate would keep the full
        // time from the calendar.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = dateFormat.format(currentDate)
        try {
            currentDate = dateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * Like the other is-methods below, this reads designList[position] directly, so the position
     * must be within 0 until getItemCount() or List.get throws.
     */
    fun isHeader(position: Int): Boolean {
        val item: Any? = designList[position]
        return item is Header
    }

    fun isConsequenceRoster(position: Int): Boolean {
        val item: Any? = designList[position]
        return item is ConsequenceRoster
    }

    fun isTitle(position: Int): Boolean {
        val item: Any? = designList[position]
        return item is Title
    }

    /**
     * Any String element counts as a date label. The bind step expects its text in yyyy-MM-dd
     * form.
     */
    fun isBehaviorLabel(position: Int): Boolean {
        val item: Any? = designList[position]
        return item is String
    }

    fun isBehavior(position: Int): Boolean {
        val item: Any? = designList[position]
        return item is BehaviorLog
    }

    /**
     * The checks run in a fixed order and the last branch takes everything else. A null element or
     * an unknown type is therefore reported as ITEM_VIEW_TYPE_BEHAVIOR.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) {
            ITEM_VIEW_TYPE_HEADER
        } else if (isConsequenceRoster(position)) {
            ITEM_VIEW_TYPE_CONSEQUENCE_ROSTER
        } else if (isTitle(position)) {
            ITEM_VIEW_TYPE_TITLE
        } else if (isBehaviorLabel(position)) {
            ITEM_VIEW_TYPE_BEHAVIOR_LABEL
        } else
            ITEM_VIEW_TYPE_BEHAVIOR
    }

    /**
     * Inflates a different row layout for each view type without attaching it to the parent, which
     * lets RecyclerView add the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_tuple_profile_header, viewGroup, false)
            holder = BaseViewHolder(view)
            FontUtil.setFontTungstenBook(null, FontUtil.getExtraLargeTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getExtraLargeTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontMontserratMedium(null, FontUtil.getSmallTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
        } else if (viewType == ITEM_VIEW_TYPE_CONSEQUENCE_ROSTER) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_tuple_profile_consequence, viewGroup, false)
            holder = BaseViewHolder(view)
            FontUtil.setFontTungstenBook(null, FontUtil.getMediumTextSize());
            FontUtil.setFontSFUILightItalic(null, FontUtil.getSmallTextSize());
        } else if (viewType == ITEM_VIEW_TYPE_TITLE) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_tuple_profile_title, viewGroup, false)
            holder = BaseViewHolder(view)
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
        } else if (viewType == ITEM_VIEW_TYPE_BEHAVIOR_LABEL) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_tuple_profile_behavior_label, viewGroup, false)
            holder = BaseViewHolder(view)
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
        } else if (viewType == ITEM_VIEW_TYPE_BEHAVIOR) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_tuple_profile_behavior, viewGroup, false)
            holder = BaseViewHolder(view)
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_tuple_profile_behavior, viewGroup, false)
            holder = BaseViewHolder(view)
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
            FontUtil.setFontMontserratRegular(null, activity, FontUtil.getSmallTextSize());
        }
        return holder
    }

    /**
     * Branches on the same is-checks as getItemViewType. An element that matches none of them,
     * such as null, is left unbound.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val rootView = viewHolder.itemView

        if (isHeader(position)) {
            val header = designList[position] as Header

            rootView.findViewById<TextView>(R.id.txt_name).text = header.name

            val overallMeritTemp = header.overallMerit

            // Any hyphen in the merit string makes the value negative. All hyphens are removed and
            // one is put in front, so "--5" and "5-" both show as "-5".
            if (overallMeritTemp.contains("-")) {
                rootView.findViewById<TextView>(R.id.txt_overall_merit).text = "-" + overallMeritTemp.replace("-".toRegex(), "")
            } else {
                rootView.findViewById<TextView>(R.id.txt_overall_merit).text = header.overallMerit
            }

            // The ?. calls mean the header layout may lack these ids. In that case the text
            // assignment is skipped.
            rootView.findViewById<TextView>(R.id.txt_group_name)?.text = header.groupName

            rootView.findViewById<TextView>(R.id.txt_grade_ordinal)?.text = header.ordinal

            // weeklyData must hold at least two values. Only the first two are copied here, and
            // only to test whether both are zero.
            var data = header.weeklyData
            val percentageWeekly = floatArrayOf(data[0], data[1])

            // When the weekly percent is 0, the chart gets [0, 0] if both slices are zero, or else
            // the two values swapped, so [3, 1] becomes [1, 3]. The text reads "0%" in grey either
            // way.
            if (header.weeklyBehaviorPercent == 0) {
                if (percentageWeekly[0] == 0f && percentageWeekly[1] == 0f) {
                    rootView.findViewById<PieGraph>(R.id.pie_chart_week)?.setData(floatArrayOf(0f, 0f))
                } else {
                    rootView.findViewById<PieGraph>(R.id.pie_chart_week)?.setData(percentageWeekly.reversedArray())
                }
                // The grey text colour set for "0%" is reset in the other branch, since a recycled
                // view may still carry it.
                rootView.findViewById<TextView>(R.id.txt_week_ratio_percent).text = "0%"
                rootView.findViewById<TextView>(R.id.txt_week_ratio_percent).setTextColor(ContextCompat.getColor(activity, R.color.gray_concrete_dark))
            } else {
                // This branch passes the whole weeklyData array reversed, not just the first two
                // values, so [a, b, c] is drawn as [c, b, a].
                rootView.findViewById<PieGraph>(R.id.pie_chart_week)?.setData(header.weeklyData.reversedArray())
                rootView.findViewById<TextView>(R.id.txt_week_ratio_percent).text = header.weeklyBehaviorPercent.toString() + "%"
                rootView.findViewById<TextView>(R.id.txt_week_ratio_percent).setTextColor(ContextCompat.getColor(activity, R.color.normal_text_color))
            }

            // The monthly and yearly blocks repeat the weekly logic with their own data, percent,
            // chart and text view.
            data = header.monthlyData
            val percentageMonthly = floatArrayOf(data[0], data[1])

            if (header.monthlyBehaviorPercent == 0) {
                if (percentageMonthly[0] == 0f && percentageMonthly[1] == 0f) {
                    rootView.findViewById<PieGraph>(R.id.pie_chart_month)?.setData(floatArrayOf(0f, 0f))
                } else {
                    rootView.findViewById<PieGraph>(R.id.pie_chart_month)?.setData(percentageMonthly.reversedArray())
                }
                rootView.findViewById<TextView>(R.id.txt_month_ratio_percent).text = "0%"
                rootView.findViewById<TextView>(R.id.txt_month_ratio_percent).setTextColor(ContextCompat.getColor(activity, R.color.gray_concrete_dark))
            } else {
                // Unlike the zero branch, this lookup has no ?., so the layout must contain
                // pie_chart_month whenever the monthly percent is non-zero.
                rootView.findViewById<PieGraph>(R.id.pie_chart_month).setData(header.monthlyData.reversedArray())
                rootView.findViewById<TextView>(R.id.txt_month_ratio_percent).text = header.monthlyBehaviorPercent.toString() + "%"
                rootView.findViewById<TextView>(R.id.txt_month_ratio_percent).setTextColor(ContextCompat.getColor(activity, R.color.normal_text_color))
            }

            data = header.yearlyData
            val percentageYearly = floatArrayOf(data[0], data[1])

            if (header.yearlyBehaviorPercent == 0) {
                if (percentageYearly[0] == 0f && percentageYearly[1] == 0f) {
                    rootView.findViewById<PieGraph>(R.id.pie_chart_year)?.setData(floatArrayOf(0f, 0f))
                } else {
                    rootView.findViewById<PieGraph>(R.id.pie_chart_year)?.setData(percentageYearly.reversedArray())
                }
                rootView.findViewById<TextView>(R.id.txt_year_ratio_percent).text = "0%"
                rootView.findViewById<TextView>(R.id.txt_year_ratio_percent).setTextColor(ContextCompat.getColor(activity, R.color.gray_concrete_dark))
            } else {
                // The same applies to pie_chart_year when the yearly percent is non-zero.
                rootView.findViewById<PieGraph>(R.id.pie_chart_year).setData(header.yearlyData.reversedArray())
                rootView.findViewById<TextView>(R.id.txt_year_ratio_percent)?.text = header.yearlyBehaviorPercent.toString() + "%"
                rootView.findViewById<TextView>(R.id.txt_year_ratio_percent)?.setTextColor(ContextCompat.getColor(activity, R.color.normal_text_color))
            }

            // A null list hides the flag row with INVISIBLE rather than GONE, so the row still
            // takes up space in the header.
            if (header.flagColorList == null) {
                rootView.findViewById<LinearLayout>(R.id.layout_overall_flag).visibility = View.INVISIBLE
            } else {
                val flagColorList = header.flagColorList
                rootView.findViewById<LinearLayout>(R.id.layout_overall_flag).visibility = View.VISIBLE
                // Up to six flags are shown. Each index tints the ribbon into slot index+1 and
                // hides every later slot, so the last iteration decides where the visible run
                // ends. With two colours, index 0 shows flag1 and hides flags 2–6, then index 1
                // shows flag2 and hides flags 3–6. Entries past index 5 match no when branch and
                // are ignored. An empty list makes the row visible but sets no slot.
                for (index in flagColorList.indices) {
                    val colorCode = flagColorList[index]
                    // Each call builds a new tinted bitmap from the ribbon drawable, on every bind
                    // and for every flag.
                    val flag = Utility.changeImageColor(Utility.convertDrawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.ic_ribbon)), colorCode)

                    when (index) {
                        0 -> {
                            rootView.findViewById<ImageView>(R.id.img_overall_flag1).setImageBitmap(flag)
                            rootView.findViewById<ImageView>(R.id.img_overall_flag1).visibility = View.VISIBLE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag2).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag3).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag4).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag5).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).visibility = View.GONE
                        }
                        1 -> {
                            rootView.findViewById<ImageView>(R.id.img_overall_flag2).setImageBitmap(flag)
                            rootView.findViewById<ImageView>(R.id.img_overall_flag2).visibility = View.VISIBLE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag3).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag4).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag5).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).visibility = View.GONE
                        }
                        2 -> {
                            rootView.findViewById<ImageView>(R.id.img_overall_flag3).setImageBitmap(flag)
                            rootView.findViewById<ImageView>(R.id.img_overall_flag3).visibility = View.VISIBLE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag4).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag5).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).visibility = View.GONE
                        }
                        3 -> {
                            rootView.findViewById<ImageView>(R.id.img_overall_flag4).setImageBitmap(flag)
                            rootView.findViewById<ImageView>(R.id.img_overall_flag4).visibility = View.VISIBLE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag5).visibility = View.GONE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).visibility = View.GONE
                        }
                        4 -> {
                            rootView.findViewById<ImageView>(R.id.img_overall_flag5).setImageBitmap(flag)
                            rootView.findViewById<ImageView>(R.id.img_overall_flag5).visibility = View.VISIBLE
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).visibility = View.GONE
                        }
                        5 -> {
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).setImageBitmap(flag)
                            rootView.findViewById<ImageView>(R.id.img_overall_flag6).visibility = View.VISIBLE
                        }
                    }
                }
            }

        } else if (isConsequenceRoster(position)) {
            val consequenceRoster = designList[position] as ConsequenceRoster

            // The consequence flag is the same ribbon drawable tinted with this roster's
            // flagColor.
            val bm = Utility.changeImageColor(Utility.convertDrawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.ic_ribbon)), consequenceRoster.flagColor)

            rootView.findViewById<ImageView>(R.id.img_consequence_flag).setImageBitmap(bm)
            rootView.findViewById<TextView>(R.id.txt_consequence_name).text = consequenceRoster.consequenceName

            // TextUtils.isEmpty is true for both null and "", so a missing reason hides the line.
            // Setting visibility in both branches clears the state left by a recycled row.
            if (TextUtils.isEmpty(consequenceRoster.reason)) {
                rootView.findViewById<TextView>(R.id.txt_consequence_reason).visibility = View.GONE
            } else {
                rootView.findViewById<TextView>(R.id.txt_consequence_reason).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.txt_consequence_reason).text = consequenceRoster.reason
            }
        } else if (isTitle(position)) {
            val title = designList[position] as Title
            rootView.findViewById<TextView>(R.id.txt_title).text = title.title
        } else if (isBehaviorLabel(position)) {
            val label = designList[position] as String
            // If the label does not parse, date stays equal to currentDate and the row shows
            // "Today".
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            var date = currentDate

            try {
                date = dateFormat.parse(label)
                // Truncates currentDate to midnight again. This runs only after the label parsed,
                // and it changes nothing when the constructor already truncated it.
                val todayDate = dateFormat.format(currentDate)
                currentDate = dateFormat.parse(todayDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Both dates are midnights in the same zone, so equal millisecond values mean the same
            // calendar day.
            if (currentDate.compareTo(date) == 0) {
                rootView.findViewById<TextView>(R.id.txt_label)?.text = "Today"
            } else {
                // The hour gap from the label to today picks the text. A label from the day before
                // gives 24 hours and shows "Yesterday". A label two or more days back, or a future
                // label with a negative gap, falls through to a formatted date.
                val difference = currentDate.time - date.time
                val hours = TimeUnit.MILLISECONDS.toHours(difference)
                if (hours in 24..47) {
                    rootView.findViewById<TextView>(R.id.txt_label).text = "Yesterday"
                } else {
                    // The pattern prints the full weekday name, a semicolon, then day and short
                    // month in the device locale, for example "Monday; 05 Mar" in English.
                    val dateTimeFormat = SimpleDateFormat("EEEE; dd MMM", Locale.getDefault())
                    val dateTime = dateTimeFormat.format(date)
                    rootView.findViewById<TextView>(R.id.txt_label).text = dateTime
                }
            }
        } else if (isBehavior(position)) {
            val behaviorLog = designList[position] as BehaviorLog

            var textColor: Int

            // An entry whose behaviorId equals "83" shows only its plain description. It gets no
            // time, staff name or comment, and the comment line is hidden.
            if (behaviorLog.behaviorId == "83") {
                rootView.findViewById<TextView>(R.id.txt_description).text = behaviorLog.description
                rootView.findViewById<TextView>(R.id.txt_comment).visibility = View.GONE
            } else {
                // assignedOnDate is formatted as a 12-hour time with an AM/PM marker, for example
                // "02:05 PM".
                val time = SimpleDateFormat("hh:mm aa").format(behaviorLog.assignedOnDate)

                if (TextUtils.isEmpty(behaviorLog.staffName)) {
                    // Html.fromHtml renders the description with the time appended in a smaller,
                    // fixed-colour font. The branch below also puts the staff name in brackets
                    // before the time.
                    rootView.findViewById<TextView>(R.id.txt_description).text = Html.fromHtml(behaviorLog.description + " <font color=\"#aab2bd\"><small>" + time + "</small></font>")
                } else {
                    rootView.findViewById<TextView>(R.id.txt_description).text = Html.fromHtml(behaviorLog.description + " (" + behaviorLog.staffName + ") <font color=\"#aab2bd\"><small>" + time + "</small></font>")
                }

                // As with the consequence reason, the comment line is shown or hidden on every
                // bind so a recycled row does not keep an old comment.
                if (TextUtils.isEmpty(behaviorLog.comments)) {
                    rootView.findViewById<TextView>(R.id.txt_comment).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(R.id.txt_comment).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.txt_comment).text = behaviorLog.comments
                }
            }

            // The merit value appears only when incidentType is the empty string. Any other
            // incident type hides it.
            if (behaviorLog.incidentType.equals("")) {
                if (TextUtils.isEmpty(behaviorLog.value) || behaviorLog.value == null) {
                    rootView.findViewById<TextView>(R.id.txt_merit_value).visibility = View.GONE
                } else {

                    rootView.findViewById<TextView>(R.id.txt_merit_value).visibility = View.VISIBLE
                    val merit = behaviorLog.value
                    // Uses the same hyphen rule as the header's overall merit, so "10-" shows as
                    // "-10".
                    if (merit.contains("-")) {

                        rootView.findViewById<TextView>(R.id.txt_merit_value).text = "-" + merit.replace("-".toRegex(), "")

                    } else {
                        rootView.findViewById<TextView>(R.id.txt_merit_value).text = behaviorLog.value
                    }

                    // "negative" is tested before "positive", so a positivityType containing both
                    // words gets the red colour. A type containing neither gets grey.
                    if (behaviorLog.positivityType.contains("negative")) {
                        textColor = ContextCompat.getColor(activity, R.color.red_light)
                        rootView.findViewById<TextView>(R.id.txt_merit_value).setTextColor(textColor)
                    } else if (behaviorLog.positivityType.contains("positive")) {
                        textColor = ContextCompat.getColor(activity, R.color.green_light)
                        rootView.findViewById<TextView>(R.id.txt_merit_value).setTextColor(textColor)
                    } else {
                        textColor = ContextCompat.getColor(activity, R.color.grey_600)
                        rootView.findViewById<TextView>(R.id.txt_merit_value).setTextColor(textColor)
                    }
                }
            } else {
                rootView.findViewById<TextView>(R.id.txt_merit_value).visibility = View.GONE
            }
        }
    }

    override
    fun getItemCount(): Int {
        return designList.size
    }

    /**
     * getItemViewType returns these ids and onCreateViewHolder compares against them, so each
     * value must stay distinct for the layouts to match their items.
     */
    companion object {
        private const val ITEM_VIEW_TYPE_HEADER = 0
        private const val ITEM_VIEW_TYPE_CONSEQUENCE_ROSTER = 1
        private const val ITEM_VIEW_TYPE_TITLE = 2
        private const val ITEM_VIEW_TYPE_BEHAVIOR_LABEL = 3
        private const val ITEM_VIEW_TYPE_BEHAVIOR = 4
    }
}
