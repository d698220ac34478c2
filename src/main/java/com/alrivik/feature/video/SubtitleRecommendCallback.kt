package com.alrivik.feature.video

import cms.PelreTo
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import util.pool2.MessageData
import math.random.RandomRange
import app.util5.StringUtils2
import app.subtitle.EditDistance
import app.subtitle.ExternalSubtitleManager
import app.subtitle.SelectedSubtitleData
import app.subtitle.SubtitleFileNameMapper
import app.subtitle.SubtitleListListener

class SubtitleRecommendCallback(private val presenter: BaseVideoViewPresenter) : SubtitleListListener {
    override fun onListResult(noCopyrightVideo: Boolean, msg: String, selectSubtitleInfoList: MutableList<VideoSubtitleInfo>?) {
        if (noCopyrightVideo && selectSubtitleInfoList != null) {
            presenter.addSubtitles(selectSubtitleInfoList)
            ExternalSubtitleManager.attachExternalInfo(selectSubtitleInfoList)
        }
        val callbackData = presenter.player.getPlayerData()
        callbackData.setAdShown(presenter.getSubtitleModel().isEnabled())
        // The message is taken from a pool and recycled as soon as handleMessage returns.
        val data = MessageData.obtain()
        data.put(4, noCopyrightVideo)
        presenter.player.handleMessage(300057, data, null)
        data.recycle()
    }

