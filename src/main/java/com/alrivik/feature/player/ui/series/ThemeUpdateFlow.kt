/*
 * A cold flow that maps player page states to their nullable memberType string through a mapping
 * collector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 主题更新流，将 CloudPlayerPageState 映射为 memberType
 */
class ThemeUpdateFlow(private val upstream: Flow<CloudPlayerPageState>) : Flow<String?> {
    /**
     * Collection is handed entirely to upstream, and a null memberType is passed on like any other
     * value.
     */
    override suspend fun collect(collector: FlowCollector<String?>) =
        upstream.collect(collector = ThemeUpdateMapCollector(collector = collector))
}
