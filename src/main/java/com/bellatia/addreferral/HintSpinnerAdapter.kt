package com.bellatia.addreferral

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner adapter whose index 0 is a hint, shown in the hint colour; label gives each row's text.
 */
open class HintSpinnerAdapter<T>(context: Context, items: List<T>, private val label: (T?) -> CharSequence?) :
        ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {

    /**
     * The colours of an ordinary row, captured once. Rows that showed the hint are reset to these
     * colours when they are reused.
     */
    private var textColors: ColorStateList? = null

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            showRow(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            showRow(super.getDropDownView(position, convertView, parent), position)

    private fun showRow(view: View, position: Int): View {
        val textView = view as TextView
        textView.text = label(getItem(position))
        // The first view comes fresh from the layout, so its colours are the default ones.
        if (textColors == null) textColors = textView.textColors
        // Reused views keep their last colour, so every row sets its colour, not only row 0.
        textView.setTextColor(if (position == 0) textView.hintTextColors else textColors)
        return view
    }
}
