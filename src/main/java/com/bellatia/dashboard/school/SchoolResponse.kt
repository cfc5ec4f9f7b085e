/*
 * Holds a nullable list of School records as one response.
 */
package com.bellatia.dashboard.school

data class SchoolResponse(var schools: List<School>?)
