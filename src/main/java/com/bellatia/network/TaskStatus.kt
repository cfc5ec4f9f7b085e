/*
 * Snapshot of one task's progress, usually built through the companion factories, each tagging a
 * Task id. Only loaded attaches a response, and only loaded and error pass a message.
 */
package com.bellatia.network

class TaskStatus(
        val taskState: TaskState,
        val response: Any? = null,
        msg: String? = "", // for error message
        var errorObject: ErrorObject? = null,
        val taskId: Task? = null,
        message: String? = null // the error message under the name some callers give it
) {
    /**
     * message wins over msg, and both null give an empty string; for example, message "x" with msg
     * "y" yields "x".
     */
    val msg: String = message ?: msg ?: ""

    companion object {
        fun loading(taskId: Task): TaskStatus {
            return TaskStatus(TaskState.LOADING,taskId = taskId,msg = "")
        }
        fun paging(taskId: Task): TaskStatus {
            return TaskStatus(TaskState.PAGING,taskId = taskId,msg = "")
        }
        fun loaded(taskId: Task, response: Any? = null, msg :String = ""): TaskStatus {
            // response and msg are passed by position here, as the second and third constructor
            // arguments.
            return TaskStatus(TaskState.LOADED,response, msg,taskId = taskId)
        }

        /**
         * errorObject stays null here; because it is a var, it can be set after construction.
         */
        fun error(taskId:Task, msg: String = ""): TaskStatus {
            return TaskStatus(TaskState.FAILED, msg = msg, taskId = taskId)
        }
    }
}
