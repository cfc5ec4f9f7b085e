/*
 * Identifies which operation a TaskStatus reports on through its taskId.
 */
package com.bellatia.network

enum class Task {
    LOGINPSP,
    UNDO_ASSIGN_BEHAVIOUR
}
