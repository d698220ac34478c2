/*
 * Reacts to the store's one-shot effect events: on each PlayerEvent.Prepare it tells the series
 * plugin that a seek ended for the current item's fid, and ignores all other events.
 */
package com.alrivik.feature.player.serieswindow

import app.cloudvideo.PlayerEvent
import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

/** 收集内部播放器事件并执行动作 */
internal class ItemEventCollector(private val store: Store<CloudPlayerItemState>) :
    FlowCollector<MviEvent> {
    override suspend fun emit(value: MviEvent) {
        if (value is PlayerEvent.Prepare) {
            // Nothing is sent when getInstance() returns null.
            CloudVideoSeriesPlugin.getInstance()?.notifySeekEnd(store.state.value.fid)
        }
    }
}
