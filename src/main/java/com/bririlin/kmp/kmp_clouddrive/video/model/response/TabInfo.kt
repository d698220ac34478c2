/*
 * Describes one tab in a tree of tabs decoded with kotlinx.serialization, where each tab can nest
 * child tabs of the same type in subTabs.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to fields through SerialName, and any missing key takes its default, so
 * an empty object decodes to level 1, unselected, with no sub tabs.
 */
@Serializable
data class TabInfo(
    @SerialName("tab_id")
    val tabId: String = "",
    val type: String = "",
    val name: String = "",
    val level: Int = 1,
    var selected: Boolean = false,
    val fids: List<String> = emptyList(),
    @SerialName("has_sub_tabs")
    val hasSubTabs: Boolean = false,
    @SerialName("sub_tabs")
    var subTabs: List<TabInfo> = emptyList(),
    /** 最小的时间戳 */
    @SerialName("min_lshot_at")
    var minLshotAt: Long = 0L,

    @SerialName("max_lshot_at")
    var maxLshotAt: Long = 0L,

    @SerialName("parent_tab_id")
    var parentTabId: String? = null
)
