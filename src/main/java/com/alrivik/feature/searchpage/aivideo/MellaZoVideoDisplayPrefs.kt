/*
 * Chooses whether MellaZoVideo opens on video or image, from the global AI generate bar config
 * and, when that config allows, the last choice saved in preferences. The config is loaded once on
 * first use and cached. getDisplayType combines the config default with the saved value.
 * saveDisplayType writes the choice that a later getDisplayType reads back. shouldDisplayVideo
 * reads a config flag directly.
 */
package com.alrivik.feature.searchpage.aivideo

import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfigData
import com.alrivik.feature.searchpage.cms.AiGenerateBarGlobalConfig
import app.prefs2.PrefsUtil

/**
 * MellaZoVideo 默认展示类型存储（SP）。
 *
 * - cms 配置 defaultDisplayType=video => 进入 MellaZoVideo 默认展示视频
 * - cms 配置 defaultDisplayType=image => 进入 MellaZoVideo 默认展示图片
 * - enableRememberHistory=true => 记忆用户上次选择
 */
object MellaZoVideoDisplayPrefs {

    private const val KEY_LAST_DISPLAY_TYPE = "ai_pic_video_last_display_type"

    /**
     * Loaded on first access and then kept, so config changes after that are not seen; a missing
     * config becomes image with no remembered history.
     */
    private val configLazy: Lazy<AiGenerateBarGlobalConfigData> = lazy {
        val manager = AiGenerateBarGlobalConfig.getInstance()
        val cfg = manager.getConfig()
        cfg ?: AiGenerateBarGlobalConfigData().apply {
            defaultDisplayType = "image"
            enableRememberHistory = false
        }
    }

    /**
     * 根据配置（首次使用时加载）读取展示类型。
     */
    fun getDisplayType(): MellaZoVideoDisplayType {
        return try {
            val config = configLazy.value
            // Any value other than "video", including null, maps to IMAGE.
            val baseType = when (config.defaultDisplayType) {
                "video" -> MellaZoVideoDisplayType.VIDEO
                else -> MellaZoVideoDisplayType.IMAGE
            }

            if (!config.enableRememberHistory) return baseType

            // 记忆上次选择：优先于配置默认值
            val saved = PrefsUtil.getString(KEY_LAST_DISPLAY_TYPE, baseType.name)
            return when (saved) {
                MellaZoVideoDisplayType.IMAGE.name -> MellaZoVideoDisplayType.IMAGE
                MellaZoVideoDisplayType.VIDEO.name -> MellaZoVideoDisplayType.VIDEO
                else -> baseType
            }
        } catch (_: Exception) {
            // Any failure, whether loading the config or reading preferences, ends in IMAGE.
            MellaZoVideoDisplayType.IMAGE
        }
    }

    fun shouldDisplayVideo(): Boolean {
        // Unlike getDisplayType this has no try, so an exception while loading the config
        // propagates to the caller.
        return configLazy.value.shouldDisplayVideo
    }

    /**
     * 仅在 enableRememberHistory=true 时才落库。
     */
    fun saveDisplayType(type: MellaZoVideoDisplayType) {
        if (!configLazy.value.enableRememberHistory) return
        // Stores the enum name, which is the exact string getDisplayType matches against.
        PrefsUtil.putString(KEY_LAST_DISPLAY_TYPE, type.name)
    }
}
