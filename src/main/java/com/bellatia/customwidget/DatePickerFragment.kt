/*
 * Shows a date picker dialog seeded from an optional month/day/year string and reports the chosen
 * date back as text. newInstance must run first, because it stores the listener and the seed
 * fields in the companion that onCreateDialog later reads. Those fields are shared by every
 * instance, so the latest newInstance call wins.
 */
package com.bellatia.customwidget

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.bellatia.util.MyLog

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    var activity:AppCompatActivity ? = null
    companion object{
        var onDateSetListner:OnDateSetListner?=null
        var year :Int ?= 1989
        var month: Int? = 0
        var day:Int? = 1
        var defaultDateFinal:String = ""

        /**
         * Splits the default on "/" as month, day and year, and stores the month zero-based, so
         * "03/05/…" seeds month index 2 and day 5. Fewer than three parts, or a part that is not a
         * number, makes this throw. An empty default keeps whatever values earlier calls or the
         * initial values left.
         */
        fun newInstance(onDateSetListener: OnDateSetListner,defaultDate:String=""): DatePickerFragment {
            defaultDateFinal = defaultDate
            if(!TextUtils.isEmpty(defaultDate)){
               val dateStr =  defaultDate.split("/")
               val mm = dateStr[0]
               val dd = dateStr[1]
               val yy = dateStr[2]
               initDefaultDay(dd.toInt())
               initDefaultMonth(mm.toInt()-1)
               initDefaultYear(yy.toInt())
            }
            onDateSetListner = onDateSetListener
            val args = Bundle()
            val fragment = DatePickerFragment()
            fragment.arguments = args
            return fragment
        }


        private fun initDefaultYear(initialYear:Int){
            year = initialYear
        }

        private fun initDefaultDay(initialDay: Int){
            day = initialDay
        }

        private fun initDefaultMonth(initialMonth: Int){
            month = initialMonth
        }
    }

    interface OnDateSetListner{
        fun onDateSet(date:String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, because any other context makes this cast throw.
        this.activity = context as AppCompatActivity
    }

    /**
     * The dialog is only built when onAttach has set activity, and the non-null assertion on
     * return depends on that.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog:DatePickerDialog?=null
        activity?.let {
          dialog =  DatePickerDialog(it, android.R.style.Theme_Holo_Light_Dialog,this,year!!, month!!, day!!)
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        return dialog!!
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The picker's month is still zero-based here, and this raw string is compared with the
        // stored default as it is.
        var date = "$month/$day/$year"
        MyLog.d("onDateSet= ${date}")
        if (date == defaultDateFinal){
            onDateSetListner?.onDateSet(defaultDateFinal)
        }
        else {
            // Otherwise the month becomes one-based and both parts are padded to two digits, so
            // month index 2 and day 5 give "03/05/" followed by the year.
            var month1 = (month + 1).toString()
            var day1 = day.toString()

            if (month1.length ==1 ){
                month1 = "0"+month1
            }

            if (day1.length ==1 ){
                day1 = "0"+day1
            }



            date = "$month1/$day1/$year"


            onDateSetListner?.onDateSet(date)
        }

        MyLog.d("onDateSet after manipulation= dob"+date)
    }

}
