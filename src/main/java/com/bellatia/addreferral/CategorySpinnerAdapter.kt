package com.bellatia.addreferral

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.bellatia.dashboard.school.Behavior_

/**
 * Spinner of the referral categories, showing each description. Index 0 is the hint
 * (category_spinner_hint), shown in the hint colour; it carries the default referral id.
 */
class CategorySpinnerAdapter(context: Context, referrals: List<Behavior_>) :
        ArrayAdapter<Behavior_>(context, android.R.layout.simple_spinner_item, referrals) {

    private var textColors: ColorStateList? = null

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            showDescription(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            showDescription(super.getDropDownView(position, convertView, parent), position)

    private fun showDescription(view: View, position: Int): View {
        val textView = view as TextView
        textView.text = getItem(position)?.description
        // The first view comes fresh from the layout, so its colours are the default ones.
        if (textColors == null) textColors = textView.textColors
        textView.setTextColor(if (position == 0) textView.hintTextColors else textColors)
        return view
    }
}
