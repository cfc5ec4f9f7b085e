/*
 * data is an Array, so the generated equals compares it by reference, not by contents.
 */
package com.bellatia.psp.responses

data class StudentSurveySubmitResponse(
    val message: String,
    val error: Boolean,
    val data: Array<String>
)
