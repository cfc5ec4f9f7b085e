/*
 * A data class whose generated equals, hashCode and copy use only id, because date and
 * bheaviorList sit outside the constructor.
 */
package com.bellatia.psp.responses

import java.util.ArrayList

data class BehaviorData(
    var id: Int = 0
) {
    var date: String = ""
    var bheaviorList: ArrayList<BheaviorList>? = null
}
