/*
 * Parses subtitle file names into episode metadata and reorders a video's subtitle list so that
 * likely matches come first. parseExtraInfo first tries the season-and-episode pattern, then tries
 * the episode patterns in order, and fills an ExternalSubtitleExtraInfo with numbers, a language
 * label and a title. recommendSubtitles parses each entry that lacks this info and prefers exact
 * episode matches for the current video name. If there are none, it ranks entries by name
 * similarity, and if that finds nothing it may send a stats report. A subtitle the user has just
 * added is then moved or inserted at index 0, ahead of every recommendation.
 */
package episode.regex

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.utils.RandomUtils
import com.bririlin.kmp.kmp_clouddrive.video.model.ExternalSubtitleExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import app.sort.ComparisonUtil
import app.subtitle2.SubtitleConfigProxy
import kotlin.math.max

object ExternalSubtitleMatcher {

    // ==========================================
    // 1. 懒加载的正则表达式
    // ==========================================
    private val seriesEpisodePattern: Regex by lazy(SeasonEpisodeRegexProvider() as () -> Regex)
    /**
     * Order matters: parseExtraInfo cuts the matched text according to each pattern's index, and
     * the first pattern that yields a positive number wins.
     */
    private val episodePatterns: List<Regex> by lazy(EpisodeRegexListProvider() as () -> List<Regex>)
    /**
     * A match anywhere in the name marks it as Chinese, in addition to the keyword list.
     */
    private val langPattern: Regex by lazy(ScRegexProvider() as () -> Regex)

    /**
     * 提取标题：匹配片段之前的部分；若匹配位于开头，则取匹配片段之后的部分
     */
    private fun extractTitle(fileName: String, match: MatchResult): String {
        // 通过匹配的起始位置判断是从头还是从尾提取
        val title = if (match.range.first > 0) {
            // Example: in "Show.S01E02.srt" the match starts at 4, so this gives "Show.", which is
            // trimmed to "Show".
            fileName.substring(0, match.range.first)
        } else {
            // A match at index 0 keeps the rest, so "S01E02.Pilot.srt" gives "Pilot.srt"; only
            // leading and trailing spaces, dots and underscores are trimmed.
            fileName.substring(match.range.last + 1)
        }
        return title.trim(' ', '.', '_')
    }

    /**
     * 字幕语言识别
     */
    private fun detectLanguage(fileName: String): String {
        val chineseKeywords = listOf("简体", "简中", "Chinese", "中文", ".chi", "chs", "zh-")
        val englishKeywords = listOf("eng.", ".en.", ".eng")

        // Keywords match case-insensitively, and both flags can be true, which gives the bilingual
        // label; an empty result means the language is unknown.
        val isChinese = chineseKeywords.any { fileName.contains(it, true) } || langPattern.find(fileName) != null
        val isEnglish = englishKeywords.any { fileName.contains(it, true) }

        return when {
            isChinese && isEnglish -> "中英双语"
            isChinese -> "中文"
            isEnglish -> "英文"
            else -> ""
        }
    }

