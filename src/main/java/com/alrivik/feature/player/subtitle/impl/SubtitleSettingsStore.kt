/*
 * Adapts the app.subtitle2.SubtitleSettingsStore interface onto the singleton
 * subtitle.SubtitleSettingsStore; the classes share a simple name, so the singleton is always
 * written fully qualified. Load, reset and delay take a video fid, while opacity, scale, font size
 * and color are set without one.
 */
package com.alrivik.feature.player.subtitle.impl

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

class SubtitleSettingsStore : app.subtitle2.SubtitleSettingsStore {
    override fun getSubtitleSettings(fid: String): SubtitleSettingInfo {
        return subtitle.SubtitleSettingsStore.getInstance().load(fid)
    }

    override fun removeSubtitleSettings(fid: String) {
        subtitle.SubtitleSettingsStore.getInstance().resetSettings(fid);
    }

    override fun setSubtitleOpacity(opacity: Float) {
        subtitle.SubtitleSettingsStore.getInstance().setTextAlpha(opacity)
    }

    override fun setSubtitleTimeOffset(fid: String, timeOffset: Long) {
        subtitle.SubtitleSettingsStore.getInstance().setDelayTime(fid, timeOffset)
    }

    override fun setSubtitleScale(scale: Float) {
        // The scale value is passed unchanged to setPosition.
        subtitle.SubtitleSettingsStore.getInstance().setPosition(scale)
    }

    override fun setSubtitleFontSize(fontSize: Int) {
        subtitle.SubtitleSettingsStore.getInstance().setFontSize(fontSize)
    }

    override fun setSubtitleColor(color: String) {
        subtitle.SubtitleSettingsStore.getInstance().setFontColor(color)
    }
}
