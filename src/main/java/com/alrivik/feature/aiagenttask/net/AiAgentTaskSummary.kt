/*
 * Response envelope for the task summary, whose data carries per-state counts and a task list.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskSummary: BaseAiAgentTaskData() {

    @JSONField(name = "data")
    var tasksSummaryData: TasksSummaryData? = null

}
