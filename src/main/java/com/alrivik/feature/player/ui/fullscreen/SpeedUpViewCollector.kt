/*
 * Calls the manipulator's speed-up view update once for every emitted pair.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import kotlinx.coroutines.flow.FlowCollector

internal class SpeedUpViewCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Pair<SpeedUpStatus, Int>> {
    override suspend fun emit(value: Pair<SpeedUpStatus, Int>) {
        // The pair's values are not passed on, so each emission acts only as a trigger.
        manipulator.updateSpeedUpView()
    }
}
