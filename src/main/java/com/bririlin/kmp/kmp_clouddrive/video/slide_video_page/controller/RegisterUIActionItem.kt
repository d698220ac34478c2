/*
 * A private SlideVideoPageController extension taking a PlayItem; its empty body never reads the
 * item and changes nothing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.controller.SlideVideoController as SlideVideoPageController
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem

private fun SlideVideoPageController.registerUIActionItem(item:PlayItem) {
}
