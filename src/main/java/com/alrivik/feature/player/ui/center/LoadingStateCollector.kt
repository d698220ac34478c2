/*
 * Drives the center view's loading indicator from (loading, bufferPercent) pairs. While loading,
 * it shows the indicator with the buffer text and a preparing message; otherwise it hides it.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateCollector(
    private val manipulator: CenterViewManipulator,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        val (loading, bufferPercent) = value
        if (loading) {
            val centerView = manipulator.centerView
            centerView.showLoading()
            // The `!!` throws if showLoading() has not left loadingView set.
            val loadingView = centerView.loadingView!!
            // The buffer percentage is only shown once it is above 1.
            if (bufferPercent > 1) {
                loadingView.setProgressText(bufferPercent.toString(), "%", 0.7f)
            } else {
                // A value of 0 or 1 clears the text, while 35 shows "35" with "%".
                loadingView.setProgressText("", "", 1.0f)
            }
            loadingView.setBottomText(ResourceUtil.getString(R.string.player_video_is_preparing))
            loadingView.setSpeedByCloudStyle(false)
        } else {
            manipulator.centerView.hideLoading()
        }
    }
}
