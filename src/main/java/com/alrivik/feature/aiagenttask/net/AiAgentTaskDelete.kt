/*
 * Response envelope for task deletion, carrying per-task results under the data key beside the
 * inherited code fields.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskDelete : BaseAiAgentTaskData() {

    @JSONField(name = "data")
    var taskDeleteData: AiAgentTaskDeleteResult? = null

}
