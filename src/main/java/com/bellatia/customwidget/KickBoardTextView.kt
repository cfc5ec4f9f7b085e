package com.bellatia.customwidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's text view, used in layouts; it behaves as a plain AppCompatTextView.
 */
class KickBoardTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
