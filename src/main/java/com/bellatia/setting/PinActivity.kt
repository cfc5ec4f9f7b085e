/*
 * Collects a four-digit PIN from an on-screen keypad, in a mode read from the launch bundle. In
 * create mode the user enters the PIN twice. A matching second entry is saved through DataBaseUtil
 * and the activity finishes with RESULT_OK, while a mismatch shakes the layout and restarts from
 * the first entry. In any other mode each full entry is compared with the PIN loaded from
 * DataBaseUtil in onCreate. Keypad taps reach createPin or deletePin through onClick; both edit
 * the shared userInputPin buffer and then refresh the delete icon and the four dot indicators, and
 * cancel returns RESULT_CANCELED to the caller.
 */
package com.bellatia.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bellatia.R
import com.bellatia.constants.Constants
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility

class PinActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Taken from the "bundle_mode_pin_screen" extra and left at 0 when the intent has no extras;
     * it is compared with Constants.MODE_SECURE_PIN_CREATE and MODE_SECURE_PIN_VERIFY throughout.
     */
    private var launchMode: Int = 0
    /**
     * Digits typed so far, built in onCreate and cleared after every four-digit attempt, so
     * between taps its length stays between 0 and 4.
     */
    private var userInputPin: StringBuilder? = null
    /**
     * In create mode this holds the first entry while the user confirms it; otherwise it holds the
     * stored PIN loaded in onCreate.
     */
    private var pin: String? = null
    /**
     * Set only in create mode between the first entry and the confirming one; it decides whether a
     * full entry is kept or compared.
     */
    private var confirmingNow: Boolean = false

    /**
     * This will launch pin screen
     * @param savedInstanceState :Saved Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pin)
        val bundle = intent.extras
        if (bundle != null) {
            launchMode = bundle.getInt("bundle_mode_pin_screen")
        }
        MyLog.e("PinActivity: onCreate")

        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_0),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_1),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_2),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_3),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_4),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_5),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_6),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_7),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_8),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_cancel),
                FontUtil.largeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatTextView>(R.id.txt_9),
                FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenBook(findViewById<AppCompatImageView>(R.id.img_header),
                FontUtil.xExtraLargeTextSize)

        // The buffer must exist before the listeners are attached, because every tap path
        // dereferences it with !!.
        userInputPin = StringBuilder("")
        if (launchMode == Constants.MODE_SECURE_PIN_CREATE) {
            findViewById<AppCompatImageView>(R.id.img_header)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_header)?.text = "Create your secure PIN"
        } else {
            findViewById<AppCompatImageView>(R.id.img_header)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txt_header)?.text = "Confirm your secure PIN"
            // Read once here, so verification compares against this copy for the life of the
            // activity.
            pin = DataBaseUtil.getSecurityPin(this)
        }

        changeDeleteButtonColor()

        // Listeners are attached last, so no tap can arrive before the mode, the stored PIN and
        // the buffer are set.
        setClickListener()
    }

    /**
     * This will set onClickListener for all pin numbers
     */
    private fun setClickListener() {
        findViewById<AppCompatTextView>(R.id.txt_0)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_1)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_2)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_3)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_4)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_5)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_6)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_7)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_8)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_9)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_cancel)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.txt_9)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.layout_delete)?.setOnClickListener(this)
    }

    /**
     * This will change delete button color.
     */
    private fun changeDeleteButtonColor() {
        // The platform delete drawable is turned into a bitmap so that Utility.changeImageColor
        // can recolor it before it is shown.
        var deleteButton = Utility.convertDrawableToBitmap(ContextCompat.getDrawable(this,
                android.R.drawable.ic_input_delete))
        //The below will change the color of delete button.
        deleteButton = Utility.changeImageColor(deleteButton,
                ContextCompat.getColor(this, R.color.gray_concrete_dark))
        findViewById<ImageView>(R.id.img_delete)?.setImageBitmap(deleteButton)
    }

    /**
     * This will perform back press
     */
    override fun onBackPressed() {
        // Back closes the screen only in create mode; in any other mode it is ignored, leaving a
        // correct PIN or the cancel key as the ways out.
        if (launchMode == Constants.MODE_SECURE_PIN_CREATE) {
            super.onBackPressed()
        }
    }

    /**
     * This will delete entered pin
     */
    private fun deletePin() {
        // With an empty buffer there is nothing to remove, so the icon and the dots are left as
        // they are.
        if (userInputPin != null && userInputPin!!.isEmpty()) {
            return
        }

        userInputPin?.deleteCharAt(userInputPin!!.length - 1)

        manageDeleteButtonVisibility()

        // Redraws the dots for the shorter buffer, e.g. three digits minus one leaves two filled.
        changeBgColor(userInputPin!!.length)
    }

    /**
     * This will create pin by user or authenticate or confirm PIN for user.
     * @param userInput :Input string
     */
    private fun createPin(userInput: CharSequence) {
        // Each key passes its own label, so one tap appends one digit.
        userInputPin?.append(userInput)

        manageDeleteButtonVisibility()

        // Only the fourth digit triggers a decision; after taps 1, 2, 3 the length is 3 and only
        // the dots change at the end.
        if (userInputPin!!.length > 3) {
            if (launchMode == Constants.MODE_SECURE_PIN_CREATE) {
                if (confirmingNow) {
                    // Compares the confirming entry with the first one: "1234" then "1234" is
                    // saved, while "1234" then "1243" goes to the mismatch branch.
                    if (pin == userInputPin?.toString()) {
                        //SUCCESS, PIN IS CONFIRMED
                        DataBaseUtil.saveSecurityPin(this, pin!!)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        //FAILED, PIN DID NOT MATCH
                        Utility.shakeView(findViewById<LinearLayout>(R.id.layout_pin))
                        // The header text is reset and confirmingNow is cleared, so the next four
                        // digits are taken as a fresh first entry rather than a confirmation.
                        findViewById<AppCompatTextView>(R.id.txt_header)?.text = "Create your 4-digit PIN"
                        userInputPin?.setLength(0)
                        confirmingNow = false
                        manageDeleteButtonVisibility()
                    }
                } else {
                    //FIRST TIME PIN CREATION
                    pin = userInputPin?.toString()
                    userInputPin?.setLength(0)
                    findViewById<AppCompatTextView>(R.id.txt_header)!!.text = "Confirm your secure PIN"
                    confirmingNow = true
                    manageDeleteButtonVisibility()
                }
            } else {
                // In verify mode the full entry is checked against the PIN loaded in onCreate.
                if (pin == userInputPin?.toString()) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // A wrong entry shakes the keypad and clears the buffer, so the user can try
                    // again straight away.
                    Utility.shakeView(findViewById<LinearLayout>(R.id.layout_pin)!!)
                    userInputPin?.setLength(0)
                    changeBgColor(userInputPin!!.length)
                }
                manageDeleteButtonVisibility()
            }
        }

        // Runs after every tap, so after a reset the dots show 0, and with 1 to 3 digits that many
        // dots are filled.
        changeBgColor(userInputPin!!.length)
    }

    /**
     * This will manage delete button visibility based on user pin length
     */
    private fun manageDeleteButtonVisibility() {
        // The delete icon shows only when there is a digit to remove; INVISIBLE keeps its space in
        // the layout, so the keypad does not shift.
        findViewById<ImageView>(R.id.img_delete)?.visibility =
                if (userInputPin!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * This will change background color and pin created by user.
     * @param pinLength :User pin length.
     */
    private fun changeBgColor(pinLength: Int) {
        // Fills the first pinLength dots and empties the rest, e.g. 2 fills txt_pin1 and txt_pin2;
        // a length outside 0 to 4 leaves the dots unchanged.
        when (pinLength) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.txt_pin1).setBackgroundResource(R.drawable.pin_circle_bg)
                findViewById<AppCompatTextView>(R.id.txt_pin2).setBackgroundResource(R.drawable.pin_circle_bg)
                findViewById<AppCompatTextView>(R.id.txt_pin3).setBackgroundResource(R.drawable.pin_circle_bg)
                findViewById<AppCompatTextView>(R.id.txt_pin4).setBackgroundResource(R.drawable.pin_circle_bg)
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.txt_pin1).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin2).setBackgroundResource(R.drawable.pin_circle_bg)
                findViewById<AppCompatTextView>(R.id.txt_pin3).setBackgroundResource(R.drawable.pin_circle_bg)
                findViewById<AppCompatTextView>(R.id.txt_pin4).setBackgroundResource(R.drawable.pin_circle_bg)
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.txt_pin1).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin2).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin3).setBackgroundResource(R.drawable.pin_circle_bg)
                findViewById<AppCompatTextView>(R.id.txt_pin4).setBackgroundResource(R.drawable.pin_circle_bg)
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.txt_pin1).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin2).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin3).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin4).setBackgroundResource(R.drawable.pin_circle_bg)
            }
            4 -> {
                findViewById<AppCompatTextView>(R.id.txt_pin1).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin2).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin3).setBackgroundResource(R.drawable.pin_circle_bg_filled)
                findViewById<AppCompatTextView>(R.id.txt_pin4).setBackgroundResource(R.drawable.pin_circle_bg_filled)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        // Dispatches by view id; a digit key passes its own text, so the label on each key is the
        // digit that gets appended.
        when (v?.id) {
            R.id.txt_0,
            R.id.txt_1,
            R.id.txt_2,
            R.id.txt_3,
            R.id.txt_4,
            R.id.txt_5,
            R.id.txt_6,
            R.id.txt_7,
            R.id.txt_8,
            R.id.txt_9 -> createPin((v as TextView).text)

            // The click is taken on the surrounding frame, so it still reaches deletePin while the
            // icon is hidden, and deletePin then returns early on an empty buffer.
            R.id.layout_delete -> deletePin()

            R.id.txt_cancel -> {
                // Cancel finishes with RESULT_CANCELED in create or verify mode; with any other
                // launchMode value the tap does nothing.
                if (launchMode == Constants.MODE_SECURE_PIN_CREATE) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                } else if (launchMode == Constants.MODE_SECURE_PIN_VERIFY) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }
}
