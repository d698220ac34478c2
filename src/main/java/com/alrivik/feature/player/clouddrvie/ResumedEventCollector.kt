package com.alrivik.feature.player.clouddrvie

import android.widget.Toast
import app.cloudvideo.PlayerEvent
import com.alrivik.ui.toast.ToastManager
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Handles the item's one-off player commands while the layout is resumed; the scope ends with the
 * resumed state, so work it launches stops on pause.
 */
internal class ResumedEventCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer,
    private val scope: CoroutineScope,
) : FlowCollector<MviEvent> {
    override suspend fun emit(value: MviEvent) {
        when (value) {
            is PlayerEvent.SeekTo -> layout.videoViewAdapter.seekTo(value.position)
            is PlayerEvent.Play -> layout.resumePlayback()
            is PlayerEvent.Pause -> layout.onPause()
            is PlayerEvent.Stop -> layout.onStop()
            is PlayerEvent.Retry -> layout.retry()
            is PlayerEvent.Replay -> {
                layout.videoViewAdapter.seekTo(0)
                layout.resumePlayback()
            }
            is PlayerEvent.OnShowToast -> scope.launch {
                ToastManager.getInstance().showToast(value.msg, Toast.LENGTH_SHORT)
            }
            else -> {
            }
        }
    }
}
