/*
 * Runs a stepped activation flow in one fragment container, starting at Step1Fragment. The Next
 * button only posts true to the view model's actionClickLiveData. When the view model publishes a
 * fragment on replacableFragmentLiveData, the activity clears that click and fades in a new
 * instance of the matching step. The last step relabels the button "LOGIN".
 */
package com.bellatia.psp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bellatia.R
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.psp.fragments.Step1Fragment
import com.bellatia.psp.fragments.Step2Fragment
import com.bellatia.psp.fragments.Step3Fragment
import com.bellatia.psp.viewmodals.ActivateUserViewModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import kotlinx.android.synthetic.main.activity_activate_user.*

class ActivateUserActivity :  AppCompatActivity() {
    private val activateUserViewModal: ActivateUserViewModal by lazy {
        ViewModelProviders.of(this).get(ActivateUserViewModal::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate_user)
        setSupportActionBar(toolbarActivateUser)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // If the stored user type matches PARENTS text, ignoring case, the title is "Activate "
        // plus the family_member string; any other type follows "Activate " as stored.
        supportActionBar?.title ="Activate ${if(DataBaseUtil.getUserType()?.equals(UserTypeEnum.PARENTS.text,true)!!)Utility.getString(R.string.family_member)else DataBaseUtil.getUserType()}"
        replaceFragment(Step1Fragment.newInstance())
        FontUtil.setFontTungstenMedium(nextBtnActivateUser, FontUtil.getExtraLargeTextSize())


        nextBtnActivateUser?.let {
            it.setOnClickListener {
                // The button does not advance the flow itself; it only signals a press for
                // observers of actionClickLiveData.
                activateUserViewModal.actionClickLiveData.postValue(true)
            }
        }

        activateUserViewModal.replacableFragmentLiveData.observe(
            this,

            object : Observer<Fragment> {
                override fun onChanged(targetClass: Fragment?) {
                    MyLog.e("activateUserViewModal.getReplacableFragmentLiveData().observe")
                    // The click that finished the last step is spent, so the next step's fragment
                    // does not receive it again as a press of its own.
                    activateUserViewModal.actionClickLiveData.value = null

                    replaceFragment(targetClass!!)
                }
            })

    }




    private fun replaceFragment(classFragment: Fragment) {
        var fragment: Fragment

        MyLog.e("replaceFragment: ${classFragment::class.java.name}")

        // The passed fragment serves only for its type: a fresh instance is built, and any type
        // other than Step1Fragment or Step2Fragment falls through to Step3Fragment.
        when (classFragment) {
            is Step1Fragment -> {
                fragment = Step1Fragment.newInstance()
            }
            is Step2Fragment -> {
                fragment = Step2Fragment.newInstance()
            }
            else-> {
                fragment = Step3Fragment.newInstance()
                nextBtnActivateUser?.let {
                    it.text = "LOGIN"
                }
            }
        }

        // replace leaves one step in fragmentContainer, and no back-stack entry is added, so Back
        // does not return to an earlier step.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                android.R.animator.fade_in,             // enter
                android.R.animator.fade_out            // exit
            )
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }




    // Pairs each step with its number as text, e.g. STEP2 carries "2".
    enum class ACTIVATE_USER_ACTION(var stepCount: String) {
        STEP1("1"),

        STEP2("2"),

        STEP3("3")
    }

}
