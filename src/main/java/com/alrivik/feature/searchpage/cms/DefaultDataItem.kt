/*
 * Holds a raw items array as untyped fastjson JSONObject entries instead of model objects.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

@Keep
internal class DefaultDataItem {
    /**
     * Empty list when the key is missing.
     */
    @JSONField(name = "items")
    var items: List<JSONObject> = ArrayList()
}
