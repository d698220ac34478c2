/*
 * Suspends until the shared downloader finishes its initAndPreload call.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

internal suspend fun downloadAsResources() {
    AsRDownloader.getInstance().initAndPreload()
}
