/*
 * Suspends for a remotely configured timeout (default 10000 ms), then starts editor setup for the
 * data source unless isInitCloudDriveImage is already true.
 */
package com.brarelor.canvas

import cms.PelreTo
import kotlinx.coroutines.delay
import app.logging2.AppLogger

suspend fun LNCanvasViewModel.releasePreviewTimeout(dataSource: String) {
    val timeout = PelreTo.getLongValue(
        "cms_as_editor_preview_wait_timeout",
        10000L
    )

    delay(timeout)

    // compareAndSet lets only the caller that flips the flag from false run setup. If the flag was
    // already true, this call does nothing.
    if (isInitCloudDriveImage.compareAndSet(false, true)) {
        AppLogger.info("as_cloud_drive", "preview超时释放")
        editorSetupOrRequest(dataSource)
    }
}
