/*
 * Exposes a player item state flow as an Int flow; each collect subscribes to the source through
 * AiTransferStatusCollector and yields transfer statuses.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AiTransferStatusFlow (
    private val source: Flow<CloudPlayerItemState>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(AiTransferStatusCollector(collector))
    }
}
