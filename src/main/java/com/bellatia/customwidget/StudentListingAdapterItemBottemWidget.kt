/*
 * A LinearLayout that inflates the bottom part of a student listing item and can be shown or
 * hidden. Only the two-argument constructor used for XML inflates the layout.
 */
package com.bellatia.customwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bellatia.R

class StudentListingAdapterItemBottemWidget : LinearLayout {

    constructor(context: Context) : super(context)



    private var attrs: AttributeSet? = null
    private var mContext: Context? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
        this.attrs = attrs
        init()
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
    }


    private fun init() {

        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.student_listing_adapter_item_bottem_widget, this, true)
    }

    fun show(){
        this.visibility = VISIBLE
    }

    fun hide(){
        // GONE takes the widget out of layout entirely rather than leaving empty space behind.
        this.visibility = GONE
    }
}
