/*
 * One page of tasks from the list response, with hasMore false unless the server sets it.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TasksData {
    @JSONField(name = "hasMore")
    var hasMore: Boolean = false

    @JSONField(name = "tasks")
    var tasks: List<TaskData>? = null
}
