/*
 * Base for screens that get the behaviour of SecurityActivity and must supply their own font setup
 * through setFonts.
 */
package com.bellatia.dashboard

import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.TextView
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.FontUtil

abstract class BaseActivity : SecurityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    protected abstract fun setFonts()

    fun setTitle(title: String, screen_title: TextView) {
        val vto = screen_title.getViewTreeObserver()
        // The listener stays attached and runs after every layout pass. Only when the title's last
        // line is ellipsized does it switch to the medium text size and set the title again, so a
        // title that fits keeps its size.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout = screen_title.layout
                if (layout != null) {
                    val lines = layout.lineCount
                    if (lines > 0) {
                        val ellipsisCount = layout.getEllipsisCount(lines - 1)
                        if (ellipsisCount > 0) {
                            screen_title?.textSize = FontUtil.getMediumTextSize()
                            screen_title?.text = title
                        }
                    }
                }
            }
        })
    }

}
