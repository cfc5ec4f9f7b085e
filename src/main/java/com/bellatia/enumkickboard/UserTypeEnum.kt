/*
 * Six user roles and presence states, each with display text, which toString returns, and a
 * lowercase value.
 */
package com.bellatia.enumkickboard

enum class UserTypeEnum(val text: String, val value: String) {
    TEACHER("Teacher", "teacher"),
    PARENTS("Parent", "parent"),
    STUDENTS("Student", "student"),
    ONLINE("Online", "online"),
    OFFLINE("Offline", "offline"),
    AWAY("Away", "away");

    override fun toString(): String {
        return text
    }
}
