/*
 * Holds one confirm entry of an action as content, title and type strings, each left null when its
 * key is missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Confirm {

    @JSONField(name = "content")
    var content: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "type")
    var type: String? = null
}
