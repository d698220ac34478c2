/*
 * Each download button click in VideoDownloadAdapter overwrites
 * VideoDownloadPanel.selectedResolution with that row's resolution; nothing else happens.
 */
package com.alrivik.feature.player.ui.layers

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.player.ui.view.download.VideoDownloadAdapter

class DownloadResolutionListener(private val panel: VideoDownloadPanel) :
    VideoDownloadAdapter.OnDownloadBtnListener {
    override fun onDownloadClick(resolution: Resolution) {
        panel.selectedResolution = resolution
    }
}
