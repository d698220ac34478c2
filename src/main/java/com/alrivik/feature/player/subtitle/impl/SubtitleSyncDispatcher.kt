package com.alrivik.feature.player.subtitle.impl

import app.subtitle2.SubtitleLoadCallback
import app.subtitle2.SubtitleSettingsApi
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import subtitle.SubtitleDownloader

/**
 * External subtitle files of the cloud player, served by the shared [SubtitleDownloader]: an import downloads the
 * file into the subtitle cache and the downloader tells every added listener when it ends.
 */
class SubtitleSyncDispatcher : SubtitleSettingsApi {
    override fun importSubtitle(subtitleInfo: SubtitleInfo) {
        SubtitleDownloader.download(SubtitleDownloader.instance, subtitleInfo)
    }

    override fun addListener(listener: SubtitleLoadCallback?) {
        SubtitleDownloader.instance.addCallback(listener)
    }

    override fun removeListener(listener: SubtitleLoadCallback?) {
        SubtitleDownloader.instance.removeCallback(listener)
    }
}
