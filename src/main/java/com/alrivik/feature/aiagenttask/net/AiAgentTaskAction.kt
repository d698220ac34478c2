/*
 * Response envelope for a single task action, adding the task payload under the data key to the
 * inherited code, msg and reqId fields.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskAction : BaseAiAgentTaskData() {

    @JSONField(name = "data")
    var taskActionData: AiAgentTaskActionData? = null

}
