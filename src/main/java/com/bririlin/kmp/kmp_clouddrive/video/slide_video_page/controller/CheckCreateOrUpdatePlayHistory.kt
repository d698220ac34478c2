/*
 * Passes a possibly null play history record to the PlayHistoryListener from the service locator;
 * if the lookup returns null, nothing happens.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord
import app.playback2.PlayHistoryListener
import app.servicelocator.ServiceLocator

private fun checkCreateOrUpdatePlayHistory(record: CDPlayHistoryRecord?) {
    ServiceLocator.get(PlayHistoryListener::class.java, false)?.onPlayHistoryChanged(record)
}
