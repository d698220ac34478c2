/*
 * Keeps one in-memory SubtitleSettingInfo shared by all videos. The first load fills it from a
 * JSON preference, normalizes legacy sizes and positions, and falls back to defaults when reading
 * fails. Delay times are per fid: each is stored under the delay prefix plus the fid and is
 * mirrored in delayMap once written. load must run before any setter, because every setter does
 * nothing while the cache is null.
 */
package subtitle

import app.config2.ServiceLazyHolder
import app.prefs2.PrefsUtil
import app.subtitle.SubtitleUtils as SubtitleFeatureConfig
import com.alibaba.fastjson.JSON
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import kotlinx.serialization.decodeFromString
import kotlin.reflect.typeOf

/**
 * 字幕设置持久化存储
 *
 * 基于 PrefsUtil 存储字幕样式设置和延迟时间。
 * 设置通过 JSON 序列化存储，延迟时间根据 fid 区分不同视频。
 *
 * 单例模式，通过 getInstance() 获取实例
 */
class SubtitleSettingsStore {
    /** 字幕设置信息缓存 */
    private var settings: SubtitleSettingInfo? = null

    /** 延迟时间缓存映射（fid -> delay） */
    private val delayMap: MutableMap<String, Long> = LinkedHashMap()

    /** 设置存储的键名 */
    private val settingKey: String = "KEY_VIDEO_SUBTITLE_SETTING_NEW"

    /** 延迟时间存储的键名前缀 */
    private val delayKeyPrefix: String = "KEY_VIDEO_SUBTITLE_SETTING_DELAY_TIME"

    /**
     * 创建默认字幕设置
     * 默认值：文字大小18，延迟0，白色文字，位置0.06，透明度0.5
     *
     * @return 默认的字幕设置信息对象
     */
    fun getDefaultSubtitleStyle(): SubtitleSettingInfo {
        // Builds a new object on every call; supportDelay takes the feature flag's value at call
        // time.
        val settingInfo = SubtitleSettingInfo()
        settingInfo.textSize = 18
        settingInfo.delayTime = 0L
        settingInfo.textColor = "#FFFFFF"
        settingInfo.supportDelay = SubtitleFeatureConfig.isSubtitleTimeDiffEnabled()
        settingInfo.textPosition = 0.06f
        settingInfo.textAlpha = 0.5f
        return settingInfo
    }

    /**
     * 加载字幕设置
     * 从 PrefsUtil 读取设置，如果没有则使用默认值
     * 同时处理版本兼容（旧设置值转换为新值）
     *
     * @param fid 文件ID，用于读取对应的延迟时间
     * @return 字幕设置信息对象
     */
    fun load(fid: String): SubtitleSettingInfo {
        // Preferences are read only once. Later calls return the same cached object, so all
        // callers share it and see its later changes.
        if (settings == null) {
            var settingsStr: String? = null
            try {
                settingsStr = PrefsUtil.getString(
                    settingKey, null
                )

                val json = ServiceLazyHolder.getPrimaryStore()
                // A missing key makes the !! throw. Like a parse failure, it is swallowed, which
                // leaves settings null for the default fallback below.
                settings = json.decodeFromString<SubtitleSettingInfo>(settingsStr!!)

                if (settings != null) {
                    settings!!.supportDelay = SubtitleFeatureConfig.isSubtitleTimeDiffEnabled()
                    // Older size values map down: 26 becomes 20 and 32 becomes 24.
                    if (settings!!.textSize == 26) {
                        settings!!.textSize = 20
                    } else if (settings!!.textSize == 32) {
                        settings!!.textSize = 24
                    }

                    val pos = settings!!.textPosition
                    // Snaps any other position to one of three anchors: for example, 0.08 becomes
                    // 0.06, 0.3 becomes 0.5 and 0.95 becomes 0.92.
                    if ((pos == 0.06f || pos == 0.5f) || pos == 0.92f) {
                        // 已是标准位置，无需调整
                    } else if (pos < 0.1f) {
                        settings!!.textPosition = 0.06f
                    } else if (pos > 0.9f) {
                        settings!!.textPosition = 0.92f
                    } else {
                        settings!!.textPosition = 0.5f
                    }
                }
            } catch (ignored: Exception) {
            }

            if (settings == null) {
                settings = getDefaultSubtitleStyle()
            }
        }

        // The delay is written into the shared object on every call, so it reflects only the fid
        // of the latest load; a fid with no stored value gets 0. Values read from preferences here
        // are not added to delayMap.
        if (delayMap.containsKey(fid)) {
            settings!!.delayTime = delayMap[fid]!!
        } else {
            val timeDelayStr = PrefsUtil.getString(
                delayKeyPrefix + fid, "0"
            )

            settings!!.delayTime = timeDelayStr!!.toLong()
        }

        return settings!!
    }

