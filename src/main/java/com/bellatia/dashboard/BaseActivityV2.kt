package com.bellatia.dashboard

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bellatia.R
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.firebasechat.ChatActivity
import com.bellatia.firebasechat.DashBoardMessageWidget
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.NavigationUtil

/**
 * Base of the screens with the shared toolbar (toolbarV2): its title, the left and right header
 * buttons that open the drawers, and the chat widget. Subclasses set their layout in setContent,
 * which runs inside onCreate, so their views exist right after super.onCreate.
 */
abstract class BaseActivityV2 : SecurityActivity() {

    var actionBarDrawerToggle: ActionBarDrawerToggle? = null
    var actionBarDrawerToggleRight: ActionBarDrawerToggle? = null

    abstract fun setContent()

    abstract fun getToolBarTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: setUpToolbar looks up views in the layout that setContent sets.
        setContent()
        setUpToolbar()
    }

    private fun setUpToolbar() {
        // A layout without toolbarV2 keeps whatever action bar the theme gives.
        val toolbar = findViewById<Toolbar?>(R.id.toolbarV2)
        // The toolbar becomes the action bar, so fragment menus show in it; a theme that already
        // has an action bar keeps its own.
        if (toolbar != null && supportActionBar == null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // A layout without the title view gets no title here.
        findViewById<TextView?>(R.id.txt_profile_screen_title_v2)?.text = getToolBarTitle()

        // The chat button opens the conversation list, except on that screen itself
        if (this !is ChatActivity) {
            // isParent is true only when the stored user type equals PARENTS.text.
            findViewById<DashBoardMessageWidget?>(R.id.dashBoardMessageWidget)?.getBtn()?.setOnClickListener {
                NavigationUtil.openChatActivity(this, false, isParent = DataBaseUtil.getUserType() == UserTypeEnum.PARENTS.text)
            }
        }
    }

    /**
     * The drawer at the start edge, opened and closed by the left header button.
     */
    fun initLeftDrawer(drawer: DrawerLayout) {
        // 0: the toggles give no spoken description of the drawer state
        actionBarDrawerToggle = ActionBarDrawerToggle(this, drawer, 0, 0)
        // Registering the toggle keeps its state in step with the drawer.
        drawer.addDrawerListener(actionBarDrawerToggle!!)
        // Without this header button, the drawer opens only by a swipe or from code.
        findViewById<View?>(R.id.leftHeaderBtnV2)?.setOnClickListener {
            toggleDrawer(drawer, GravityCompat.START)
        }
    }

    /**
     * The drawer at the end edge, opened and closed by the setting header button.
     */
    fun initRightDrawer(drawer: DrawerLayout) {
        actionBarDrawerToggleRight = ActionBarDrawerToggle(this, drawer, 0, 0)
        drawer.addDrawerListener(actionBarDrawerToggleRight!!)
        findViewById<View?>(R.id.settingHeaderBtnV2)?.setOnClickListener {
            toggleDrawer(drawer, GravityCompat.END)
        }
    }

    private fun toggleDrawer(drawer: DrawerLayout, gravity: Int) {
        // Only the given edge is checked, so the other drawer may stay open.
        if (drawer.isDrawerOpen(gravity)) {
            drawer.closeDrawer(gravity)
        } else {
            drawer.openDrawer(gravity)
        }
    }
}
