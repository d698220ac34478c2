/*
 * Shows the current subtitle entry text in the bottom bar's subtitle view, or the default subtitle
 * title string when the text is null or empty.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

class SubtitleTextCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val bar = manipulator.bottomBarView
        if (value != null && value.isNotEmpty()) {
            // When the bar has no subtitleText view, the safe call skips the update and nothing is
            // shown.
            bar.subtitleText?.setText(value)
        } else {
            // No subtitle entry text: fall back to the default subtitle title
            bar.subtitleText?.setText(ResourceUtil.getString(R.string.video_subtitle_title))
        }
    }
}
