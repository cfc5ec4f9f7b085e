package com.bellatia.psp

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.bellatia.R
import com.bellatia.dashboard.BaseActivityV2

class StudentBehaviourListingActivity : BaseActivityV2() {
  /**
   * Set the content view of the current activity
   */
  override fun setContent() {
    setContentView(R.layout.activity_student_behaviour_listing)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  /**
   * Create options menu
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // Inflate the menu; this adds items to the action bar if it is present.
    menuInflater.inflate(R.menu.menu_for_parent, menu)
    // Returning false keeps the inflated menu from being shown, so no menu items ever appear on
    // this screen.
    return false
  }

  /**
   * Controls what happen on tap on menu items
   */
  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // No menu item is handled yet, but returning true reports every tap as consumed.
    when (item?.itemId) {

    }


    return true
  }

  override fun getToolBarTitle(): String {
    // The toolbar title is fixed text, whichever student is shown.
    return "Robin's Data"
  }
}
