/*
 * Waits three seconds, then runs the given callback unless cancelled first.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import kotlinx.coroutines.delay

private suspend fun autoPlayNextVideo(delayCloseAutoPlayNextTips: () -> Unit) {
    delay(3000)
    delayCloseAutoPlayNextTips()
}
