/*
 * Turns play status into the pause hint on the center view: an icon and text while paused, hidden
 * otherwise.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps the manipulator only to reach its centerView.
 */
internal class PlayStatusCollector(
    private val manipulator: CenterViewManipulator
) : FlowCollector<PlayStatus> {

    override suspend fun emit(value: PlayStatus) {
        // Every status other than PAUSED takes the hide branch, so the hint is visible only while
        // paused.
        if (value == PlayStatus.PAUSED) {
            manipulator.centerView.showHintText(
                ResourceUtil.getString(R.string.video_pause_hint_text),
                ResourceUtil.getDrawable("video_pause.svg"),
                false
            )
        } else {
            manipulator.centerView.hideHintView()
        }
    }

}
