package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

/**
 * Empty body; calling it has no effect.
 */
private fun SlideVideoPageController.registerUIAction5() {
}
