/*
 * Names the two screen orientations the player handles.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class ScreenOrientation {
    LANDSCAPE, PORTRAIT
}
