/*
 * Suspends forever, matching its Nothing return type; only cancellation ends it, by throwing
 * CancellationException to the caller.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.controller.SlideVideoController as SlideVideoPageController
import kotlinx.coroutines.awaitCancellation

private suspend fun SlideVideoPageController.registerUIActionThrow(): Nothing {
    awaitCancellation()
}
