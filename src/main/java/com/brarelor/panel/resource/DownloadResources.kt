package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader

/** Preloads resources through the shared downloader. */
internal suspend fun downloadResources() {
    val downloader = AsRDownloader.instance
    // This call may suspend; callers run it through initDataPreload on IO.
    downloader.initAndPreload()
}
