/*
 * Fields parsed from a task's extra JSON string by CoralTask.extraInfo.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class CoralTaskExtraInfo {
    var group = ""
    var withdraw = 0

    /**
     * Binds the JSON key call_app to this property.
     */
    @JSONField(name = "call_app")
    var callApp: String = ""
}
