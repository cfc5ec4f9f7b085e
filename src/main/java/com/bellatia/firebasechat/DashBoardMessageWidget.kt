/*
 * A dashboard header widget that inflates dashboard_message_widget into itself and holds a chat
 * button and a message-count label. Its visibility on show and hide follows the build flavor and,
 * for one flavor, DataBaseUtil.canChatState. Callers set the count text and show, hide and animate
 * the label.
 */
package com.bellatia.firebasechat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView

import com.bellatia.BuildConfig
import com.bellatia.R
import com.bellatia.util.DataBaseUtil

class DashBoardMessageWidget : FrameLayout {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.dashboard_message_widget, this, true)
    }

    /**
     * Of the two named flavors, the first always hides the widget and the second shows it only
     * while canChatState is true; any other flavor leaves visibility unchanged.
     */
    fun show() {
        if (BuildConfig.FLAVOR == "amazon") {
            visibility = GONE

        } else if (BuildConfig.FLAVOR == "googleplay") {
            if (DataBaseUtil.canChatState) visibility = VISIBLE
            else visibility = GONE
        }
    }

    fun hide() {
        if(BuildConfig.FLAVOR == "amazon") {
            visibility = GONE
        } else if(BuildConfig.FLAVOR == "googleplay"){
            // INVISIBLE keeps the widget's layout space, unlike the GONE used by the other flavor.
            visibility = INVISIBLE
        }
    }

    fun enableDisableIcon(enable: Boolean){
        this.findViewById<AppCompatImageButton?>(R.id.chatHeaderBtnBaseActivity)?.isEnabled = enable
        // A disabled button is drawn at half opacity, and both calls do nothing if the button is
        // absent.
        this.findViewById<AppCompatImageButton?>(R.id.chatHeaderBtnBaseActivity)?.setAlpha(if (enable) 1f else 0.5f)
    }

    var msgText: String
        get() = findViewById<AppCompatTextView?>(R.id.msgCountView)?.text.toString()
        set(value) {
            findViewById<AppCompatTextView>(R.id.msgCountView).text = value
        }

    fun showHideMsgCountView(visibilityStatus: Int,context: Context){
        findViewById<AppCompatTextView>(R.id.msgCountView).visibility=visibilityStatus
        animateMsgCountView(context)
    }

    private fun animateMsgCountView(context: Context) {
        findViewById<AppCompatTextView?>(R.id.msgCountView)?. startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.zoom_in
            )
        )
    }

    fun getBtn() = this.findViewById<AppCompatImageButton>(R.id.chatHeaderBtnBaseActivity)
}
