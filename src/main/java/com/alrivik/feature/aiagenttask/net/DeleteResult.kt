/*
 * Outcome of deleting one task, naming it by taskId and serverId with a numeric code; the strings
 * default to empty when absent.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class DeleteResult {

    @JSONField(name = "code")
    var code: Int = 0

    @JSONField(name = "serverId")
    var serverId: String? = ""

    @JSONField(name = "taskId")
    var taskId: String? = ""

}
