/*
 * Initializes the shared downloader and starts its preload step.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

internal suspend fun TextPanelViewModel.initDownloader() {
    AsRDownloader.accessor.get().initAndPreload()
}
