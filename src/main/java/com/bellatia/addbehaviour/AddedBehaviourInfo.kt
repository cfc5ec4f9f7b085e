/*
 * Serializable record of school, studentId and undoOperationId, plus two descriptions that default
 * to empty and can change.
 */
package com.bellatia.addbehaviour

import java.io.Serializable

data class AddedBehaviourInfo(
    val school: String,
    val studentId: String,
    val undoOperationId: String,
    var studentDescription: String = "",
    var behaviourDescription: String = ""
) : Serializable {
}
