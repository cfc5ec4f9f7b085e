/*
 * Adds a gap after each row except the last and paints the divider in it. getItemOffsets reserves
 * the drawable's intrinsic height (in a vertical list) or width (otherwise) below or to the right
 * of the row, and onDraw draws the drawable over exactly that gap for every visible child. Both
 * skip the last adapter position and views that are no longer in the adapter, so the gaps and the
 * drawing always line up.
 */
package com.bellatia.chat_sdk_21.ui.decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given divider drawable between the rows of a list (after every row but the last).
 * orientation is RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0); without a drawable
 * nothing is drawn.
 */
class ItemDecoration(context: Context?, private val orientation: Int, private val divider: Drawable?) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // For example, with 4 items, positions 0 to 2 get a gap and position 3 gets none; views
        // leaving the adapter get none either.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.setEmpty()
            return
        }
        if (orientation == RecyclerView.VERTICAL) {
            // A drawable without an intrinsic size reports -1, which is raised to 0, so such a
            // divider takes no space.
            outRect.set(0, 0, 0, d.intrinsicHeight.coerceAtLeast(0))
        } else {
            outRect.set(0, 0, d.intrinsicWidth.coerceAtLeast(0), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            // Every child of a RecyclerView carries RecyclerView.LayoutParams, so this cast holds.
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == RecyclerView.VERTICAL) {
                // The translation is added so the divider follows rows while they animate.
                val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                // The divider spans the list's width inside its left and right padding.
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight,
                    top + d.intrinsicHeight.coerceAtLeast(0))
            } else {
                // In a horizontal list the divider starts at the row's right edge plus its margin
                // and spans the height inside the padding.
                val left = child.right + params.rightMargin + Math.round(child.translationX)
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth.coerceAtLeast(0),
                    parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
