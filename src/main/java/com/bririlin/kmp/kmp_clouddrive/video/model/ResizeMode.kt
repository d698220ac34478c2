/*
 * Lists resize modes, each with a float factor in valueData.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class ResizeMode(val valueData: Float) {
    R_0(0f),
    R_150(1.5f),
    R_125(1.25f),
    R_100(1f),
    R_75(0.75f),
    R_50(0.5f)  // 0.5倍

}
