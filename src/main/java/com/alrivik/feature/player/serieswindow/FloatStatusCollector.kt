/*
 * Closes the series window silently once the display status switches to a floating mode or
 * casting; any other status is ignored, and a null presenter makes every status a no-op.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class FloatStatusCollector(private val seriesWindowPresenter: CloudVideoSeriesPresenter?) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        if (value is DisplayStatus.FloatLittle || value is DisplayStatus.FloatMini || value is DisplayStatus.FloatAudio || value is DisplayStatus.Cast) {
            seriesWindowPresenter?.requestCloseSilently()
        }
    }
}
