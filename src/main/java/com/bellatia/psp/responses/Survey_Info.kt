/*
 * Holds a survey's start and end dates, kept as strings, and its list of questions.
 */
package com.bellatia.psp.responses

data class Survey_Info (
    val start_date:String,

    val end_date:String,

    val data:List<Question>

)
