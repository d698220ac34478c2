/*
 * Holds one action of a task detail as parsed from JSON: an action string plus optional confirm
 * entries.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Action {
    @JSONField(name = "confirm")
    var confirm: List<Confirm>? = null

    @JSONField(name = "action")
    var action: String? = ""
}
