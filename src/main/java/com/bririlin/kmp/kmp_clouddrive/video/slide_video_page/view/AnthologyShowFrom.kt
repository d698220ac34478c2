/*
 * Names the three sides an anthology display can be shown from: Left, Right and Bottom.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.view

enum class AnthologyShowFrom {
    Left, Right, Bottom
}
