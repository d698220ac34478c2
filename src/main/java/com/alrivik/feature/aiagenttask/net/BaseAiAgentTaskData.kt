/*
 * Base for the task response envelopes, holding the code, msg and reqId fields each subclass
 * inherits; code stays 0 and the strings empty when their keys are missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
open class BaseAiAgentTaskData {
    @JSONField(name = "code")
    var code: Int = 0

    @JSONField(name = "msg")
    var msg: String? = ""

    @JSONField(name = "reqId")
    var reqId: String? = ""
}