    /** Same as [load], as the player's store setup asks for it. */
    fun getSubtitleSetting(fid: String): SubtitleSettingInfo = load(fid)

    /**
     * 重置字幕设置
     * 重置为默认值并清除所有相关存储
     *
     * @param fid 文件ID
     */
    fun resetSettings(fid: String) {
        // Only this fid's delay is removed; delays stored for other fids stay. Because the cache
        // is now non-null, later loads skip the preferences and keep these defaults.
        settings = getDefaultSubtitleStyle()
        PrefsUtil.remove(settingKey)
        PrefsUtil.remove(delayKeyPrefix + fid)
        delayMap.remove(fid)
    }

    /**
     * 设置字幕延迟时间
     * 同时更新缓存和持久化存储
     *
     * @param delayTime 延迟时间
     * @param fid 文件ID
     */
    fun setDelayTime(fid: String, delayTime: Long) {
        // Stored as a decimal string, which load parses back with toLong.
        if (settings != null) {
            settings!!.delayTime = delayTime
            PrefsUtil.putString(delayKeyPrefix + fid, delayTime.toString())
            delayMap.put(fid, delayTime)
        }
    }

    /**
     * 设置文字透明度
     * 同时更新缓存和持久化存储
     *
     * @param textAlpha 透明度值
     */
    fun setTextAlpha(textAlpha: Float) {
        if (settings != null) {
            settings!!.textAlpha = textAlpha
            // Writes the whole cached object, not just the alpha, so the current values of the
            // other fields are saved too.
            val toJSONString = JSON.toJSONString(settings)
            PrefsUtil.putString(settingKey, toJSONString)
        }
    }

    /**
     * 设置文字颜色
     * 同时更新缓存和持久化存储
     *
     * @param textColor 颜色值，如 #FFFFFF
     */
    fun setFontColor(textColor: String) {
        if (settings != null) {
            settings!!.textColor = textColor
            val toJSONString = JSON.toJSONString(settings)
            PrefsUtil.putString(settingKey, toJSONString)
        }
    }

    /**
     * 设置文字位置
     * 同时更新缓存和持久化存储
     *
     * @param position 位置值
     */
    fun setPosition(position: Float) {
        if (settings != null) {
            settings!!.textPosition = position
            val toJSONString = JSON.toJSONString(settings)
            PrefsUtil.putString(settingKey, toJSONString)
        }
    }

    /**
     * 设置文字大小
     * 同时更新缓存和持久化存储
     *
     * @param size 文字大小
     */
    fun setFontSize(size: Int) {
        if (settings != null) {
            settings!!.textSize = size
            val toJSONString = JSON.toJSONString(settings)
            PrefsUtil.putString(settingKey, toJSONString)
        }
    }

    companion object {
        /** 单例实例（懒加载） */
        private val lazyInstance = lazy { SubtitleSettingsStore() }

        /**
         * 获取单例实例
         *
         * @return SubtitleSettingsStore实例
         */
        fun getInstance(): SubtitleSettingsStore {
            // Kotlin's default lazy is synchronized, so concurrent first calls still get one
            // instance.
            return lazyInstance.value
        }
    }
}
