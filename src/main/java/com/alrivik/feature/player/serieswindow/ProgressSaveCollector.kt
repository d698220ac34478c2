/*
 * Reports each new play position to the series plugin, together with the fid and duration read
 * from the store's current state.
 */
package com.alrivik.feature.player.serieswindow

import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

/** 收集当前播放位置并回调进度保存 */
internal class ProgressSaveCollector(private val store: Store<CloudPlayerItemState>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skips positions while seeking, before the duration is known, or at zero: position 0 with
        // duration 5000 is not sent.
        if (!store.state.value.seeking && store.state.value.curDuration > 0 && value > 0) {
            CloudVideoSeriesPlugin.getInstance()?.notifyPlayPosChanged(
                store.state.value.fid,
                value,
                store.state.value.curDuration
            )
        }
    }
}
