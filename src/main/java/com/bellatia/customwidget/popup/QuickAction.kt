package com.bellatia.customwidget.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * A pop-up that drops down from an anchor view and holds the action views added to it, stacked
 * vertically for orientation VERTICAL (1) and side by side otherwise. A touch outside closes it.
 */
class QuickAction(private val context: Context?, orientation: Int) {

    private val container = LinearLayout(context).apply {
        // Any value but VERTICAL (1), e.g. 5, lays the items out horizontally.
        this.orientation = if (orientation == VERTICAL) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    }
    /**
     * The focusable flag lets the window take focus, so the back key closes it.
     */
    private val popupWindow = PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        // A background is needed for a touch outside to close the window
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }
    /**
     * 0 means no animation.
     */
    private var animResId = 0

    fun addActionItem(view: View) {
        // A view can have one parent only, so it leaves an earlier container first
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }

    /**
     * animResId is an animation resource, played on the content each time the pop-up shows.
     */
    fun setAnimStyle(animResId: Int) {
        this.animResId = animResId
    }

    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
        // The animation starts after the window shows, and only with a context and a non-zero
        // resource.
        if (animResId != 0 && context != null) {
            container.startAnimation(AnimationUtils.loadAnimation(context, animResId))
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
