/*
 * Holds a banner display record of a time, a count and item ids, serialized by fastjson under
 * snake_case keys.
 */
package com.alrivik.feature.aiagenttask.banner

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
data class AiBannerLocalData(
    @JSONField(name = "display_time")
    var displayTime: Long,
    @JSONField(name = "display_count")
    var displayCount: Int,
    @JSONField(name = "item_ids")
    var itemIds: List<String>
)
