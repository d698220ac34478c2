/*
 * Cycles through video scale modes in a fixed order; JvmName makes the class visible to Java as
 * VideoConstantKt.
 */
@file:JvmName("VideoConstantKt")

package com.bririlin.kmp.kmp_clouddrive.video.model

fun getNextScaleMode(curMode: VideoScaleMode): VideoScaleMode {
    // FIT goes to FIT_WITH_STRETCH, which goes to FIT_WITH_CROPPING; any other mode, cropping
    // included, wraps back to FIT.
    return when (curMode == VideoScaleMode.FIT) {
        true -> VideoScaleMode.FIT_WITH_STRETCH
        false -> when (curMode == VideoScaleMode.FIT_WITH_STRETCH) {
            true -> VideoScaleMode.FIT_WITH_CROPPING
            false -> VideoScaleMode.FIT
        }
    }
}
