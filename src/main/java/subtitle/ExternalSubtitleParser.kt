/*
 * Reads a season, episode, language label and title out of a subtitle file name and stores them in
 * a new ExternalSubtitleExtraInfo. The season-episode pattern is tried first. If it does not
 * match, five fallback episode patterns are tried in list order, and the first one that yields a
 * positive episode wins. Language and title are filled in only after a match, so a name that
 * matches nothing comes back with every field at its default. Each pattern compiles lazily on
 * first use and is then reused.
 */
package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 外挂字幕信息解析器，从字幕文件名中解析季号、集号、语言和标题。
 */
@Deprecated(message = "Use VideoSubtitleParseHelper instead-kmp全量后废弃")
object ExternalSubtitleParser {

    // Pattern texts as the package's SeasonEpisodePattern, EpisodePatterns and ScPattern compile them.
    private const val SEASON_EPISODE_PATTERN_STR = "[sS][0-9]{1,2}\\s*[-eE]\\s*[0-9]{1,3}"
    private const val CD_PATTERN_STR = "第.+[集话話]"
    private const val DIAN_PATTERN_STR = "\\[[0-9]{1,3}]"
    private const val TA_PATTERN_STR = "\\s[0-9]{1,3}\\s"
    private const val COLON_PATTERN_STR = "Episode.[0-9]{1,3}"
    private const val POINT_PATTERN_STR = "第[0-9]{1,3}"
    private const val SC_PATTERN_STR = "[.\\-\\[]sc|SC"

    // 季集编号模式
    private val episodePattern = lazy { Pattern.compile(SEASON_EPISODE_PATTERN_STR) }
    /**
     * List order matters: the index of the matching pattern decides how many wrapper characters
     * are cut from the matched text.
     */
    private val extraPatterns = lazy {
        listOf(
            Pattern.compile(CD_PATTERN_STR),
            Pattern.compile(DIAN_PATTERN_STR),
            Pattern.compile(TA_PATTERN_STR),
            Pattern.compile(COLON_PATTERN_STR),
            Pattern.compile(POINT_PATTERN_STR)
        )
    }
    private val languagePattern = lazy { Pattern.compile(SC_PATTERN_STR) }

    /**
     * 解析外挂字幕文件名中的额外信息
     *
     * @param fileName 文件名
     * @return ExternalSubtitleExtraInfo，无法解析时各字段保持默认值
     */
    fun parseExternalInfo(fileName: String): ExternalSubtitleExtraInfo {
        val info = ExternalSubtitleExtraInfo()

        // 第一步：匹配标准季集编号
        val matcher = episodePattern.value.matcher(fileName)
        // Only the first match is used. For "S01E05" the season digits run from index 1 up to the
        // 'E' at index 3, giving 1. The episode is the digit run scanned back from the end, "05",
        // giving 5. "S1 - 12" gives season 1 and episode 12.
        if (matcher.find()) {
            val serializeAndEpisode = matcher.group()
            info.serializeAndEpisodeName = serializeAndEpisode

            // 提取季号
            var index = 1
            while (index < serializeAndEpisode.length && serializeAndEpisode[index].isDigit()) {
                index++
            }
            // 找不到季号后的非数字字符时退回到 1
            if (index >= serializeAndEpisode.length) index = 1
            info.serializeNum = serializeAndEpisode.substring(1, index).toInt()

            // 提取集号：从末尾向前找连续数字的起点
            var episodeStart = index + 1
            for (pos in serializeAndEpisode.length - 1 downTo index) {
                if (!serializeAndEpisode[pos].isDigit()) break
                episodeStart = pos
            }

            info.episodeNum = serializeAndEpisode.substring(episodeStart).toInt()
            info.languageName = detectLanguageName(fileName)
            info.episodeTitle = extractEpisodeTitle(fileName, matcher)
            return info
        }

        // 第二步：匹配各种变体格式
        for (i in extraPatterns.value.indices) {
            val matcher2 = extraPatterns.value[i].matcher(fileName)
            if (matcher2.find()) {
                val str = matcher2.group()
                val pureNum: String = when (i) {
                    // Indices 0 to 2 drop one wrapper character at each end, so "[07]" gives "07".
                    // Index 3 drops "Episode" and the character after it. Index 4 drops the
                    // leading 第.
                    0, 1, 2 -> str.substring(1, str.length - 1)
                    3 -> str.substring(8)
                    else -> str.substring(1)
                }

                // Text that is not numeric is read as Chinese numerals. A 十 in last position
                // multiplies the running total by ten, or gives 10 when nothing precedes it;
                // elsewhere it only seeds 1 when nothing precedes it. So 十二 gives 12, 二十 gives 20
                // and 二十三 gives 23; any other character is skipped.
                val episodeNum = pureNum.trim().toIntOrNull() ?: run {
                    // 中文数字转换
                    var digit = 0
                    for (idx in pureNum.indices) {
                        val c = pureNum[idx]
                        val d = when (c) {
                            '一' -> 1
                            '二' -> 2
                            '三' -> 3
                            '四' -> 4
                            '五' -> 5
                            '六' -> 6
                            '七' -> 7
                            '八' -> 8
                            '九' -> 9
                            '十' -> {
                                if (idx == pureNum.length - 1) {
                                    digit = if (digit == 0) 10 else digit * 10
                                } else {
                                    digit = if (digit == 0) 1 else digit
                                }
                                continue
                            }
                            else -> continue
                        }
                        digit = digit * 10 + d
                    }
                    digit
                }

                // An episode of 0, from "[00]" or text with no numeral, falls through to the next
                // pattern. This branch never sets the season number.
                if (episodeNum > 0) {
                    info.serializeAndEpisodeName = matcher2.group().trim()
                    info.episodeNum = episodeNum
                    info.languageName = detectLanguageName(fileName)
                    info.episodeTitle = extractEpisodeTitle(fileName, matcher2)
                    return info
                }
            }
        }

        return info
    }

    /**
     * Requires a matcher whose find succeeded. A match after position 0 keeps the text before it;
     * a match at the start keeps the text after it, skipping one separator character. Spaces, dots
     * and underscores are then trimmed from both ends, so "Show.S01E02.srt" gives "Show".
     */
    private fun extractEpisodeTitle(fileName: String, matcher: Matcher): String {
        val title = if (matcher.start() > 0) {
            fileName.substring(0, matcher.start())
        } else {
            fileName.substring(minOf(matcher.end() + 1, fileName.length))
        }
        return title.trim(' ', '.', '_')
    }

    /**
     * The name counts as Chinese if any keyword occurs, ignoring case, or else if the pattern
     * finds ".sc", "-sc", "[sc", or an uppercase "SC" anywhere. Having both flags gives the
     * bilingual label, and having neither gives an empty string.
     */
    private fun detectLanguageName(fileName: String): String {
        var isChinese = listOf(
            "简体", "简中", "Chinese", "中文",
            ".chi", "chs", "zh-"
        ).any { fileName.contains(it, ignoreCase = true) }

        if (!isChinese) isChinese = languagePattern.value.matcher(fileName).find()
        val isEnglish = listOf("eng.", ".en.", ".eng").any { fileName.contains(it, ignoreCase = true) }

        return when {
            isChinese && isEnglish -> "中英双语"
            isChinese -> "中文"
            isEnglish -> "英文"
            else -> ""
        }
    }
}
