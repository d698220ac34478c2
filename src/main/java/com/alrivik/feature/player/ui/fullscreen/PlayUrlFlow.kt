/*
 * Turns each item state into its play URL, substituting an empty string when the URL is null, so
 * collectors always receive a non-null String.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayUrlFlow(
    private val source: Flow<CloudPlayerItemState>
): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect {
            collector.emit(it.playUrl ?: "")
        }
    }
}
