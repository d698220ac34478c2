/*
 * Parses a subtitle file name into an ExternalSubtitleInfo. It tries an SxxEyy-style tag first,
 * and only if that is absent it tries the fallback episode patterns in list order. From the match
 * it records the matched text, the parsed numbers, a language label taken from keywords anywhere
 * in the name, and a title cut from the text beside the match. attachExternalInfo applies this to
 * a list. The regexes are compiled once on first use through synchronized lazy and are shared by
 * every call.
 */
package app.subtitle

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import java.util.regex.Matcher
import java.util.regex.Pattern

object ExternalSubtitleManager {

    /**
     * Case-insensitive tag such as S01E05 or s1 e2, with optional whitespace before the e.
     */
    private val episodePattern by lazy {
        Pattern.compile("(?i)s\\d+\\s*e\\d+")
    }

    private val languagePattern by lazy {
        // Matches a standalone chi (no letter on either side), chs, zh- or one of the Chinese
        // words; the leading (?i) applies to every alternative.
        Pattern.compile("(?i)(?<![a-z])chi(?![a-z])|chs|zh-|中文|简中|简体|中简")
    }

    private val fallbackPatterns by lazy {
        // Order matters: the list index selects how parseFileName strips the marker characters, so
        // reordering these patterns means changing those index cases.
        listOf(
            Pattern.compile("第[0-9一二三四五六七八九十]+集"),
            Pattern.compile("第[0-9一二三四五六七八九十]+话"),
            Pattern.compile("[\\[【][0-9]+[\\]】]"),
            Pattern.compile("(?i)episode\\s[0-9]+")
        )
    }

    private fun extractTitle(str: String, matcher: Matcher): String {
        // Takes the text before the match, or if the match opens the name, the text after it minus
        // one separator char; "Show.S01E02.srt" gives "Show" and "S01E02.Show.srt" gives
        // "Show.srt".
        val substring = if (matcher.start() > 0) {
            str.substring(0, matcher.start())
        } else {
            str.substring(minOf(matcher.end() + 1, str.length))
        }
        return substring.trim('_', '.', ' ')
    }

    private fun detectLanguage(str: String): String {
        val chineseIdentifiers = listOf("简体", "简中", "Chinese", "中文", "chs", "zh-")
        val englishIdentifiers = listOf("eng.", ".en.", ".eng")
        
        // Checks are case-insensitive over the whole name, extension included, so a name can count
        // as both Chinese and English.
        val hasChinese = chineseIdentifiers.any { str.contains(it, ignoreCase = true) } || 
                         languagePattern.matcher(str).find()
        val hasEnglish = englishIdentifiers.any { str.contains(it, ignoreCase = true) }
        
        return when {
            hasChinese && hasEnglish -> "中英双语"
            hasChinese -> "中文"
            hasEnglish -> "英文"
            else -> ""
        }
    }

    fun parseFileName(fileName: String): ExternalSubtitleInfo {
        val info = ExternalSubtitleInfo()
        val matcher = episodePattern.matcher(fileName)
        
        if (matcher.find()) {
            val group = matcher.group()
            info.setMatchLanguage(group)
            
            var i = 1
            // Walk the digits after the leading s; for "S01E05" i stops at 3, the E.
            while (i < group.length && group[i].isDigit()) {
                i++
            }
            // 后面全部为数字时回到起始位置
            if (i >= group.length) {
                i = 1
            }
            
            val substring = group.substring(1, i)
            // "01" becomes 1; toInt throws NumberFormatException if the digit run exceeds the Int
            // range.
            info.setMatchEpisode(substring.toInt())
            
            var i3 = i + 1
            var i2 = group.length - 1
            // 从末尾向前找出连续数字的起始位置
            if (i <= i2) {
                var i4 = i3 // 声明索引变量
                while (group[i2].isDigit()) {
                    if (i2 == i) {
                        i4 = i
                        break
                    }
                    i4 = i2
                    i2--
                }
                i3 = i4
            }
            
            val substring2 = group.substring(i3)
            // The trailing digits give the type, for example 5 for S01E05.
            info.setMatchType(substring2.toInt())
            info.setMatchTitle(detectLanguage(fileName))
            info.setMatchTag(extractTitle(fileName, matcher))
        } else {
            val patterns = fallbackPatterns
            var index = 0 // 初始化索引变量
            val length = patterns.size

            // A pattern whose number parses to 0 or less does not end the search; the next pattern
            // is tried.
            while (index < length) {
                // 获取当前索引对应的正则表达式并完成匹配
                val currPattern = patterns[index]
                val fallbackMatcher = currPattern.matcher(fileName)

                // 查找是否存在匹配结果
                if (fallbackMatcher.find()) {
                    val group = fallbackMatcher.group()
                    // 按模式去掉数字两侧的标记字符
                    val numberText = when (index) {
                        // Indexes 0 to 2 drop one marker on each side ("第12集" → "12", "[03]" →
                        // "03"); index 3 drops the eight characters of "episode ".
                        0, 1, 2 -> group.substring(1, group.length - 1)
                        3 -> group.substring(8, group.length)
                        else -> group.substring(1, group.length)
                    }
                    val trimmedString = numberText.trim()
                    // 不是阿拉伯数字时按中文数字解析
                    val language = trimmedString.toIntOrNull() ?: run {
                        var value = 0
                        for ((pos, ch) in numberText.withIndex()) {
                            when (ch) {
                                '一' -> value = value * 10 + 1
                                '七' -> value = value * 10 + 7
                                '三' -> value = value * 10 + 3
                                '九' -> value = value * 10 + 9
                                '二' -> value = value * 10 + 2
                                '五' -> value = value * 10 + 5
                                '八' -> value = value * 10 + 8
                                '六' -> value = value * 10 + 6
                                '十' -> {
                                    val isLast = pos == numberText.length - 1
                                    if (value == 0) {
                                        value = if (isLast) 10 else 1
                                    } else if (isLast) {
                                        value *= 10
                                    }
                                }
                                '四' -> value = value * 10 + 4
                            }
                        }
                        value
                    }

                    // 判断是否解析出有效的集数
                    if (language > 0) {
                        info.setMatchLanguage(group.trim())
                        info.setMatchType(language)
                        info.setMatchTitle(detectLanguage(fileName))
                        info.setMatchTag(extractTitle(fileName, fallbackMatcher))
                        break
                    }
                }
                index++
            }
        }
        // If nothing matched, the info comes back without any setter having been called.
        return info
    }

    fun attachExternalInfo(subtitles: List<VideoSubtitleInfo>) {
        subtitles.forEach {
            // Only entries without info are parsed, so repeated calls keep earlier results; the
            // list items are changed in place.
            if (it.externalExtraInfo == null) {
                val exInfo = parseFileName(it.fileName)
                it.externalExtraInfo = exInfo
            }
        }
    }
}
