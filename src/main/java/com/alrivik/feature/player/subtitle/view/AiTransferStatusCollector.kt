/*
 * Turns a collector of player item states into one of Ints by forwarding only each state's
 * subtitle AI transfer status downstream.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class AiTransferStatusCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        val aiTransferStatus = value.subtitleState.aiTransferStatus
        downstream.emit(aiTransferStatus)
    }
}
