/*
 * Suspends the caller for 500 milliseconds and does nothing else; cancelling the coroutine ends
 * the wait early.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.controller.SlideVideoController as SlideVideoPageController
import kotlinx.coroutines.delay

private suspend fun SlideVideoPageController.fetchSeriesVideoDataIfNeeded(){
    delay(500)
}
