package com.bellatia.dashboard.students

import java.io.Serializable

/**
 * Behaviour counts of one period (week, month or year) in a student profile, read from the
 * *PositivityRatio objects. A count missing from the JSON stays null.
 */
class Behavior : Serializable {
    /**
     * Null, not 0, when the JSON lacks the count; check before doing arithmetic.
     */
    var positiveCount: Int? = null
    var negativeCount: Int? = null
    var neutralCount: Int? = null
}
