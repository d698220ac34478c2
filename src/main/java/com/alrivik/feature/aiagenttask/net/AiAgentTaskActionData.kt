/*
 * Payload of a task action response: a deleted flag, false unless the JSON sets it, together with
 * the affected task.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskActionData {

    @JSONField(name = "deleted")
    var deleted: Boolean = false

    @JSONField(name = "task")
    var taskData: TaskData? = null
}
