/*
 * Reacts to effects emitted by itemStore. Play-action requests become layout playback calls,
 * arriving play info starts playback, and an unlock shows the preview image. Starting playback is
 * gated on the lifecycle being RESUMED, and other events are ignored.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import app.cloudvideo.PlayerEvent
import logging.AppLogger
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理itemStore发出的播放器事件：播放控制、获取到播放信息后的起播、展示预览图。
 */
class PlayerEventCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer
) : FlowCollector<MviEvent> {
    /**
     * Events of any other type, and play actions without a branch, reach empty branches and are
     * dropped.
     */
    override suspend fun emit(value: MviEvent) {
        when (value) {
            is PlayerEvent.RequestUpdatePlayStatus -> {
                when (value.playActionStatus) {
                    PlayActionStatus.PLAY -> {
                        // A PLAY request arriving below RESUMED is dropped here, not queued.
                        if (layout.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            layout.resumePlayback()
                        }
                    }

                    PlayActionStatus.PAUSE -> {
                        layout.onPause()
                    }

                    PlayActionStatus.STOP -> {
                        layout.onStop()
                    }

                    PlayActionStatus.RESUME_SURFACE -> {
                        layout.resumeSurface()
                    }

                    PlayActionStatus.HIDE_SURFACE -> {
                        layout.hideSurface()
                    }

                    PlayActionStatus.DESTROY -> {
                        layout.onDestroy()
                    }

                    PlayActionStatus.RETRY -> {
                        layout.retry()
                    }

                    else -> {
                    }
                }
            }

            is PlayerEvent.Refresh -> {
                AppLogger.log(
                    player.tag,
                    "${layout.itemStore.state.value.title} OnDidGetPlayInfo lifecycle:" +
                            "${layout.lifecycle.currentState}- playStatus-${layout.itemStore.state.value.playStatus}"
                )
                // The timer is cancelled before the status check, so it is cancelled even when
                // this event returns early.
                layout.cancelTransTimer()
                // 已在播放或等待中时不再重复起播
                if (layout.itemStore.state.value.playStatus == PlayStatus.PLAYING
                    || layout.itemStore.state.value.playStatus == PlayStatus.WAITING
                ) {
                    return
                }
                // Play history and play state are updated only when the status check passed, and
                // always before any resume.
                layout.checkCreateOrUpdatePlayHistory()
                layout.updatePlayState()
                // When not RESUMED, history and state are still updated, but playback is not
                // started.
                if (layout.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    layout.resumePlayback()
                }
            }

            is PlayerEvent.Unlock -> {
                layout.showPreviewImage()
            }

            else -> {
            }
        }
    }
}
