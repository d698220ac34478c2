/*
 * Handles the video error flag: on true it resets the error view, stops playback, then reports an
 * error code, type and message to KmpVideoUtStatHelper and layout.reportStat, while false does
 * nothing. The upstream mapping passes every state through, so each state with the flag set reruns
 * the whole handler.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.flow.FlowCollector
import app.video.NetworkStateMonitor
import event.NotificationIds
import playerstat.createPlayerStats

internal class ErrorStateCollector(private val layout: MediaPlayerItemLayout, private val player: CDMediaPlayer): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            layout.clearError()
            layout.manipulator.realCreateView()
            layout.videoViewAdapter.stop()
            layout.isPlaying = false
            // Offline, the code becomes "-1" and the message a fixed network-failure text; the
            // item's own code and text are used only when connected.
            val errMsg =
                if (NetworkStateMonitor.getInstance().isConnected()) layout.itemStore.stateFlow().value.videoErrorText()
                else "网络异常，请检查网络"
            val errCode =
                if (NetworkStateMonitor.getInstance().isConnected()) layout.itemStore.stateFlow().value.videoErrorCode.toString()
                else "-1"
            KmpVideoUtStatHelper.trackVideoError(
                createPlayerStats(player.pageStore, layout.itemStore),
                errCode,
                layout.itemStore.stateFlow().value.videoErrorType.toString(),
                errMsg,
            )
            layout.reportStat(NotificationIds.VIDEO_ERROR, hashMapOf(
                "errType" to layout.itemStore.stateFlow().value.videoErrorType.toString(),
                "errCode" to errCode,
                "errMsg" to errMsg
            ))
            // Reads the item state rather than errCode, so an error code of 21002 starts the trans
            // timer even when offline.
            if (layout.itemStore.stateFlow().value.videoErrorCode == 21002) {
                layout.startTransTimer()
            }
        }
    }
}