    fun parseExtraInfo(fileName: String): ExternalSubtitleExtraInfo {
        val extInfo = ExternalSubtitleExtraInfo()

        // 尝试匹配：A. 系列 + 集号格式
        seriesEpisodePattern.find(fileName)?.let { match ->
            extInfo.serializeAndEpisodeName = match.value
            val matchStr = match.value

            // 系列号：从第 2 个字符起的连续数字，之后没有非数字字符时取 1
            var idx = 1
            // Scans the digits just after the first character; for "S02E05", idx stops at 3 on
            // 'E', so the season is "02", which is 2.
            while (idx < matchStr.length && matchStr[idx].isDigit()) idx++
            if (idx >= matchStr.length) idx = 1
            extInfo.serializeNum = matchStr.substring(1, idx).toInt()

            // 集号：末尾的连续数字
            var startIdx = idx + 1
            val endIdx = matchStr.length - 1
            if (idx <= endIdx) {
                var candidate = startIdx
                var pos = endIdx
                // Walks back from the end over the trailing digits: for "S02E05", pos visits 5 and
                // 4 and stops at 'E', so startIdx becomes 4 and the episode is "05", which is 5.
                while (matchStr[pos].isDigit()) {
                    if (pos == idx) {
                        candidate = idx
                        break
                    }
                    candidate = pos
                    pos--
                }
                startIdx = candidate
            }
            extInfo.episodeNum = matchStr.substring(startIdx).toInt()

            extInfo.languageName = detectLanguage(fileName)
            extInfo.episodeTitle = extractTitle(fileName, match)
            // A season-and-episode match returns at once, and the episode patterns below are not
            // tried.
            return extInfo
        }

        // B. 普通数字 + 中文数字表达
        for ((i, pattern) in episodePatterns.withIndex()) {
            pattern.find(fileName)?.let { match ->
                val matchStr = when (i) {
                    // How much is cut off depends on which pattern matched, so the list order and
                    // these indexes must stay in step.
                    0, 1, 2 -> match.value.substring(1, match.value.length - 1)
                    3 -> match.value.substring(8, match.value.length)
                    else -> match.value.substring(1, match.value.length)
                }

                // Plain digits parse directly. Otherwise each Chinese numeral digit appends one
                // decimal place, and any other character is ignored.
                val serialNum = matchStr.trim().toIntOrNull() ?: run {
                    var result = 0
                    for ((j, char) in matchStr.withIndex()) {
                        when (char) {
                            '一' -> result = result * 10 + 1
                            '二' -> result = result * 10 + 2
                            '三' -> result = result * 10 + 3
                            '四' -> result = result * 10 + 4
                            '五' -> result = result * 10 + 5
                            '六' -> result = result * 10 + 6
                            '七' -> result = result * 10 + 7
                            '八' -> result = result * 10 + 8
                            '九' -> result = result * 10 + 9
                            '十' -> {
                                // A lone '十' gives 10 and a leading one gives 1 ("十二" = 12). A
                                // trailing one multiplies ("二十" = 20), and one in the middle is
                                // skipped ("二十三" = 23).
                                val isLast = j == matchStr.length - 1
                                if (result == 0) { result = if (isLast) 10 else 1 } else if (isLast) result *= 10
                            }
                        }
                    }
                    result
                }

                // Zero means no number was recognised, so the next pattern is tried; this path
                // sets episodeNum but leaves serializeNum unset.
                if (serialNum > 0) {
                    extInfo.serializeAndEpisodeName = match.value.trim()
                    extInfo.episodeNum = serialNum
                    extInfo.languageName = detectLanguage(fileName)
                    extInfo.episodeTitle = extractTitle(fileName, match)
                    return extInfo
                }
            }
        }

        // When no pattern matches, the info keeps its defaults.
        return extInfo
    }

