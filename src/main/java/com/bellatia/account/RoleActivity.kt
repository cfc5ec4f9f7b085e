/*
 * Shows a role picker. The Next button reads which radio button is checked, saves the matching
 * UserTypeEnum through DataBaseUtil, then opens the login screen. Fonts are applied in onCreate
 * right after the layout is set, because every view they style is looked up by id. showAlertDialog
 * builds a dialog whose positive button opens WebServiceUtil.PARENT_PORTAL_URL in an external
 * viewer.
 */
package com.bellatia.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.bellatia.R
import com.bellatia.dashboard.BaseActivity
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.network.WebServiceUtil
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.NavigationUtil

class RoleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role)
        // This must stay after setContentView, since the findViewById lookups in setFonts only
        // find views once the layout is inflated.
        setFonts()
        (findViewById<AppCompatTextView>(R.id.btnNext)).setOnClickListener(View.OnClickListener {
            nextScreen()
        }
        )
    }

    fun nextScreen() {
        // checkedRadioButtonId is -1 when no option is checked, which falls through to the else
        // branch, so tapping Next then does nothing.
        when (findViewById<RadioGroup>(R.id.rg_role).checkedRadioButtonId) {
            R.id.rb_student -> {
                // Each branch saves the role first and then launches login with the same false
                // flag. Only the stored user type differs between the three roles.
                DataBaseUtil.saveUserType(UserTypeEnum.STUDENTS)
                NavigationUtil.launchLoginScreen(this, false)
            }
            R.id.rb_parent -> {
                DataBaseUtil.saveUserType(UserTypeEnum.PARENTS)
                NavigationUtil.launchLoginScreen(this, false)
            }

            R.id.rb_teacher -> {
                DataBaseUtil.saveUserType(UserTypeEnum.TEACHER)
                NavigationUtil.launchLoginScreen(this, false)
            }

            else -> {
//                Do Nothing
            }
        }
    }

    private fun showAlertDialog() {
        DialogUtils.showDialog(this,
            "Students and parents access Kickboard via the web.",
            null,
            "Let's go!",
            "Cancel",
            object : BaseDialogListener {
                override fun onPositiveButtonPressed(customObject: Any?) {
                    // ACTION_VIEW with the parsed portal URI lets the system pick an installed app
                    // able to open that address.
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(WebServiceUtil.PARENT_PORTAL_URL))
                    startActivity(browserIntent)

                }

                // The Cancel button runs no extra code here.
                override fun onNegativeButtonPressed() {
                }
            })
    }

    /**
     * The three role buttons and Next get extraLargeTextSize, while the userType heading gets the
     * larger xExtraLargeTextSize.
     */
    override fun setFonts() {
        FontUtil.setFontTungstenMedium(findViewById<AppCompatRadioButton>(R.id.rb_teacher),
            FontUtil.extraLargeTextSize)
        FontUtil.setFontTungstenMedium(findViewById<AppCompatRadioButton>(R.id.rb_parent),
            FontUtil.extraLargeTextSize)
        FontUtil.setFontTungstenMedium(findViewById<AppCompatRadioButton>(R.id.rb_student),
            FontUtil.extraLargeTextSize)
        FontUtil.setFontTungstenMedium(findViewById<AppCompatTextView>(R.id.btnNext),
            FontUtil.extraLargeTextSize)
        FontUtil.setFontTungstenMedium(findViewById<AppCompatTextView>(R.id.userType),
            FontUtil.xExtraLargeTextSize)
    }
}
