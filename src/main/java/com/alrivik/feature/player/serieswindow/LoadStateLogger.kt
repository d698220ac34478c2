/*
 * Collects load states and reports each one to the series plugin as the text of its enum ordinal.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import java.util.Objects
import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import kotlinx.coroutines.flow.FlowCollector

internal object LoadStateLogger : FlowCollector<LoadState> {
    override suspend fun emit(value: LoadState) {
        Objects.toString(value)
        // Ordinal 2 is sent as "2"; if getInstance() returns null, nothing is sent.
        CloudVideoSeriesPlugin.getInstance()?.notifyLoadState(value.ordinal.toString())
    }
}
