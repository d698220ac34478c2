/*
 * One input history entry that maps a tool id to an icon url, bound as an element of the items
 * list.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class InputHistoryItemConfig {

    @JSONField(name = "tool_id")
    var toolId: String = ""

    @JSONField(name = "icon")
    var icon: String = ""
}
