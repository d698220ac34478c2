/*
 * Holds the inputs for opening a series window: player page parameters, a Flutter JSON payload,
 * and two flags fixed at construction that are exposed only through getters.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams

class SeriesWindowInitParams(
    val playerParams: CloudPlayerPageParams,
    val flutterJsonData: String,
    isSeriesModeEnabled: Boolean,
    isFullScreen: Boolean
) {
    private val seriesModeEnabled: Boolean = isSeriesModeEnabled
    private val fullScreenEnabled: Boolean = isFullScreen

    fun isSeriesModeEnabled(): Boolean = seriesModeEnabled
    fun isFullScreenEnabled(): Boolean = fullScreenEnabled
}
