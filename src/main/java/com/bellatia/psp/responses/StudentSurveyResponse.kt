/*
 * Holds a non-null Survey_Info payload, an error flag and an optional message.
 */
package com.bellatia.psp.responses

data class StudentSurveyResponse(
    val data: Survey_Info,
    val error: Boolean,
    val message: String?
)
