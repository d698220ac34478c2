/*
 * Writes each emitted play speed into the speed label of the manipulator's bottom bar.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class SpeedTextCollector(
    private val manipulator: SeriesMiniManipulator,
) : FlowCollector<PlaySpeed> {
    override suspend fun emit(value: PlaySpeed) {
        // The default speed shows a generic string resource instead of the speed itself, while any
        // other speed shows its short value form.
        val speedTxt = if (PlaySpeedConfig.DEFAULT.speed == value.value) {
            ResourceUtil.getString(R.string.video_play_speed)
        } else {
            value.getValueShort()
        }
        manipulator.bottomBar.speedText.text = speedTxt
    }
}
