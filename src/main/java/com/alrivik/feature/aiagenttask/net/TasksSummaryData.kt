/*
 * Summary payload pairing per-state counts with a task list, both left null when their keys are
 * missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TasksSummaryData {

    @JSONField(name = "counter")
    var counter: Counter? = null

    @JSONField(name = "tasks")
    var tasks: List<TaskData>? = null

}
