/*
 * Picks a display name for audio tracks and gathers track statistics. It judges names against the
 * error list from AudioTrackConfigCache, and each name check reads that cache again.
 */
package audiotrack

import android.text.TextUtils
import app.util5.StringUtils2
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/**
 * 音轨信息格式化工具
 */
object AudioTrackFormatter {

  /**
   * 获取默认音轨语言名称
   * 优先级：title > language > "Unknown"
   */
  fun getAudioTrackLanguageName(audioTrackInfo: AudioTrackInfo): String {
    // Tries the title, then the language, then the literal. The !! never meets null, because a
    // null or empty name is always judged wrong.
    return when {
      !isAudioTrackLanguageNameWrong(audioTrackInfo.title) -> audioTrackInfo.title!!
      !isAudioTrackLanguageNameWrong(audioTrackInfo.language) -> audioTrackInfo.language!!
      else -> "Unknown"
    }
  }

  /**
   * 判断音轨语言名称是否异常
   * 异常标识列表从 CMS 获取
   */
  fun isAudioTrackLanguageNameWrong(languageName: String?): Boolean {
    if (TextUtils.isEmpty(languageName)) {
      return true
    }
    val errorList = AudioTrackConfigCache.getAudioErrorNameList()
    // With an empty config list, only empty names count as wrong.
    if (TextUtils.isEmpty(errorList)) {
      return false
    }
    // Splitting "unknown;und" gives [unknown, und], and trailing empty pieces from a final ';' are
    // dropped.
    val list = errorList.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    return list.any { StringUtils2.equalsIgnoreCaseLength(languageName, it) }
  }

  /**
   * 收集音轨统计信息
   */
  fun collectTrackStats(
    list: List<AudioTrackInfo>?,
    info: AudioTrackInfo?,
  ): Map<String, String> {
    val result: MutableMap<String, String> = mutableMapOf()
    // If either argument is null, the result is an empty map. A track counts as an error only when
    // both its title and its language are wrong.
    if (list != null && info != null) {
      var errorNum = 0
      list.forEach {
        if (isAudioTrackLanguageNameWrong(it.title) && isAudioTrackLanguageNameWrong(it.language)) {
          errorNum++
        }
      }
      result["language_total_num"] = list.size.toString()
      result["language_name_error_num"] = errorNum.toString()
      result["default_language_name"] = getAudioTrackLanguageName(info)
    }
    return result
  }
}
