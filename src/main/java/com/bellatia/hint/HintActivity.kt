/*
 * Shows a three-page swipeable introduction whose pages are PlaceholderFragment instances, filled
 * from resource arrays by page index. A page listener moves the RadioGroup indicator for pages 0
 * and 1, and on page 2 swaps the indicator for a launch button. Tapping that button stores false
 * through DataBaseUtil.saveShouldShowHint, opens the home activity and finishes this one.
 */
package com.bellatia.hint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bellatia.R
import com.bellatia.dashboard.BaseActivity
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.FontUtil
import com.bellatia.util.NavigationUtil

class HintActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hint)
        setFonts()
        // Both animations are loaded once and reused by every page change in the listener below.
        val animationFadeIn: Animation = AnimationUtils.loadAnimation(this, R.anim.fadein)
        val animationFadeOut: Animation = AnimationUtils.loadAnimation(this, R.anim.fadeout)

        val sectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val viewPager: ViewPager = findViewById(R.id.container)
        viewPager.adapter = sectionsPagerAdapter
        findViewById<ViewPager>(R.id.container).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // ViewPager calls this only when the selected page changes, not for the first page
            // shown, so page 0's initial indicator and button state comes from the layout.
            override fun onPageSelected(position: Int) {
                // The indicator is shown and faded in on every selection, and case 2 then hides it
                // again.
                findViewById<RadioGroup>(R.id.radiogroup).visibility = View.VISIBLE
                findViewById<RadioGroup>(R.id.radiogroup).startAnimation(animationFadeIn)
                // Positions run from 0 to 2 because getCount returns 3.
                when (position) {
                    0 -> {
                        findViewById<RadioGroup>(R.id.radiogroup)?.check(R.id.radioButton)
                        findViewById<AppCompatButton>(R.id.btn_launch_dashboard).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<RadioGroup>(R.id.radiogroup).check(R.id.radioButton2)
                        findViewById<AppCompatButton>(R.id.btn_launch_dashboard).visibility = View.GONE
                    }
                    // The last page replaces the indicator with the launch button and fades the
                    // button in.
                    2 -> {
                        findViewById<RadioGroup>(R.id.radiogroup).visibility = View.GONE
                        findViewById<AppCompatButton>(R.id.btn_launch_dashboard).visibility = View.VISIBLE
                        findViewById<AppCompatButton>(R.id.btn_launch_dashboard).startAnimation(animationFadeIn)
                        findViewById<RadioGroup>(R.id.radiogroup).startAnimation(animationFadeOut)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        findViewById<AppCompatButton>(R.id.btn_launch_dashboard)?.setOnClickListener {
            DataBaseUtil.saveShouldShowHint(this, false)
            NavigationUtil.openHomeActivity(this, false)
            // finish removes the hint from the back stack, so pressing back on the home screen
            // does not return here.
            finish()
        }
    }

    override fun setFonts() {
        FontUtil.setFontTungstenMedium(findViewById(R.id.btn_launch_dashboard), FontUtil.getExtraLargeTextSize())
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    class PlaceholderFragment : Fragment() {

        /**
         * Page index from 0 to 2, read from the arguments in onCreate and used to pick entries
         * from the hint resource arrays.
         */
        private var index: Int = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // This throws if the fragment was built without newInstance. Arguments survive
            // recreation by the framework, so the index is restored too.
            index = arguments!!.getInt(ARG_SECTION_NUMBER)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_hint, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The typed array is read for one resource id and then recycled at once, since a
            // TypedArray must be released after use. -1 is the default if the entry holds no
            // resource.
            val images = resources.obtainTypedArray(R.array.hint_header_image_array)
            requireView().findViewById<AppCompatImageView>(R.id.img_header).setImageResource(
                images.getResourceId(index, -1)
            )
            images.recycle()
            FontUtil.setFontTungstenMedium(requireView().findViewById(R.id.txt_header), FontUtil.getXExtraLargeTextSize())
            FontUtil.setFontMontserratLight(requireView().findViewById(R.id.txt_message), FontUtil.getSmallTextSize())
            // The header and message arrays are indexed by page, so each needs at least three
            // entries or this throws.
            requireView().findViewById<AppCompatTextView>(R.id.txt_header).text = resources.getStringArray(R.array.hint_header_text_array)[index]
            requireView().findViewById<AppCompatTextView>(R.id.txt_message).text = resources.getStringArray(R.array.hint_message_array)[index]
        }

        companion object {
            /**
             * The fragment argument representing the section number for a fragment.
             */
            private var ARG_SECTION_NUMBER = "section_number"

            /**
             * Stores the page number in the arguments Bundle rather than in a constructor
             * parameter, so the value is kept when the framework recreates the fragment.
             */
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                return PlaceholderFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_SECTION_NUMBER, sectionNumber)
                    }
                }
            }
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only for pages it has not yet created, because created
         * fragments are kept by the fragment manager.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment.
            return PlaceholderFragment.newInstance(position)
        }

        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }
    }
}
