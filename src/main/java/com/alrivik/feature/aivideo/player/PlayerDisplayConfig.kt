/*
 * Holds whether the player display is enabled and its scale mode, defaulting to enabled and FIT;
 * subclasses may override both.
 */
package com.alrivik.feature.aivideo.player

import com.alrivik.feature.video.constant.VideoConstant

open class PlayerDisplayConfig(
    open val enabled: Boolean = true,
    initScaleMode: VideoConstant.VideoScaleMode = VideoConstant.VideoScaleMode.FIT,
) {
    open val scaleMode: VideoConstant.VideoScaleMode = initScaleMode
}
