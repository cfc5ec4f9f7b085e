/*
 * A LinearLayout wrapping a student RecyclerView and a shimmer placeholder, with methods to switch
 * between them while data loads. The layout is inflated in onFinishInflate, so it is added after
 * any children declared in XML.
 */
package com.bellatia.customwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.bellatia.R

class TeacherRoleDashBoardRecyclerWidget : LinearLayout {

    constructor(context: Context) : super(context)



    private var attrs: AttributeSet? = null
    private var mContext: Context? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Only stores the context here, because init is deferred until onFinishInflate.
        this.mContext = context
        this.attrs = attrs
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }


    private fun init() {
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                inflater.inflate(R.layout.teacher_role_dash_board_recycler_widget, this, true)
        // no item animator, so updated items don't blink
        findViewById<RecyclerView>(R.id.studentGrid).itemAnimator = null
    }

    fun showWidget(){
        this.visibility = View.VISIBLE
    }

    fun hideWidget(){
        this.visibility = View.GONE
    }

    fun showShimmer(){
        // The view is made visible before the animation starts, so the shimmer is seen from its
        // first frame.
        findViewById<ShimmerFrameLayout>(R.id.shimmerLayoutTeacherDashBoard).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmerLayoutTeacherDashBoard).startShimmerAnimation()
    }

    fun hideShimmer(){
        // The animation is stopped before the view is hidden, so no animation keeps running while
        // the view is gone.
        findViewById<ShimmerFrameLayout>(R.id.shimmerLayoutTeacherDashBoard).stopShimmerAnimation()
        findViewById<ShimmerFrameLayout>(R.id.shimmerLayoutTeacherDashBoard).visibility = View.GONE
    }

    fun showRecyclerWidget(){
       findViewById<RecyclerView>(R.id.studentGrid).visibility = View.VISIBLE
    }

    fun hideRecyclerWidget(){
        findViewById<RecyclerView>(R.id.studentGrid).visibility = View.GONE
    }
}
