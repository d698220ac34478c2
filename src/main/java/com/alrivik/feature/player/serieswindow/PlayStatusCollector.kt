/*
 * Turns each play status into a numeric code through the adapter and reports it to the series
 * plugin with the current item's fid.
 */
package com.alrivik.feature.player.serieswindow

import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

/** 收集播放状态并回调给宿主 */
internal class PlayStatusCollector(private val store: Store<CloudPlayerItemState>) :
    FlowCollector<PlayStatus> {
    override suspend fun emit(value: PlayStatus) {
        val statusCode = CloudVideoSeriesAdapter.toStatusCode(value)
        // A negative code from toStatusCode is dropped, so -1 sends nothing.
        if (statusCode >= 0) {
            // The fid is read from the store when the status arrives.
            CloudVideoSeriesPlugin.getInstance()?.notifyPlayStatusChanged(
                store.state.value.fid,
                statusCode
            )
        }
    }
}
