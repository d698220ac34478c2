/*
 * While the screen is resumed, mirrors the item's cached segment list onto the seek bar's cache
 * progress. A hand-built flow maps each item state to cacheSegInfoList, and the seek bar is
 * updated only when that list changes.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun initData13(manipulator: FullScreenManipulator) {
    // The block is cancelled when the lifecycle drops below RESUMED and runs again from the start
    // on the next resume.
    manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val stateFlow = manipulator.itemStore.itemStateFlow()
        val cacheSegFlow = object : Flow<List<CacheSegInfo>> {
            override suspend fun collect(collector: FlowCollector<List<CacheSegInfo>>) {
                stateFlow.collect(object : FlowCollector<CloudPlayerItemState> {
                    override suspend fun emit(value: CloudPlayerItemState) {
                        collector.emit(value.cacheSegInfoList)
                    }
                })
            }
        }
        // A list is skipped when it equals the previous one under List equality.
        cacheSegFlow.distinctUntilChanged().collect {
            manipulator.bottomBarView.seekBar.setCacheProgress(it)
        }
    }
}
