/*
 * Handles full-screen seek bar events. User progress changes set the item's current position,
 * while touch start and stop mark seeking in the item store and record seek statistics. With
 * clickSeek set, lastAction records whether the gesture was a click or a drag. Touch start also
 * launches a report and initRunnable, and touch stop cancels refreshTimer before reporting the end
 * with lastAction.
 */
package com.alrivik.feature.player.ui.fullscreen

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.create
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSeekEndMiddlewareAction
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBar
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import kotlinx.coroutines.launch

/**
 * 进度条拖拽监听：拖动中/进度变化/开始拖动/停止拖动
 */
class SeekBarListener(
    private val manipulator: FullScreenManipulator,
    private val clickSeek: Boolean
) : PlayerSeekBar.BarChangeListener {

    override fun onDragging() {
        if (clickSeek) {
            // Replaces the "click" set in onStartTrackingTouch, so the end report names a drag.
            manipulator.lastAction = "drag"
        }
    }

    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress is a percentage of duration; for example, 25 of a 200000 duration gives a
            // position of 50000.
            val curProgress = progress.toFloat() / 100 * manipulator.itemStore.state.value.curDuration
            manipulator.itemStore.dispatch(PlayerItemUpdate(curPosition = curProgress.toInt()))
        }
    }

    override fun onStartTrackingTouch() {
        // Saves the position held before dragging, since later progress changes overwrite
        // curPosition.
        manipulator.itemStore.dispatch(
            PlayerItemUpdate(
                beforeDragPosition = manipulator.itemStore.state.value.curPosition,
                seeking = true
            )
        )
        KmpVideoUtStatHelper.recordSeekState(
            create(
                manipulator.pageStore,
                manipulator.itemStore
            ),
            false,
            manipulator.itemStore.state.value.curPosition.toLong()
        )
        // initRunnable runs only after the start report finishes, inside the launched coroutine.
        if (clickSeek) {
            manipulator.lastAction = "click"
            manipulator.itemStore.scope.launch {
                KmpVideoUtStatHelper.reportSeekStartWithHistory(
                    create(
                        manipulator.pageStore,
                        manipulator.itemStore
                    ),
                    "seek_bar"
                )
                manipulator.initRunnable()
            }
        }
    }

    override fun onStopTrackingTouch() {
        manipulator.itemStore.dispatch(ItemSeekEndMiddlewareAction())
        if (clickSeek) {
            manipulator.refreshTimer?.cancel()
            // Cleared after cancel, so the field never keeps a cancelled timer.
            manipulator.refreshTimer = null
            manipulator.itemStore.scope.launch {
                KmpVideoUtStatHelper.reportSeekEndWithHistory(
                    create(
                        manipulator.pageStore,
                        manipulator.itemStore
                    ),
                    "seek_bar",
                    manipulator.lastAction
                )
            }
        }
    }
}
