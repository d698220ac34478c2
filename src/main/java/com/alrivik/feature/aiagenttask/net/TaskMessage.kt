/*
 * One status message of a task detail, pairing display text with the numeric taskStatus it belongs
 * to.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TaskMessage {
    @JSONField(name = "display")
    var display: String? = null

    @JSONField(name = "taskStatus")
    var taskStatus: Int = 0
}
