/*
 * A private SlideVideoPageController extension taking a TabInfo and PlayListState pair; the body
 * is empty, so neither value is read.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.controller.SlideVideoController as SlideVideoPageController
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

private fun SlideVideoPageController.registerUIActionPair(pair:Pair<TabInfo,PlayListState>) {
}
