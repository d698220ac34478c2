/*
 * Forwards play list states to the series plugin as a JSON string, skipping non-null states whose
 * data has not been requested yet.
 */
package com.alrivik.feature.player.serieswindow

import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import app.config2.ServiceLazyHolder
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector

/**
 * 集数数据收集器，使用单例
 * 数据格式：JSON 字符串
 */
object PlayListCollector : FlowCollector<PlayListState?> {
    override suspend fun emit(value: PlayListState?) {
        // A null state passes this check and is sent as an empty string.
        if (value == null || value.hasRequestedData) {
            Objects.toString(value)
            CloudVideoSeriesPlugin.getInstance()?.notifyTabVideoList(
                value?.let { ServiceLazyHolder.primaryStore.encodeToString(PlayListState.serializer(), it) } ?: ""
            )
        }
    }
}
