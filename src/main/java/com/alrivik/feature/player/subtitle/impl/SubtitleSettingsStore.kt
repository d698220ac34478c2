package com.alrivik.feature.player.subtitle.impl

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

/**
 * Forwards to the shared subtitle.SubtitleSettingsStore instance. Opacity, scale, size and color
 * apply globally, while time offset and reset are per video fid.
 */
class SubtitleSettingsStore : app.subtitle2.SubtitleSettingsStore {
    override fun getSubtitleSettings(fid: String): SubtitleSettingInfo {
        return subtitle.SubtitleSettingsStore.getLazyInstance().loadSettings(fid)
    }

    override fun removeSubtitleSettings(fid: String) {
        subtitle.SubtitleSettingsStore.getLazyInstance().resetSettings(fid);
    }

    override fun setSubtitleOpacity(opacity: Float) {
        subtitle.SubtitleSettingsStore.getLazyInstance().textAlpha = opacity
    }

    override fun setSubtitleTimeOffset(fid: String, timeOffset: Long) {
        subtitle.SubtitleSettingsStore.getLazyInstance().setDelayTime(fid, timeOffset)
    }

    override fun setSubtitleScale(scale: Float) {
        subtitle.SubtitleSettingsStore.getLazyInstance().textScale = scale
    }

    override fun setSubtitleFontSize(fontSize: Int) {
        subtitle.SubtitleSettingsStore.getLazyInstance().textSize = fontSize
    }

    override fun setSubtitleColor(color: String) {
        subtitle.SubtitleSettingsStore.getLazyInstance().textColor = color
    }
}
