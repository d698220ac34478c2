/*
 * Forwards every tab list info emission to the series plugin, serialized as a JSON string.
 */
package com.alrivik.feature.player.serieswindow

import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import app.config2.ServiceLazyHolder
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector

/**
 * 集数数据 JSON 收集器，使用单例
 * 数据格式：JSON 字符串
 */
object TabListCollector : FlowCollector<TabListInfo?> {
    override suspend fun emit(value: TabListInfo?) {
        Objects.toString(value)

        // Nothing is filtered here: null is sent as an empty string, and the call is skipped only
        // when no plugin instance exists.
        CloudVideoSeriesPlugin.getInstance()?.notifyTabList(
            value?.let { ServiceLazyHolder.primaryStore.encodeToString(TabListInfo.serializer(), it) } ?: ""
        )
    }
}
