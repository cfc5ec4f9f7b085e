/*
 * Serializable pairing of AddedBehaviourInfo with an AddBehaviorResponse that starts null.
 */
package com.bellatia.addbehaviour

import java.io.Serializable

data class DTOAddbehavior(
    var addedBehaviourInfoDetail: AddedBehaviourInfo,
    var addBehaviorResponse: AddBehaviorResponse? = null
) : Serializable {
}
