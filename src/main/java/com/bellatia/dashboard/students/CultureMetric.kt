package com.bellatia.dashboard.students

import java.io.Serializable

/**
 * A student's culture total: type is "merit" or "dollar", description the unit shown before a
 * dollar value ("$"). value and color are plain ints, so a metric read from JSON without them
 * holds 0. Stored in the Student table as the culture* columns.
 */
class CultureMetric : Serializable {
    /**
     * Null when the JSON has no type, so it matches neither merit nor dollar.
     */
    var type: String? = null
    var description: String? = null
    var value: Int = 0
    var color: Int = 0
}
