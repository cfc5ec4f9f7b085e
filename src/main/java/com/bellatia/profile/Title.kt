package com.bellatia.profile

/**
 * A section title row of the profile list, e.g. "NOTIFICATIONS" or "BEHAVIORS".
 */
data class Title(var title: String)
