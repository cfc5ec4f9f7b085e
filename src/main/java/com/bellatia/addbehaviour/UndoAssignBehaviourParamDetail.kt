/*
 * Holds the fields of a behaviour undo request as a data class that Gson maps to JSON.
 */
package com.bellatia.addbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes undoOperationId under the key "id". request_type stays "undo" unless a
 * caller passes another value.
 */
data class UndoAssignBehaviourParamDetail(val domain: String,
                                          val session_token: String,
                                          val school: String,
                                          val students: String,
                                          @SerializedName("id")
                                          val undoOperationId: String,
                                          val request_type: String = "undo")
{

}
