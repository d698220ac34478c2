/*
 * Carries a resource's accessUrl as read by fastjson, or null when absent.
 */
package com.alrivik.feature.bookmarkhis.history.search.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ResourceUrlData {
    @JSONField(name = "accessUrl")
    var accessUrl: String? = null
}
