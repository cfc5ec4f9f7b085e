/*
 * Displays a row of ribbon images, one per colour name, inside an inflated layout whose first
 * child is a LinearLayout of AppCompatImageViews. setupRibbonView fills slots in list order and
 * hides the unused ones. Bitmaps come from Utility.getRibbon and are cached in a companion map
 * that every instance shares. Only the two- and three-argument constructors inflate the layout.
 */
package com.bellatia.customwidget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bellatia.R
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import java.util.Locale

class RibbenWidgetTeacherRole : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.ribben_widget, this, true)
        // An empty list makes setupRibbonView hide every slot, so a new widget starts with no
        // ribbons shown.
        val dummyColor = ArrayList<String>()
        setupRibbonView(dummyColor)
    }

    fun showWidget() {
        visibility = View.VISIBLE
    }

    fun hideWidget() {
        visibility = View.GONE
    }

    fun setupRibbonView(listRibbonColor: List<String>?) {

        // A null list leaves the current ribbons unchanged, while an empty list hides them all.
        if (listRibbonColor == null) return
        MyLog.d("ColorList", "Size->" + listRibbonColor.size + " childCount->" + childCount)
        val parentLayout = this.getChildAt(0)
        if (parentLayout is LinearLayout) {
            parentLayout.also { mainLayout ->
                if (listRibbonColor.isEmpty()) {
                    for (i in 0 until mainLayout.childCount) {
                        mainLayout.getChildAt(i).visibility = INVISIBLE
                    }
                    return
                }
                // This local counter shadows the view's own childCount property, so the layout's
                // count is read explicitly through mainLayout.
                var childCount = 0
                listRibbonColor.forEach {
                    if (mainLayout.childCount > childCount) {
                        (mainLayout.getChildAt(childCount) as AppCompatImageView).also { ribbonView ->
                            ribbonView.setImageBitmap(
                                    getRibbonBitmap(it.lowercase(Locale.getDefault()))
                            )
                            ribbonView.visibility = View.VISIBLE
                        }
                        childCount++
                    } else {
                        // When there are more colours than slots, the extra colours are dropped.
                        // The hiding step below is not needed then, because every slot is in use.
                        return
                    }

                }

                // With 5 slots and 2 colours, slots 0 and 1 show ribbons and slots 2 to 4 are made
                // invisible.
                if (mainLayout.childCount > listRibbonColor.size) {
                    for (i in listRibbonColor.size until mainLayout.childCount) {
                        mainLayout.getChildAt(i).visibility = INVISIBLE
                    }
                }
            }

        }

    }

    private fun getRibbonBitmap(colorValue: String): Bitmap {

        // The colour is lowercased before lookup, so "Red" and "red" share one cached bitmap.
        // Nothing shown ever removes entries from the cache.
        return ribbonMap[colorValue] ?: Utility.getRibbon(colorValue).also {
            ribbonMap[colorValue] = it
        }
    }


    companion object {
        private val ribbonMap = mutableMapOf<String, Bitmap>()
    }
}