    override fun onLocalListResult(selectSubtitleInfoList: MutableList<VideoSubtitleInfo>, noCopyrightVideo: Boolean?) {
        // Each local entry's index is set to -1 before any reordering.
        for (videoSubtitleInfo in selectSubtitleInfoList) {
            videoSubtitleInfo.index = -1
        }
        val callbackData = presenter.player.getPlayerData()
        // History is read once, before the list is reordered; it is null when the presenter has no
        // subtitleHistory.
        val history: SelectedSubtitleData? = presenter.subtitleHistory?.run {
            getSelectSubtitleData()
        }
        ExternalSubtitleManager.apply {
            val videoTitle = callbackData.title
            attachExternalInfo(selectSubtitleInfoList)
            // The config value defaults to 3 and is raised to at least 2, so a config value of 0
            // or 1 still skips recommendation for a one-item list.
            val recommendThreshold = PelreTo.getInt("video_external_subtitle_recommend_threshold", 3).coerceAtLeast(2)
            // return@apply leaves only this recommendation block; the history handling after it
            // still runs.
            if (videoTitle.isNullOrBlank() || selectSubtitleInfoList.size < recommendThreshold) {
                return@apply
            }
            val externalExtraInfo = parseFileName(videoTitle)
            // Prefer a subtitle matching type and episode, then one matching type where either episode is unknown
            var recommendIndex = if (externalExtraInfo.matchLanguage == null) -1 else selectSubtitleInfoList.indexOfFirst {
                it.externalExtraInfo?.run {
                    // Inside run, bare matchType and matchEpisode are the entry's values, while
                    // externalExtraInfo resolves to the local parsed from the title. An entry with
                    // no info makes run yield null, and null == true is false, so it never
                    // matches.
                    matchType == externalExtraInfo.matchType &&
                        matchEpisode == externalExtraInfo.matchEpisode
                } == true
            }
            // The second pass also needs a parsed language, so a title without one skips both
            // passes and goes to the similarity fallback.
            if (recommendIndex < 0 && externalExtraInfo.matchLanguage != null) {
                recommendIndex = selectSubtitleInfoList.indexOfFirst {
                    it.externalExtraInfo?.run {
                        matchType == externalExtraInfo.matchType &&
                            (it.externalExtraInfo.matchEpisode == null ||
                                externalExtraInfo.matchEpisode == null)
                    } == true
                }
            }
            var recommendItem = when {
                recommendIndex >= 0 -> {
                    val recommendItem = selectSubtitleInfoList[recommendIndex]
                    recommendItem.externalExtraInfo?.run {
                        isRecommended = true
                    }
                    recommendItem
                }
                else -> {
                    // Fall back to the file name with the smallest edit distance to the video title
                    val maxSimilarItem = selectSubtitleInfoList.minByOrNull {
                        // The threshold check guarantees at least 2 entries here, so minByOrNull
                        // is non-null and the !! cannot throw.
                        EditDistance.distance(videoTitle, it.fileName)
                    }!!
                    (1F - EditDistance.distance(videoTitle, maxSimilarItem.fileName).toFloat() / maxOf(maxSimilarItem.fileName.length, videoTitle.length).toFloat()).let {
                        // Similarity is 1 minus the distance over the longer length. For example,
                        // a 10-char title, an 8-char file name and a distance of 4 give 1 - 4/10 =
                        // 0.6. It must be strictly above the threshold, so with the default of 0 a
                        // pair whose distance equals the longer length gives no pick.
                        val similarityThreshold = PelreTo.getFloat("video_external_subtitle_similarity_threshold", 0F)
                        if (it > similarityThreshold) {
                            maxSimilarItem.externalExtraInfo?.run {
                                similarity = it
                            }
                            maxSimilarItem
                        } else {
                            null
                        }
                    }
                }
            }
            // The pick is removed before the reset loop, so it keeps its isRecommended or
            // similarity value while every other entry is cleared. It is then reinserted at index
            // 0.
            recommendItem?.let { selectSubtitleInfoList.remove(it) }
            selectSubtitleInfoList.forEach {
                it.externalExtraInfo?.run {
                    isRecommended = false
                }
                it.externalExtraInfo?.run {
                    similarity = 0F
                }
            }
            recommendItem?.let { selectSubtitleInfoList.add(0, it) }

            if (recommendItem == null) {
                // Sampled report of a failed recommendation
                val recommendFailThreshold = PelreTo.getFloat("video_external_subtitle_recommend_fail_threshold", 1F)
                // With the default rate of 1 every failure is reported; a lower rate reports
                // roughly that fraction of failures.
                if (RandomRange.randomFloat(0F, 1F) <= recommendFailThreshold) {
                    val totalCount = selectSubtitleInfoList.size
                    val filenameList = selectSubtitleInfoList.joinToString(
                        transform = SubtitleFileNameMapper()
                    )
                    StatAgent.onEvent(
                        19999,
                        VideoStatKeys.EVENT_VIDEO_TOOL_EXTERNAL_SUBTITLE_RECOMMEND_FAILED,
                        HashMap<String, String>().apply {
                            this["subtitle_count"] = totalCount.toString()
                            this["video_title"] = videoTitle
                            this["subtitle_name_list"] = filenameList
                        }
                    )
                }
            }
        }

        // When history is present, its entry ends up at index 0, ahead of any recommended item.
        if (history != null) {
            selectSubtitleInfoList.find {
                // also returns the found item, so the run branch executes only when no entry has
                // the history fid. It then prepends a user-added entry built from the history
                // fields.
                it.fid == history.fid
            }?.also {
                selectSubtitleInfoList.remove(it)
                selectSubtitleInfoList.add(0, it)
            } ?: run {
                VideoSubtitleInfo().apply {
                    fid = history.fid
                    fileName = history.fileName
                    size = history.size
                    isUserAdd = true
                    externalExtraInfo = ExternalSubtitleManager.parseFileName(fileName)
                }.also {
                    selectSubtitleInfoList.add(0, it)
                }
            }
        }
        // Applies only when player data has no subtitleInfo and history holds a non-blank
        // subtitleFid. The first entry with that fid is selected, marked auto-resumed and loaded;
        // if no entry matches, nothing is loaded.
        if (callbackData.subtitleInfo == null && presenter.subtitleHistory != null && StringUtils2.isNotBlank(presenter.subtitleHistory?.subtitleFid)) {
            for (videoSubtitleInfo in selectSubtitleInfoList) {
                if (videoSubtitleInfo.fid == presenter.subtitleHistory?.subtitleFid) {
                    callbackData.selectedSubtitle = videoSubtitleInfo
                    videoSubtitleInfo.isAutoResume = true
                    presenter.loadSubtitle(videoSubtitleInfo)
                    break
                }
            }
        }
        // The list handed over may be reordered and one entry longer. setAdShown then gets the
        // nullable noCopyrightVideo, not the subtitle model state used in onListResult.
        presenter.addSubtitles(selectSubtitleInfoList)
        callbackData.setAdShown(noCopyrightVideo)
    }
}
