/*
 * Pairs a question id and its text with a selected option that defaults to
 * StudentSurveyScale.DEFAULT's value.
 */
package com.bellatia.psp.responses

import com.bellatia.psp.survey.StudentSurveyActivity

data class Question(
    val id: Int, val question: String,
    var selectedOptionId: Int = StudentSurveyActivity.StudentSurveyScale.DEFAULT.value
)
