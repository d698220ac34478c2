/*
 * Holds one redirect target of a task detail as a type and url string pair.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class RedirectUrl {

    @JSONField(name = "type")
    var type: String? = null

    @JSONField(name = "url")
    var url: String? = null

}
