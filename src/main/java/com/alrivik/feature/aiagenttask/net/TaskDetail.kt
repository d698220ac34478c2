/*
 * Extra detail of a task: actions, status messages, redirect targets and a finishAt time, with
 * each list null and finishAt 0 when its key is missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TaskDetail {

    @JSONField(name = "actions")
    var actions: List<Action>? = null

    @JSONField(name = "finishAt")
    var finishAt: Long = 0L

    @JSONField(name = "message")
    var message: List<TaskMessage>? = null

    @JSONField(name = "redirectUrl")
    var redirectUrl: List<RedirectUrl>? = null

}
