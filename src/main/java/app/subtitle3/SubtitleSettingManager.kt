/*
 * Keeps one shared subtitle style object in memory, loaded through SubtitleSettingProxy when the
 * singleton is first built, plus a map of per-fid delays. initSettings loads the stored setting,
 * sets delay support from three platform feature flags, remaps two text sizes and snaps the
 * position to a preset; a null or failed load falls back to createDefaultSetting.
 * getSubtitleSetting writes the given fid's delay into that shared object before returning it.
 * Style setters update one field and save the whole object, while setDelayTime saves the delay per
 * fid. All setters do nothing while no setting is loaded.
 */
package app.subtitle3

import app.cloudvideo.CloudPlayerServiceProxy

class SubtitleSettingManager {

    companion object {
        // 使用懒加载和线程安全的单例实现
        val instance: SubtitleSettingManager by lazy {
            SubtitleSettingManager()
        }
    }


    /**
     * 字幕设置信息
     */
    private var subtitleInfo: com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo? = null

    /**
     * Per-fid delay cache filled by setDelayTime and cleared by resetSetting; getSubtitleSetting
     * checks it before asking the store.
     */
    private var delayByFid = mutableMapOf<String, Long>()

    private fun initSettings() {
        // If the proxy returns null, the first !! throws a NullPointerException that is caught
        // here, leaving subtitleInfo null so the fallback below applies.
        try {
            subtitleInfo = SubtitleSettingProxy.getSubtitleSetting()
            subtitleInfo!!.supportDelay = isSubtitleDelaySupported()
            // Stored size 26 becomes 20 and 32 becomes 24; every other size is kept.
            if (subtitleInfo!!.textSize == 26) {
                subtitleInfo!!.textSize = 20
            } else if (subtitleInfo!!.textSize == 32) {
                subtitleInfo!!.textSize = 24
            }
            // 把不在预设值（0.06 / 0.5 / 0.92）上的位置记录归整到预设值
            if (subtitleInfo!!.textPosition != 0.06f
                && subtitleInfo!!.textPosition != 0.5f && subtitleInfo!!.textPosition != 0.92f
            ) {
                // Example: 0.08 becomes 0.06, 0.95 becomes 0.92, and 0.3 becomes 0.5; exact float
                // comparison works because the presets are the same float literals that get
                // stored.
                if (subtitleInfo!!.textPosition < 0.1f) {
                    subtitleInfo!!.textPosition = 0.06f
                } else if (subtitleInfo!!.textPosition > 0.9f) {
                    subtitleInfo!!.textPosition = 0.92f
                } else {
                    subtitleInfo!!.textPosition = 0.5f
                }
            }
        } catch (e: java.lang.Exception) {
        }
        // Reached when loading threw before assigning, or when it returned null.
        if (subtitleInfo == null) {
            subtitleInfo = createDefaultSetting()
        }
    }

    /**
     * True only when all three feature flags are present; the result feeds supportDelay on both
     * loaded and default settings.
     */
    private fun isSubtitleDelaySupported(): Boolean {
        return (CloudPlayerServiceProxy.hasFeature("ro.global.feature.plugin_subtitle")
                && CloudPlayerServiceProxy.hasFeature("ro.global.feature.select_subtitle")
                && CloudPlayerServiceProxy.hasFeature("ro.global.feature.subtitle_time_diff"))
    }

    /**
     * Runs after the subtitleInfo and delayByFid initializers because it comes later in the class
     * body; above them, the null initializer would wipe what initSettings loaded.
     */
    init {
        initSettings()
    }

    /**
     * Builds a new object on each call: size 18, no delay, white text, bottom preset 0.06 and
     * alpha 0.5; it does not store the result itself.
     */
    fun createDefaultSetting(): com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo {
        val info = com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo()
        info.textSize = 18
        info.delayTime = 0
        info.textColor = "#FFFFFF"
        info.supportDelay =
            isSubtitleDelaySupported()
        info.textPosition = 0.06f
        info.textAlpha = 0.5f
        return info
    }

    /**
     * 获取当前的字幕设置信息
     */
    fun getSubtitleSetting(fid:String): com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo {
        if (subtitleInfo == null) {
            initSettings()
        }
        // An in-memory value wins without a store read; for example, after setDelayTime("a", 500),
        // getSubtitleSetting("a") yields 500 directly.
        if (delayByFid.containsKey(fid)) {
            subtitleInfo!!.delayTime = delayByFid[fid]!!
        } else {
            subtitleInfo!!.delayTime = SubtitleSettingProxy.getLong(fid)
        }
        // Returns the shared instance, so its delayTime reflects whichever fid was requested last.
        return subtitleInfo!!
    }


    /**
     * Style returns to defaults only in memory; the saved style stays until a setter calls
     * setSubtitleSetting, while the fid's delay is dropped from both store and cache.
     */
    fun resetSetting(fid:String) {
        subtitleInfo = createDefaultSetting()
        SubtitleSettingProxy.remove(fid)
        delayByFid.remove(fid)
    }


    /**
     * Updates the shared object, the store and the cache together, so later reads for this fid
     * skip the store.
     */
    fun setDelayTime(fid:String, delayMills: Long) {
        subtitleInfo?.apply {
            delayTime = delayMills
            SubtitleSettingProxy.saveLong(fid, delayMills)
            delayByFid[fid] = delayMills
        }
    }

    /**
     * Like the other style setters, does no range check and persists the whole object, not just
     * this field.
     */
    fun setTextAlpha(alpha: Float) {
        subtitleInfo?.apply {
            textAlpha = alpha
            SubtitleSettingProxy.setSubtitleSetting(subtitleInfo)
        }
    }

    fun setTextColor(textColor: String) {
        subtitleInfo?.apply {
            this.textColor = textColor
            SubtitleSettingProxy.setSubtitleSetting(subtitleInfo)
        }
    }

    /**
     * Positions are snapped only in initSettings, so a non-preset value saved here is changed to a
     * preset on the next load.
     */
    fun setTextPosition(position: Float) {
        subtitleInfo?.apply {
            textPosition = position
            SubtitleSettingProxy.setSubtitleSetting(subtitleInfo)
        }
    }

    fun setTextSize(size: Int) {
        subtitleInfo?.apply {
            textSize = size
            SubtitleSettingProxy.setSubtitleSetting(subtitleInfo)
        }
    }

}
