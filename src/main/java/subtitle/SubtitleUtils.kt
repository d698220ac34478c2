/*
 * Turns player metadata into subtitle entries and picks display names for them. extractSubtitles
 * returns nothing unless the player's global options enable subtitles, and both extractSubtitles
 * and matchesErrorName read their switches and name list from SubtitleConfigs, so changes there
 * alter which tracks appear and which names count as unusable.
 */
package subtitle

import android.text.TextUtils
import collectionutil.CollectionUtils
import com.MelvaLor.Apollo.ApolloMetaData
import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import app.util5.StringUtils2

object SubtitleUtils {

  /**
   * 从ApolloMetaData中提取字幕列表
   */
  fun extractSubtitles(metaData: ApolloMetaData?): List<SubtitleInfo> {
    // First collects each subtitle track as type 1, or 3 for plugin tracks, then returns only the
    // type 1 entries; null metadata, a disabled feature or no tracks give an empty list.
    val sdkSubtitles = ArrayList<SubtitleInfo>()
    val subtitles = ArrayList<SubtitleInfo>()

    if (metaData != null && isSubtitleFeatureEnabled()) {
      if (SubtitleConfigs.isInlineSubtitleEnabled()) {
        val tracks = metaData.trackList
        if (!CollectionUtils.isEmpty(tracks)) {
          for (track in tracks) {
            if (track != null && track.isSubtitle) {
              val subtitleInfo = SubtitleInfo()
              // Prefers the suggested language display name and falls back to the track title when
              // that is null or empty.
              subtitleInfo.title = if (track.suggestLanguageDisplayName.isNullOrEmpty()) track.title else track.suggestLanguageDisplayName
              subtitleInfo.index = track.index
              subtitleInfo.language = track.language
              subtitleInfo.fid = track.resourceID
              subtitleInfo.subtitleType = if (track.isPlugin) 3 else 1
              subtitleInfo.isGraphic = track.isGraphicSubtitle
              sdkSubtitles.add(subtitleInfo)
            }
          }
        }
      }
      if (!CollectionUtils.isEmpty(sdkSubtitles)) {
        for (sub in sdkSubtitles) {
          if (sub.subtitleType == 1) {
            subtitles.add(sub)
          }
        }
      }
    }
    return subtitles
  }

  /**
   * Type 1 uses the inline display title if set, else the title unless it is an error name, else
   * the language. Type 4 uses the AI source language, type 2 the label or language, and any other
   * type the file name. A null or empty result becomes Unknown, e.g. type 4 with no aiInfo.
   */
  fun getDisplayName(subtitleInfo: SubtitleInfo): String? {
    val name = when (subtitleInfo.subtitleType) {
      1 -> {
        if (StringUtils2.isBlank(subtitleInfo.inlineDisplayTitle)) {
          if (!matchesErrorName(subtitleInfo.title)) subtitleInfo.title else subtitleInfo.language
        } else {
          subtitleInfo.inlineDisplayTitle
        }
      }
      4 -> {
        subtitleInfo.aiInfo?.sourceLanguage
      }
      2 -> {
        if (!matchesErrorName(subtitleInfo.label)) subtitleInfo.label else subtitleInfo.language
      }
      else -> subtitleInfo.fileName
    }
    return if (TextUtils.isEmpty(name)) "Unknown" else name
  }

  // ro.global.feature.plugin_subtitle	1
  // ro.global.feature.select_subtitle 1
  fun isSubtitleFeatureEnabled(): Boolean {
    // Both options must be exactly the string 1; any other value turns the feature off.
    val pluginSubtitleEnabled = MediaPlayer.getGlobalOption("ro.global.feature.plugin_subtitle")
    val selectSubtitleEnabled = MediaPlayer.getGlobalOption("ro.global.feature.select_subtitle")
    return TextUtils.equals("1", pluginSubtitleEnabled) && TextUtils.equals("1", selectSubtitleEnabled)
  }

  // 是否是错误的字幕字段，表示此字段只作为解析显示作用，降智使用时选取上个非错误字段显示
  fun matchesErrorName(subtitleName: String?): Boolean {
    // A null or empty name always counts as an error name, so getDisplayName falls back to the
    // language.
    if (TextUtils.isEmpty(subtitleName)) {
      return true
    }
    val errorNameList = SubtitleConfigs.getSubErrorNameList()
    // With no configured list, no non-empty name matches.
    if (TextUtils.isEmpty(errorNameList)) {
      return false
    }
    // Splits on semicolons and drops trailing empty pieces; e.g. a;b; gives a and b.
    val array = errorNameList.split(Regex(";")).dropLastWhile(String::isEmpty).toTypedArray()
    var result = false
    if (array.isNotEmpty()) {
      for (s in array) {
        if (StringUtils2.equalsIgnoreCaseLength(subtitleName, s)) {
          result = true
          break
        }
      }
    }
    return result
  }
}
