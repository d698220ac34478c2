package com.alrivik.feature.player.ui.series

import app.cloudplayer.PlayerItemUpdate
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSeekEndMiddlewareAction
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBar

/**
 * Seek bar bridge of the series mini bar: drags move the item's position in the item store, as
 * the full-screen seek listener does, without its click-seek stats.
 */
internal class CalraTro(private val manipulator: SeriesMiniManipulator) : PlayerSeekBar.BarChangeListener {

    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress is a percentage of the current duration.
            val curProgress = progress.toFloat() / 100 * manipulator.itemStore.state.value.curDuration
            manipulator.itemStore.dispatch(PlayerItemUpdate(curPosition = curProgress.toInt()))
        }
    }

    override fun onStartTrackingTouch() {
        manipulator.itemStore.dispatch(
            PlayerItemUpdate(
                beforeDragPosition = manipulator.itemStore.state.value.curPosition,
                seeking = true
            )
        )
    }

    override fun onStopTrackingTouch() {
        manipulator.itemStore.dispatch(ItemSeekEndMiddlewareAction())
    }

    override fun onDragging() {
    }
}
