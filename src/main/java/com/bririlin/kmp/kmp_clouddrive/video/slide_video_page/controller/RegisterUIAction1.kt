/*
 * A private SlideVideoPageController extension whose empty body gives each call no effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.controller.SlideVideoController as SlideVideoPageController

private fun SlideVideoPageController.registerUIAction1() {
}
