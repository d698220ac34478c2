/*
 * Holds the audio track settings read from a CMS data config key, with a built-in default as
 * fallback. It answers whether the entry shows and which language names count as erroneous.
 */
package audiotrack

import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.video.cloudcms.AudioTrackConfigData
import java.util.Objects

/**
 * 音轨配置缓存
 * 从 CMS 拉取配置并本地缓存
 */
object AudioTrackConfigCache {

  /**
   * Stays null until a load stores either the first CMS entry or, after an exception, the default.
   */
  private var config: AudioTrackConfigData? = null

  private fun loadConfig(): AudioTrackConfigData {
    if (config == null) {
      val defaultConfig = AudioTrackConfigData(
        "1",
        "unknown;und",
      )
      try {
        val dataConfig = CMSService.getInstance().getDataConfig(
          "cloud_drive_video_audio_track_config",
          AudioTrackConfigData::class.java,
        )
        // Returning here skips the cache, so a later call asks CMS again.
        if (dataConfig == null) {
          return defaultConfig
        }
        val list = dataConfig.bizDataList
        if (list.isNullOrEmpty()) {
          return defaultConfig
        }
        config = list[0]
      } catch (ignored: Exception) {
      }
      if (config == null) {
        config = defaultConfig
      }
    }
    Objects.toString(config)
    return config!!
  }

  /**
   * 是否显示音轨入口
   */
  fun isShowEntry(): Boolean {
    return TextUtils.equals(loadConfig().showEntry, "1")
  }

  /** Same as [isShowEntry], as the audio track switch is asked. */
  fun isEnabled(): Boolean = isShowEntry()

  /**
   * 语言异常标识列表
   */
  fun getAudioErrorNameList(): String {
    return loadConfig().audioErrorNameList
  }
}
