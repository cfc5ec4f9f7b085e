/*
 * Collects app-wide values in one object: screen-name strings, PENDO_ field keys, build flavor
 * names, activity request, result and mode codes, preference key names and app store links.
 * Members mix const vals, plain vals and two vars. Only the four store URLs depend on runtime
 * state, reading the package name from Session.
 */
package com.bellatia.constants

import com.bellatia.dashboard.Session

object Constants {
    const val FA_GROUP_DETAIL_SCREEN = "Group detai screen"
    const val FA_CHANGE_PASSWORD_PSP = "Change Password PSP"
    const val FA_PROFILE_PSP = "Profile Parent Portal"

    val APP_ID = "com.bellatia"
    val CONSUMER_KEY = "YOUR_CONSUMER_KEY"
    val CONSUMER_SECRET = "YOUR_CONSUMER_SECRET"
    val CONSEQUENCE_ROSTERS = "consequenceRosters"

    // Pendo
    const val PENDO_FIRST_NAME = "first_name"
    const val PENDO_ID = "id"
    const val PENDO_EMAIL = "email"
    const val PENDO_CLEVER_DISTRICT_ID = "clever_district_Id"
    const val PENDO_SCHOOL_CLEVER_ID = "school_clever_Id"
    /**
     * Differs from PENDO_FIRST_NAME: "firstName" and "first_name" are separate keys, as are
     * PENDO_LASTNAME and PENDO_LAST_NAME.
     */
    const val PENDO_FIRSTNAME = "firstName"
    const val PENDO_LASTNAME = "lastName"
    const val PENDO_CREATED_ON = "created_on"
    const val PENDO_FULL_NAME = "full_name"
    const val PENDO_LAST_NAME = "last_name"
    const val PENDO_ROLE = "role"
    const val PENDO_SCHOOL_ID = "school_Id"
    const val PENDO_SCHOOL_EXTERNAL_ID = "school_external_Id"
    const val PENDO_ACCONT_TYPE = "account_type"
    const val PENDO_SCHOOL_ABBREV = "abbrev"
    const val PENDO_SCHOOL_NAME = "schoolName"
    const val pendoAppKey = "YOUR_PENDO_APP_KEY"
    const val PENDO_TIMEZONE = "timezone"
    const val PENDO_INSTALLATION_NAME = "installationName"
    const val FLAVOR_GOOGLE_PLAY = "googleplay"
    const val FLAVOR_AMAZON = "amazon"
    /**
     * The two UTF-16 escapes form one surrogate pair, so the string's length is 2 for a single
     * code point.
     */
    const val photoIconUniCode = "\uD83D\uDCF8"

    val REQUEST_CODE_LOCK = 11
    val REQUEST_CODE_NEW_PIN = 12
    val REQUEST_CODE_PROFILE = 13
    val REQUEST_CODE_REFERRAL = 15

    val REQUEST_CODE_CHAT_ACTIVITY = 23
    val REQUEST_CODE_MSG_LIST_ACTIVITY = 24
    val REQUEST_CODE_IMAGE_DETAIL_ACTIVITY = 25
    val REQUEST_CODE_ADD_MEMBER_TO_CHAT_GROUP_ACTIVITY = 26
    val REQUEST_CODE_GROUP_ADMIN_PANEL_ACTIVTY = 27
    val REQUEST_CODE_MAKE_CALL = 28
    /**
     * 14 is listed last but fills the gap between 13 and 15. Each request code has its own value,
     * so results can be told apart.
     */
    val REQUEST_CODE_ADD_BEHAVIOUR = 14

    /**
     * Differs from Activity.RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1), so it
     * can't be confused with a platform result.
     */
    val RESULT_CODE_SESSION_EXPIRED = -11
    val MODE_SECURE_PIN_CREATE = 1
    val MODE_SECURE_PIN_VERIFY = 2

    /**
     * Declared var, so any code can reassign these key names at runtime, changing which key later
     * reads and writes use.
     */
    var KEY_APP_VISIBILITY_STATE = "key_app_visibility_state"
    var KEY_SHALL_SHOW_BIOMATRIC = "key_shall_show_biomatric"

    /**
     * These are computed once, when Constants is first touched; if Session.getInstance() or its context
     * is null then, the package part becomes the text "null" and stays that way.
     */
    val GOOGLE_PLAY_STORE_URL = "market://details?id=" + Session.getInstance()?.getApplicationContext()?.packageName
    val AMAZON_APP_STORE_URL = "amzn://apps/android?s=" + Session.getInstance()?.getApplicationContext()?.packageName
    val GOOGLE_PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/details?id=" + Session.getInstance()?.getApplicationContext()?.packageName
    val AMAZON_APP_STORE_WEB_URL = "http://www.amazon.com/gp/mas/dl/android?s=" + Session.getInstance()?.getApplicationContext()?.packageName
}
