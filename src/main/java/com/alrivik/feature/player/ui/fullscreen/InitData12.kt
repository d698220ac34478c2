/*
 * Keeps the bottom bar's seek time and seek bar enabled state in step with the item's duration
 * while the screen is resumed. A hand-built flow maps each item state to curDuration, and only
 * changed durations reach the collector.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun initData12(manipulator: FullScreenManipulator) {
    manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val stateFlow = manipulator.itemStore.itemStateFlow()
        val flow = object : Flow<Int> {
            override suspend fun collect(collector: FlowCollector<Int>) {
                stateFlow.collect(object : FlowCollector<CloudPlayerItemState> {
                    override suspend fun emit(value: CloudPlayerItemState) {
                        collector.emit(value.curDuration)
                    }
                })
            }
        }
        flow.distinctUntilChanged().collect {
            // Position is read from the state flow's current value at collection time, not carried
            // in the emission.
            manipulator.bottomBarView.setSeekTime(manipulator.itemStore.itemStateFlow().value.curPosition, it)
            // A duration of 0 or less disables seeking; a duration of 1 or more enables it.
            manipulator.bottomBarView.seekBar.isEnabled = it > 0
        }
    }
}