    fun recommendSubtitles(
        originList: List<SubtitleInfo>,
        curFileName: String?,
        subtitleAddEvent: VideoImportSubtitleData?
    ): List<SubtitleInfo> {
        // The list is copied, so reordering leaves originList unchanged, but the elements are
        // shared, so the extra info set below is written onto the caller's objects.
        val list = originList.toMutableList()

        // 补充解析外部字幕相关信息
        list.forEach { subtitleInfo ->
            if (subtitleInfo.externalExtraInfo == null) {
                subtitleInfo.fileName?.let { fileName ->
                    if (fileName.isNotEmpty()) subtitleInfo.externalExtraInfo = parseExtraInfo(fileName)
                }
            }
        }

        // Recommendation runs only for a non-blank current name and at least this many subtitles;
        // the configured count defaults to 3 and is raised to 2 if it is lower.
        val recommendThreshold = CMSServiceUtil.getParamInt("video_external_subtitle_recommend_threshold", 3).coerceAtLeast(2)
        if (curFileName?.isNotBlank() == true && list.size >= recommendThreshold) {
            val curExtraInfo = parseExtraInfo(curFileName)
            val recommendList = mutableListOf<SubtitleInfo>()

            // 1. 先按照集数精准匹配
            curExtraInfo.serializeAndEpisodeName?.let {
                // Runs only when the current name parsed as season and episode. A subtitle matches
                // when its episode number is equal and the seasons agree or either season is
                // unknown.
                list.forEach { info ->
                    info.externalExtraInfo?.let { extra ->
                        if (extra.episodeNum == curExtraInfo.episodeNum) {
                            if (extra.serializeNum == curExtraInfo.serializeNum || extra.serializeNum == null || curExtraInfo.serializeNum == null) {
                                recommendList.add(info)
                            }
                        }
                    }
                }
            }

            // 2. 如果匹配列表为空，降级到字符串相似度匹配
            if (recommendList.isEmpty()) {
                // This defaults to 0 and the filter below is strict, so entries with zero
                // similarity are dropped.
                val similarityThreshold = CMSServiceUtil.getParamFloat("video_external_subtitle_similarity_threshold", 0f)

                // The divisor is never zero because curFileName is non-blank. Example: a
                // difference of 3 between names of 20 and 15 characters gives 1 - 3/20 = 0.85.
                // Entries are copied here, so the similarity is stored on new objects.
                val similarityList = list.map {
                    // 相似度 = 1 - 差异值 / 较长文件名的长度
                    val similarity = 1 - (SubtitleConfigProxy.compareStrings(curFileName, it.fileName.orEmpty()) / max(it.fileName.orEmpty().length, curFileName.length).toFloat())
                    it.copy(externalExtraInfo = it.externalExtraInfo?.copy(similarity = similarity))
                }

                similarityList.filter { info ->
                    (info.externalExtraInfo?.similarity ?: 0f) > similarityThreshold
                }.sortedWith(SimilarityComparator<SubtitleInfo>()).let { sorted ->
                    recommendList.addAll(sorted)
                }
            }

            // Only the top entry is flagged. List entries sharing a fid with a recommendation are
            // removed, the rest have their flag and similarity cleared, and the recommendations go
            // in front in ranked order.
            if (recommendList.isNotEmpty()) {
                recommendList[0].externalExtraInfo?.isRecommend = true
                list.removeAll { subtitle -> recommendList.any { it.fid == subtitle.fid } }
                list.forEach {
                    it.externalExtraInfo?.isRecommend = false
                    it.externalExtraInfo?.similarity = 0f
                }
                list.addAll(0, recommendList)
            } else {
                // The report is sampled: it is sent when a draw between 0 and 1 is at or below
                // this value, so the default of 1 reports every time.
                val recommendFailRandom = CMSServiceUtil.getParamFloat("video_external_subtitle_recommend_fail_threshold", 1f)
                if (RandomUtils.INSTANCE.nextFloatInRange(0f, 1f) <= recommendFailRandom) {
                    KmpVideoUtStatHelper.instance.reportSubtitleCount(list.size, list.joinToString(transform = SubtitleFileNameGetter()), curFileName)
                }
            }
        }

        // A user-added subtitle ends at index 0. It is moved there if its fid is already listed;
        // otherwise it is built from the event and marked isUserAdd.
        subtitleAddEvent?.let {
            val addedSub = list.find { sub -> sub.fid == it.fid }
            if (addedSub != null) {
                list.remove(addedSub)
                list.add(0, addedSub)
            } else {
                val newSub = SubtitleInfo().apply {
                    fid = it.fid
                    fileName = it.fileName
                    size = it.size
                    isUserAdd = true
                    externalExtraInfo = if (fileName.isNullOrEmpty()) null else parseExtraInfo(fileName!!)
                }
                list.add(0, newSub)
            }
        }

        return list
    }

    /**
     * The arguments are swapped so that higher similarity sorts first; missing info counts as 0.
     */
    class SimilarityComparator<T> : Comparator<SubtitleInfo> { override fun compare(o1: SubtitleInfo, o2: SubtitleInfo): Int {
            return ComparisonUtil.compareValues(o2.externalExtraInfo?.similarity ?: 0f, o1.externalExtraInfo?.similarity ?: 0f)
        }
    }
}
