package com.bellatia.util

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider on the right and bottom edge of every item, so a grid gets lines between its
 * cells in both directions. A null divider draws nothing and adds no space.
 */
class DividerItemDecoration(private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // Negative intrinsic sizes, such as the -1 of a ColorDrawable, count as 0, so such a
        // divider adds no space.
        outRect.set(0, 0, divider.intrinsicWidth.coerceAtLeast(0), divider.intrinsicHeight.coerceAtLeast(0))
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val width = divider.intrinsicWidth.coerceAtLeast(0)
        val height = divider.intrinsicHeight.coerceAtLeast(0)
        // Only attached children are drawn; the offsets leave room to the right of and below each
        // item, and the lines fall in that room.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Margins are included, e.g. right 100 plus rightMargin 8 with a 2 px divider draws
            // the right line from x 108 to 110.
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin
            val top = child.top - params.topMargin
            val bottom = child.bottom + params.bottomMargin
            // below the item, including the corner under its right edge
            divider.setBounds(left, bottom, right + width, bottom + height)
            divider.draw(canvas)
            // right of the item
            divider.setBounds(right, top, right + width, bottom)
            divider.draw(canvas)
        }
    }
}
