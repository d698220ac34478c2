/*
 * Holds a decoded response pairing series info with its tab list; missing fields default to empty
 * values.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Tabs is a var, so it can be replaced after decoding.
 */
@Serializable
data class TabListInfo(
    @SerialName("series_info")
    val seriesInfo: SeriesInfo = SeriesInfo(),
    var tabs: List<TabInfo> = emptyList(),
)
