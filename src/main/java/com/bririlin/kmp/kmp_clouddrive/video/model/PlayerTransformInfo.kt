/*
 * Scale, rotation in degrees, offset and center point for the player view; the defaults mean no
 * transform.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class PlayerTransformInfo(
    val resizeRatio: Float = 1f,
    val rotateDegree: Int = 0,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val centerX: Float = 0f,
    val centerY: Float = 0f,
)
