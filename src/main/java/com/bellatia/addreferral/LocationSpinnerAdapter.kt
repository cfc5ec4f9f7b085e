package com.bellatia.addreferral

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner of the school's referral locations. Index 0 is the hint string (location_spinner_hint),
 * shown in the hint colour; ReferralFragment rejects it on submit.
 */
class LocationSpinnerAdapter(context: Context, locations: List<String>) :
        ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, locations) {

    private var textColors: ColorStateList? = null

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            showHint(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            showHint(super.getDropDownView(position, convertView, parent), position)

    private fun showHint(view: View, position: Int): View {
        val textView = view as TextView
        // The first view comes fresh from the layout, so its colours are the default ones.
        if (textColors == null) textColors = textView.textColors
        textView.setTextColor(if (position == 0) textView.hintTextColors else textColors)
        return view
    }
}
