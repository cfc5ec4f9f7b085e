/*
 * Pairs a student id with a merit value in one object.
 */
package com.bellatia.dashboard.school

data class UpdateStudentInfo(var meritValue: Int, var id: String)
