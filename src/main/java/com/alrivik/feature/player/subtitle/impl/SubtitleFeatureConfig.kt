package com.alrivik.feature.player.subtitle.impl

import app.subtitle.EditDistance
import app.subtitle.SubtitleConfigReader
import app.subtitle2.SubtitleFlags

/**
 * The subtitle switches and limits served to the KMP player through SubtitleConfigProxy, read from
 * the subtitle CMS config ("cloud_drive_video_subtitle_config", SubtitleConfigReader).
 */
class SubtitleFeatureConfig : SubtitleFlags {
    override fun getEnabled(): Boolean = SubtitleConfigReader.isShowEntry()

    /** The cap on how many external subtitles are loaded automatically. */
    override fun getVersionCode(): Int = SubtitleConfigReader.getAutoLoadMaxCount()

    override fun isEnabled(): Boolean = SubtitleConfigReader.isShowEntry()

    /** Whether external subtitles are loaded (the panel then offers AI and external subtitles). */
    override fun isRunning(): Boolean = SubtitleConfigReader.isLoadExternalSubtitleEnable()

    /** Edit distance between two file names. */
    override fun compareStrings(str1: String, str2: String): Int = EditDistance.distance(str1, str2)

    /** The page size of the external subtitle list requests. */
    override fun getMode(): Int = SubtitleConfigReader.getLoadPagePerCount()
}
