/*
 * Listens to the item store's player events while the lifecycle is at least RESUMED. On each play
 * event it asks the manipulator to schedule auto-hiding.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cloudvideo.PlayerEvent

/**
 * 观察播放事件
 */
internal class PlayEventWatcher(private val manipulator: Manipulator) {
    /**
     * repeatOnLifecycle suspends until destruction, cancelling collection below RESUMED and
     * restarting it on resume.
     */
    suspend fun run() = manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        manipulator.itemStore.eventFlow().collect { event ->
            when (event) {
                is PlayerEvent.Play -> {
                    manipulator.scheduleAutoHide()
                }

                else -> {
                    // 其它事件，无需处理。
                }
            }
        }
    }

}
