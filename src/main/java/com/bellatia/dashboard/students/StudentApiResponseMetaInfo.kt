/*
 * Holds an id plus total and current page counts, each defaulting to zero.
 */
package com.bellatia.dashboard.students

data class StudentApiResponseMetaInfo(
        var id: Int = 0,
        var totalPage: Int = 0,
        var currentPage: Int = 0)
