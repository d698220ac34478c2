/*
 * Builds video-player statistics and sends them to StatDispatcher as click, expose, custom or
 * numbered events. Nearly every report starts from buildCommonParams and then adds its own keys on
 * top. Each player has a playback record in b, keyed by its player id string. reportPlayStart or
 * reportVideoPrepared creates the record, and the first-frame, buffer and seek recorders fill it
 * in. reportPlayEnd and reportApolloStat later read it to summarise the session. Player-side maps
 * find their record through "v:" ids in a_ext_info, and a seek-history start call stores c so that
 * the matching end call can complete it.
 */
package com.alrivik.feature.video.stat

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.cms.getCMSService
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.BType
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.aiSourceLange as superAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerStats
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive
import app.cloudplayer2.KmpVideoStatRecord
import app.logging2.AppLogger
import airship.callback.StatDispatcher

/**
 * A single shared object, so the maps and the seek model below are shared by every caller and
 * every player at once.
 */
object KmpVideoUtStatHelper {

    /** This object, as callers name it. */
    @JvmField
    val instance: KmpVideoUtStatHelper = this

    /**
     * Playback records keyed by playerId().toString(). Only reportPlayStart and
     * reportVideoPrepared create entries. Every recorder and summary below returns early when the
     * player has no entry, so events that arrive before one of those two calls are dropped.
     */
    private val b = mutableMapOf<String, KmpVideoStatRecord>()
    /**
     * The last an_play_dur value seen for each play id. reportPlayDuration subtracts it so that
     * only growth is sent. A non-append report removes the entry, and the next value then counts
     * from zero.
     */
    private val d = mutableMapOf<String, Long>()

    /**
     * The seek model captured by reportSeekStartWithHistory (file id, title and formatted start
     * position). reportSeekEndWithHistory copies it with the end position added. It stays null
     * until the first seek start.
     */
    private var c: SeekIntelligenceHelper.SeekIntelligenceModel? = null

    // -------- helpers ----------
    private fun getCommonBaseParams(): Map<String, String?> {
        // The bottom layer of every params map built here. Any key it shares with a page or item
        // param is overwritten by that param.
        return CloudPlayerServiceProxy.commonParams()
    }

    /**
     * Returns a new map on every call, so callers can add event keys without touching other
     * reports. The layers are put in this order: base, page statParams, item statParams, page
     * extraParams. A later putAll replaces equal keys, so page extraParams win any clash. With
     * null data only the base layer is returned.
     */
    fun buildCommonParams(data: PlayerStats?): MutableMap<String, String?> {
        val props = mutableMapOf<String, String?>()
        // Apply common base parameters first so later business params can override duplicates.
        props.putAll(getCommonBaseParams())
        if (data != null) {
            // Page & item level params
            props.putAll(data.pageStat.statParams.buildParams())
            // Item params replace page statParams that have the same key, and the extraParams on
            // the next line replace both.
            props.putAll(data.itemStat.statParams())
            props.putAll(data.pageStat.extraParams())
        }
        return props
    }

    /** The common params as a map the stat dispatcher takes (gesture stats add their own keys to it). */
    fun createBaseParams(data: PlayerStats?): MutableMap<String?, String?> {
        // The content is the same as buildCommonParams. The copy only widens the key type to the
        // nullable form the dispatcher takes.
        return HashMap<String?, String?>(buildCommonParams(data))
    }

    /**
     * Builds a new record from the stats, the player id and the current play URL. The URL is null
     * when the item has no store or state. Callers set the timing fields afterwards.
     */
    private fun createStatState(data: PlayerStats): KmpVideoStatRecord {
        return KmpVideoStatRecord(
            data,
            data.itemStat.playerId(),
            data.itemStat.store?.state?.value?.playUrl
        )
    }

    /**
     * Keeps the first positive timeCost only: once mediaPlayerT3 is above zero, later calls leave
     * it alone. buildInfoDetails reports this value as play_t3. The value is dropped when the
     * player has no record yet.
     */
    fun recordFirstFrame(data: PlayerStats?, timeCost: Long) {
        data ?: return
        val videoState = b[data.itemStat.playerId().toString()]
        if (videoState != null && videoState.mediaPlayerT3 <= 0) {
            videoState.mediaPlayerT3 = timeCost
        }
    }

    // =============== 日志上报接口 ===============
    fun reportAction(data: PlayerStats?, action: String, props: Map<String, String>?) {
        data ?: return
        // The caller's props are put after the "action" key. A props entry named "action", or any
        // common key, therefore replaces the value set here.
        val map = buildCommonParams(data).apply {
            this["action"] = action
            props?.let { putAll(it) }
        }
        StatDispatcher.event(19999, VideoStatIds.action(), map)
    }

    /** Reports a playback error with its code, type and message as a "video_error" action. */
    fun trackVideoError(data: PlayerStats?, errCode: String, errType: String, errMsg: String) {
        // The three error values travel as props of reportAction, so they sit on top of the common
        // params.
        reportAction(data, "video_error", mapOf("err_code" to errCode, "err_type" to errType, "err_msg" to errMsg))
    }

    /**
     * Type 2 exposes the settings entrance. Types 3, 4 and 5 go to reportSubtitleInfo. Any other
     * type sends nothing. Null data also sends nothing, both on this path and inside
     * reportSubtitleInfo.
     */
    fun reportSubtitleEventByType(data: PlayerStats?, type: Int) {
        when (type) {
            2 -> {
                if (data != null) {
                    val params = buildCommonParams(data)
                    StatDispatcher.expose(VideoStatIds.SUBTITLE_SETTING_ENTRANCE, params)
                }
            }

            3, 4, 5 -> {
                reportSubtitleInfo(data)
            }
        }
    }

    /**
     * Both modes are encoded by displayModeCode. For example, leaving landscape full screen for
     * the mini float window gives before_mode "3" and after_mode "1". app is "in" or "out"
     * according to isEnter.
     */
    fun reportDisplayStatusChange(data: PlayerStats?, currentStatus: DisplayStatus, lastDisplayStatus: DisplayStatus, type: String?, isEnter: Boolean) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["before_mode"] = displayModeCode(lastDisplayStatus)
            this["after_mode"] = displayModeCode(currentStatus)
            this["type"] = type
            this["app"] = if (isEnter) "in" else "out"
        }
        StatDispatcher.click(VideoStatIds.DISPLAY_MODE_CHANGE, params)
    }

    /**
     * Takes no PlayerStats, so the event carries only these three keys and no common params. A
     * null title or list is sent as a null value.
     */
    fun reportSubtitleCount(count: Int, subtitleNameList: String?, videoTitle: String?) {
        val params = mutableMapOf<String, String?>().apply {
            this["subtitle_count"] = count.toString()
            this["video_title"] = videoTitle
            this["subtitle_name_list"] = subtitleNameList
        }
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_COUNT, params)
    }

    /**
     * One click event per function tap. The function string goes under the "function" key on top
     * of the common params.
     */
    fun reportFunctionClick(data: PlayerStats?, functionStr: String) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["function"] = functionStr
        }
        StatDispatcher.click(VideoStatIds.FUNCTION_CLICK, params)
    }

    /**
     * Reuses the player's record when one exists. Otherwise it creates one and sets startLoadTime
     * and playStartTime to now. loadSuccessTime is set whenever startLoadTime is non-zero, so for
     * a new record both times fall in the same millisecond. The record is always written back and
     * result is always "1".
     */
    fun reportPlayStart(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        var stateInfo = b[data.itemStat.playerId().toString()]
        // Fills a URL that was missing when the record was created, for example by
        // reportVideoPrepared before the store had a play URL.
        if (stateInfo != null && stateInfo.videoUrl.isNullOrEmpty()) {
            stateInfo.videoUrl = data.itemStat.store?.state?.value?.playUrl
        }
        if (stateInfo == null) {
            stateInfo = createStatState(data)
            stateInfo.startLoadTime = System.currentTimeMillis()
            stateInfo.playStartTime = System.currentTimeMillis()
        }
        // reportPlayEnd clears startLoadTime. On a record whose play has already ended, this check
        // therefore leaves loadSuccessTime at zero.
        if (stateInfo.startLoadTime != 0L) {
            stateInfo.loadSuccessTime = System.currentTimeMillis()
        }
        b[data.itemStat.playerId().toString()] = stateInfo
        params["result"] = "1"
        StatDispatcher.event(12002, VideoStatIds.PLAY_START, params)
    }

    /**
     * Creates a record with startLoadTime set to now when the player has none. When a record
     * exists and its URL differs from the current one, the record is kept as it is and the event
     * is still sent.
     */
    fun reportVideoPrepared(data: PlayerStats?) {
        data ?: return

        val params = buildCommonParams(data)
        // 分辨率切换回调时会走上来, 如果url没有变化, 则忽略
        var videoInfo = b[data.itemStat.playerId().toString()]
        if (videoInfo != null) {
            val cacheUrl = videoInfo.videoUrl
            val dataUrl = data.itemStat.store?.state?.value?.playUrl
            // Two null URLs also count as equal. A player without store state therefore reports
            // prepared only on the call that creates its record.
            if (cacheUrl == dataUrl) {
                return
            }
        } else {
            videoInfo = createStatState(data)
            videoInfo.startLoadTime = System.currentTimeMillis()
        }
        b[data.itemStat.playerId().toString()] = videoInfo
        StatDispatcher.event(19999, VideoStatIds.VIDEO_PREPARED, params)
    }

    /**
     * Needs a record with at least one running timer. Each running timer gives an elapsed time and
     * is then zeroed, so a second end call with no new start returns early. Example: startLoadTime
     * 10 000, loadSuccessTime 10 400 and an end at 70 000 give loadingtime 60000 and play_tm
     * 59600. The event then gets session details and quality stats, followed by a separate
     * subtitle event.
     */
    fun reportPlayEnd(data: PlayerStats?, recordReason: Int, totalDur: Int) {
        data ?: return

        val params = buildCommonParams(data)
        val videoInfo = b[data.itemStat.playerId().toString()] ?: return
        if (videoInfo.startLoadTime == 0L && videoInfo.loadSuccessTime == 0L) {
            return
        }
        if (videoInfo.startLoadTime != 0L) {
            val t1 = System.currentTimeMillis() - videoInfo.startLoadTime
            params["loadingtime"] = t1.toString()
            videoInfo.startLoadTime = 0L
        }
        if (videoInfo.loadSuccessTime != 0L) {
            val loadTm = System.currentTimeMillis() - videoInfo.loadSuccessTime
            params["play_tm"] = loadTm.toString()
            videoInfo.loadSuccessTime = 0L
        }
        // 视频时长
        params["video_dur"] = totalDur.toString()

        // 播放器分段信息
        val detailDetail = buildInfoDetails(data.itemStat.playerId().toString())
        params.putAll(detailDetail)

        // 清晰度信息
        params.putAll(buildQualityStats(data))
        // The play-end event carries the timers, the session details from buildInfoDetails and the
        // quality stats, with quality keys added last.
        StatDispatcher.event(12003, VideoStatIds.PLAY_END, params)

        // 字幕信息
        val subtitleParams = buildCommonParams(data)
        // The subtitle event uses a new common map, so it carries none of the play-end keys.
        subtitleParams.putAll(data.itemStat.getSubtitle().playEndParams())
        StatDispatcher.event(19999, VideoStatIds.subtitlePlayEnd(), subtitleParams)
    }

    /**
     * Returns an empty map when the player has no record. Averages use whole-number division. For
     * example, three finished stalls totalling 1000 ms give buffer_av_dur 333. The seek-preview
     * timings stay -1 unless a preview start time and the matching milestone time are both
     * positive.
     */
    private fun buildInfoDetails(playerKey: String): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        val videoInfo = b[playerKey] ?: return map
        // 是否准备播放
        val playPrepared = if (videoInfo.preparedTimestamp > 0) "1" else "0"
        // bufferStartTimestamp is positive only between recordBufferStart and recordBufferEnd.
        // Both values here therefore describe a stall still open when the play ends: end_buffering
        // is "1" and its duration is measured up to now.
        val bufferStart = if (videoInfo.bufferStartTimestamp > 0) "1" else "0"
        // 缓冲结束耗时
        val bufferTime = if (videoInfo.bufferStartTimestamp > 0) System.currentTimeMillis() - videoInfo.bufferStartTimestamp else 0L
        // 缓冲平均时长: 总时长/次数
        val bufferAvgDur = if (videoInfo.bufferEndCount > 0) (videoInfo.bufferDuration / videoInfo.bufferEndCount) else 0L
        // -1 marks a timing that could not be measured, which keeps it apart from a real 0 ms gap.
        var seekStartToConsumer = -1L
        var seekStartToProvider = -1L
        if (videoInfo.seekPreviewStartTimestamp > 0) {
            if (videoInfo.previewActiveTimestamp > 0) {
                seekStartToConsumer = videoInfo.previewActiveTimestamp - videoInfo.seekPreviewStartTimestamp
            }
            if (videoInfo.previewReadyTimestamp > 0) {
                seekStartToProvider = videoInfo.previewReadyTimestamp - videoInfo.seekPreviewStartTimestamp
            }
        }
        map["play_prepared"] = playPrepared
        map["end_buffering"] = bufferStart
        map["end_buffering_dur"] = bufferTime.toString()
        map["play_dur"] = videoInfo.playTotalTime.toString() //播放总时长
        map["play_t3"] = videoInfo.mediaPlayerT3.toString() //播放T3
        map["buffer_count"] = videoInfo.bufferStartCount.toString()
        map["buffer_av_dur"] = bufferAvgDur.toString() //平均缓冲时长
        map["seek_pre_enable"] = if (videoInfo.isPreviewEnable) "1" else "0"
        map["seek_pre_active"] = if (videoInfo.isPreviewActive) "1" else "0"
        map["seek_pre_ready"] = if (videoInfo.isPreviewReady) "1" else "0"
        map["seek_pre_shown"] = if (videoInfo.isPreviewShown) "1" else "0"
        map["seek_pre_active_tms"] = seekStartToConsumer.toString()
        map["seek_pre_ready_tms"] = seekStartToProvider.toString()
        // Seek 总次数
        map["u_seek_count"] = videoInfo.userSeekCount.toString()
        // Seek 预览总次数
        map["u_seekp_count"] = videoInfo.userSeekPreviewCount.toString()
        // seek 之后卡顿次数
        map["u_seek_buffer_count"] = videoInfo.userSeekBufferCount.toString()
        // seek 之后卡顿 av dur: seek 之后卡顿总时长/次数
        val seekBufferAvgDur = if (videoInfo.userSeekBufferEndCount > 0) videoInfo.userSeekBufferDuration / videoInfo.userSeekBufferEndCount else 0L
        // The average covers only stalls that recordBufferStart flagged as following a seek and
        // that have ended. For example, two such stalls totalling 900 ms give 450.
        map["u_seek_av_dur"] = seekBufferAvgDur.toString()
        return map
    }

    /**
     * vip_type is SVIP_PLUS or SVIP according to isVipPlus, and scene is always "video".
     */
    fun reportVipClick(data: PlayerStats?, itemInfo: String, isVipPlus: Boolean) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["item"] = itemInfo
            this["vip_type"] = if (isVipPlus) "SVIP_PLUS" else "SVIP"
            this["scene"] = "video"
        }
        StatDispatcher.click(VideoStatIds.VIP_CLICK, params)
    }

    /**
     * Sends the entry click first, then the preview stat. The preview stat itself sends nothing
     * unless the store holds videoPreviewSaveData.
     */
    fun reportPreviewEntry(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        StatDispatcher.click(VideoStatIds.PREVIEW_ENTRY, params)
        reportVideoPreviewStat(data)
    }

    /**
     * Sends nothing when videoPreviewSaveData is null. id comes from the "pwd_id" entry of
     * videoPreviewData. format is the lowercased text after the last dot of the title: "Clip.MP4"
     * gives "mp4", while "notes." or "clip" gives "".
     */
    private fun reportVideoPreviewStat(data: PlayerStats) {
        val params = buildCommonParams(data)
        val videoPreviewSaveData = data.itemStat.store?.state?.value?.videoPreviewSaveData
        if (videoPreviewSaveData != null) {
            params["pageentry"] = "Page_quark_video"
            params["file_type"] = "video"
            val videoPreviewData = data.itemStat.store?.state?.value?.videoPreviewData
            if (videoPreviewData != null) {
                val pwdId = data.itemStat.store?.state?.value?.videoPreviewData?.get("pwd_id")
                // jsonPrimitive throws IllegalArgumentException when the element is not a JSON
                // primitive. A missing entry leaves id null.
                params["id"] = pwdId?.jsonPrimitive?.content
            }
            params["title"] = data.itemStat.store?.state?.value?.title
            val name = data.itemStat.store?.state?.value?.title
            var format = ""
            if (!name.isNullOrEmpty()) {
                val index = name.lastIndexOf(".")
                // -1 means the title has no dot. A dot in the last position would give an empty
                // extension, so format stays "" in both cases.
                if (index != -1 && index != name.length - 1) {
                    format = name.substring(index + 1).lowercase()
                }
            }
            params["format"] = format
            StatDispatcher.click(VideoStatIds.previewStat(), params)
        }
    }

    /**
     * Same sequence as reportPreviewEntry, but with the expose id: first its own click, then the
     * preview stat when save data exists.
     */
    fun reportPreviewExpose(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        StatDispatcher.click(VideoStatIds.PREVIEW_EXPOSE, params)
        reportVideoPreviewStat(data)
    }

    /**
     * is_saved follows the same videoPreviewSaveData check that reportVideoPreviewStat uses. The
     * follow-up preview stat is therefore sent only when is_saved is "1".
     */
    fun reportPreviewSaved(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        val videoPreviewSaveData = data.itemStat.store?.state?.value?.videoPreviewSaveData
        params["is_saved"] = if (videoPreviewSaveData == null) "0" else "1"
        StatDispatcher.click(VideoStatIds.PREVIEW_SAVE, params)
        reportVideoPreviewStat(data)
    }

    /**
     * The caller's params replace common keys, and the quality stats then replace both. A caller
     * cannot override a quality key such as quality.
     */
    fun reportSmoothSwitchStart(data: PlayerStats?, params: Map<String, String>) {
        data ?: return
        val params0 = buildCommonParams(data)
        params0.putAll(params)
        params0.putAll(buildQualityStats(data))
        StatDispatcher.customEvent("video_smooth_switch_start", params0)
    }

    /**
     * Built in the same layered order as the start event, so start and result events for one
     * switch carry matching quality fields.
     */
    fun reportSmoothSwitchResult(data: PlayerStats?, params: Map<String, String>) {
        data ?: return
        val params0 = buildCommonParams(data)
        params0.putAll(params)
        params0.putAll(buildQualityStats(data))
        StatDispatcher.customEvent("video_smooth_switch_ret", params0)
    }

    /**
     * Stores the gesture flag, the start position and the start time for reportUserSeekEnd. That
     * method turns them into seek_t and seek_dur and then resets them. Nothing is stored when the
     * player has no record.
     */
    fun recordSeekState(data: PlayerStats, isSeekFromGesture: Boolean, seekStartPosition: Long) {
        val videoInfo = b[data.itemStat.playerId().toString()] ?: return
        videoInfo.isSeekFromGesture = isSeekFromGesture
        videoInfo.seekStartPosition = seekStartPosition
        videoInfo.seekStartTimestamp = System.currentTimeMillis()
    }

    /**
     * Ignored before preparedTimestamp is positive and while a stall is already open, so
     * overlapping start callbacks count as one stall. A stall counts as a seek stall only when it
     * begins 1 to 499 ms after the last user seek end. Example: a seek end at 5000 and a buffer at
     * 5300 give 300, a seek stall. A buffer in the same millisecond gives 0, which is not one.
     */
    fun recordBufferStart(data: PlayerStats) {
        val videoInfo = b[data.itemStat.playerId().toString()] ?: return
        if (videoInfo.preparedTimestamp <= 0) return
        if (videoInfo.bufferStartTimestamp > 0) return // 已在缓冲中

        val curential = System.currentTimeMillis()
        videoInfo.bufferStartCount += 1
        videoInfo.bufferStartTimestamp = curential
        // 拖动后回调, 算拖动后卡顿
        videoInfo.isUserSeekBuffer =
            curential - videoInfo.lastUserSeekTimestamp > 0 && curential - videoInfo.lastUserSeekTimestamp < 500
        // The flag stays on the record until recordBufferEnd, which uses it to add this stall's
        // length to the seek-stall totals.
        if (videoInfo.isUserSeekBuffer) {
            videoInfo.userSeekBufferCount += 1
        }

        val params = buildCommonParams(data)
        // 是否是seek 时的卡顿
        params["seek_buffer"] = if (videoInfo.isUserSeekBuffer) "1" else "0"
        // A start event is sent per accepted stall. recordBufferEnd only updates the totals and
        // sends nothing.
        StatDispatcher.customEvent("video_buffer_start", params)
    }

    /**
     * Needs a prepared player and an open stall. Otherwise the end is ignored, so an end without a
     * start adds nothing. Example: a stall opened at 8000 and ended at 8600 adds 1 to
     * bufferEndCount and 600 to bufferDuration, and adds them to the seek totals as well when the
     * stall was flagged.
     */
    fun recordBufferEnd(data: PlayerStats) {
        val videoInfo = b[data.itemStat.playerId().toString()] ?: return
        if (videoInfo.preparedTimestamp <= 0) return
        if (videoInfo.bufferStartTimestamp <= 0) return
        val changeDuration = System.currentTimeMillis() - videoInfo.bufferStartTimestamp
        videoInfo.bufferEndCount += 1
        videoInfo.bufferDuration += changeDuration
        if (videoInfo.isUserSeekBuffer) {
            videoInfo.userSeekBufferEndCount += 1
            videoInfo.userSeekBufferDuration += changeDuration
        }

        // Clearing the start lets recordBufferStart accept the next stall. It also tells
        // buildInfoDetails that no stall is open.
        videoInfo.bufferStartTimestamp = 0
        videoInfo.isUserSeekBuffer = false
    }

    /**
     * intervalTime is measured from the previous seek end and is -1 for the first one. Repeated
     * seeks are gaps of 1 to 1499 ms: a previous end at 20 000 and this one at 21 200 give
     * seek_fastrp "1" and seek_last "1200". seek_dur is the new position minus the stored start,
     * negative for a backward seek. seek_dur and seek_t stay -1 when recordSeekState was not
     * called since the last end.
     */
    fun reportUserSeekEnd(data: PlayerStats, seekStartPosition: Long) {
        val videoInfo = b[data.itemStat.playerId().toString()] ?: return
        val currentTime = System.currentTimeMillis()
        val intervalTime = if (videoInfo.lastUserSeekTimestamp > 0) currentTime - videoInfo.lastUserSeekTimestamp else -1
        // 连续seek
        val isFastRp = intervalTime in 1..1499

        // recordBufferStart reads this time for its 500 ms window after a seek.
        videoInfo.lastUserSeekTimestamp = currentTime
        videoInfo.userSeekCount += 1
        // Keeps the preview-shown state as it was at this seek end.
        videoInfo.lastSeekPreviewShown = videoInfo.isPreviewShown

        var seekStartToConsumer = -1L
        var seekStartToProvider = -1L
        if (videoInfo.seekStartTimestamp > 0) {
            // seek 开始到结束的耗时
            seekStartToConsumer = System.currentTimeMillis() - videoInfo.seekStartTimestamp
            // seek 开始位置到目标位置的跨度
            seekStartToProvider = seekStartPosition - videoInfo.seekStartPosition
        }

        //seek结束 重置seek 开始时间
        videoInfo.seekStartTimestamp = -1
        // Resetting to -1 fails the "> 0" check above. The next end without a new recordSeekState
        // call therefore reports -1 for both spans.
        videoInfo.seekStartPosition = -1

        val params = buildCommonParams(data)

        // 是否拖动条拖动
        params["gesture"] = if (videoInfo.isSeekFromGesture) "1" else "0"
        // 拖动跨度
        params["seek_dur"] = seekStartToProvider.toString()
        params["seek_t"] = seekStartToConsumer.toString()
        params["seek_pre_enable"] = if (videoInfo.isPreviewEnable) "1" else "0"
        params["seek_pre_active"] = if (videoInfo.isPreviewActive) "1" else "0"
        params["seek_pre_ready"] = if (videoInfo.isPreviewReady) "1" else "0"
        params["seek_pre_shown"] = if (videoInfo.isPreviewShown) "1" else "0"
        // 连续seek 上报1, 否则上报0
        params["seek_fastrp"] = if (isFastRp) "1" else "0"
        // 上一次seek 的时间跨度
        params["seek_last"] = intervalTime.toString()

        StatDispatcher.customEvent("video_user_seek_end", params)
    }

    /**
     * An expose event when the resolution choice is shown. It carries the chosen definition code,
     * its name and the current quality stats.
     */
    fun reportResolutionSelect(data: PlayerStats?, resolution: Resolution) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["definition"] = resolution.statDefinition().toString()
            this["resolution_name"] = resolution.name
        }
        params.putAll(buildQualityStats(data))
        StatDispatcher.expose(VideoStatIds.RESOLUTION_SHOW, params)
    }

    /**
     * Builds the failure keys and passes them to reportSubtitleTranslate, where they are put after
     * the language keys.
     */
    fun reportSubtitleSubmitFailed(data: PlayerStats?, sourceLanguage: String, translateLanguage: String, errorCode: Int, errorMsg: String) {
        val params = mutableMapOf<String, String?>().apply {
            this["submit_result"] = "failed"
            this["error_code"] = errorCode.toString()
            this["error_msg"] = errorMsg
        }
        reportSubtitleTranslate(data, sourceLanguage, translateLanguage, params)
    }

    /**
     * Sends nothing when the submit data is null. predict_wait_time is predictCompleteTime divided
     * by 1000. submit_result is "wait" for status 1 and "complete" for any other status.
     */
    fun reportSubtitleSubmit(data: PlayerStats?, subtitleAISubmitData: SubtitleAISubmitData?, sourceLanguage: String, translateLanguage: String) {
        subtitleAISubmitData ?: return
        val params = mutableMapOf<String, String?>().apply {
            this["predict_wait_time"] = (subtitleAISubmitData.predictCompleteTime / 1000).toString()
            this["task_id"] = subtitleAISubmitData.taskId
            this["submit_result"] = if (subtitleAISubmitData.status == 1) "wait" else "complete"
        }
        reportSubtitleTranslate(data, sourceLanguage, translateLanguage, params)
    }

    /**
     * translate is "0" only when source and target languages are the same string. The caller's
     * result map is put last, so its keys replace common and language keys with the same name.
     */
    private fun reportSubtitleTranslate(data: PlayerStats?, sourceLanguage: String, translateLanguage: String, params: Map<String, String?>) {
        data ?: return
        val dataParams = buildCommonParams(data).apply {
            this["source_language"] = sourceLanguage
            this["translate_language"] = translateLanguage
            this["translate"] = if (sourceLanguage == translateLanguage) "0" else "1"
        }
        dataParams.putAll(params)
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_TRANSLATE, dataParams)
    }

    // 切换前后清晰度
    fun reportResolutionSwitch(data: PlayerStats?, prevResolution: Resolution, switchResolution: Resolution) {
        // resolution_change_result is "trans_fail" when the target has no URL and its transStatus
        // is neither "raw" nor "success". It is "paypanel" when the target qualifies only by
        // status, has no URL, is not accessAble and its right is neither free_limit nor
        // raw_coupon. Otherwise it is "success". Example: status "success", empty URL, not
        // accessible, right "svip" gives "paypanel".
        data ?: return
        val params = buildCommonParams(data).apply {
            this["resolution_change_hasurl"] = if (switchResolution.videoInfo?.url.isNullOrEmpty()) "0" else "1"
            this["resolution_change_name"] = switchResolution.name
            this["resolution_change_right"] = switchResolution.right
            this["resolution_change_trans_status"] = switchResolution.transStatus
            this["resolution_name"] = prevResolution.name
        }

        // A "raw" or "success" status counts as playable even when the URL is empty. The paypanel
        // check below handles that case.
        val hasUrl = switchResolution.transStatus == "raw" ||
                switchResolution.transStatus == "success" ||
                !switchResolution.videoInfo?.url.isNullOrEmpty()

        params["resolution_change_result"] = when {
            hasUrl -> {
                if (switchResolution.videoInfo?.url.isNullOrEmpty() &&
                    !switchResolution.accessAble &&
                    switchResolution.right != "free_limit" &&
                    switchResolution.right != "raw_coupon") {
                    "paypanel"
                } else {
                    "success"
                }
            }
            else -> "trans_fail"
        }
        params.putAll(buildQualityStats(data))
        StatDispatcher.click(VideoStatIds.RESOLUTION_SWITCH, params)
    }

    /**
     * A null speed is sent as "1.0", and app is always "in".
     */
    fun reportPlaySpeed(data: PlayerStats?, speed: String?) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["app"] = "in"
            this["speed"] = speed ?: "1.0"
        }
        StatDispatcher.click(VideoStatIds.PLAY_SPEED, params)
    }

    // 清晰度
    private fun buildQualityStats(
        data: PlayerStats
    ): MutableMap<String, String?> {
        // Returns an empty map when the item has no store state or no current resolution. In that
        // case the upscale, resolution-list and sound keys are missing as well. quality uses
        // originName unless it is null or empty, in which case the plain name is used.
        val map: MutableMap<String, String?> = mutableMapOf()
        val value = data.itemStat.store?.state?.value ?: return mutableMapOf()
        val curResolution = value.currentResolution ?: return mutableMapOf()
        // 当前清晰度名称
        map["quality"] = if (curResolution.originName.isNullOrEmpty()) curResolution.name else curResolution.originName
        // 当前清晰度 url
        map["quality_url"] = curResolution.videoInfo?.url
        // 当前清晰度 转码状态
        map["quality_trans"] = curResolution.transStatus
        // 当前清晰度 是否以智能清晰度为基础
        map["quality_use_ai"] = if (curResolution.name == "ai") "1" else "0"
        // 当前清晰度 格式
        map["supports_format"] = curResolution.videoInfo?.format
        // 当前清晰度 Apollo 参数是否可用
        map["quality_is_download_url"] = if (curResolution.apolloParam?.isAvailable() == true) "1" else "0"
        // 超采
        map.putAll(CloudPlayerServiceProxy.upscaleParams())

        // 视频清晰度汇总信息
        map.putAll(buildVideoResolutionStats(data))

        // 是否含有 杜比音效
        val store = data.itemStat.store ?: return map
        // The sound keys are added only when a store exists. Because of the early return above, a
        // map that reaches this point always has one.
        val audioInfo = store.state.value.audioState.dolbyAudio?.audioInfo
        // sound_list is four fixed labels joined by "|", with a fifth label added only when
        // dolbyAudio audio info is present. is_dolby follows the same check.
        val stringBuilder = StringBuilder()
        stringBuilder.append("标准音效")
        stringBuilder.append("|").append("清晰人声")
        stringBuilder.append("|").append("超重低音")
        stringBuilder.append("|").append("立体环绕")
        if (audioInfo != null) {
            stringBuilder.append("|").append("杜比音效")
        }
        map["sound_list"] = stringBuilder.toString()
        map["is_dolby"] = if (audioInfo == null) "no" else "yes"
        return map
    }

    /**
     * Builds four "|"-joined lists in videoList order, so position i in each list describes the
     * same resolution. For example, two entries give resolution_list "720p|1080p" and
     * resolution_has_url "1|0". With no play info, resolution_num is the text "null" and the lists
     * are empty strings.
     */
    private fun buildVideoResolutionStats(
        track: PlayerStats,
    ): Map<String, String?> {
        // 视频分辨率数量
        // 分辨率名称，是否带有 URL，转码状态，权益都以 | 分割
        val map = mutableMapOf<String, String?>()
        val store = track.itemStat.store ?: return map
        val playInfo = store.state.value.playInfo
        val videoList = playInfo?.videoList
        // toString on a null size gives "null" rather than leaving the key out.
        map["resolution_num"] = videoList?.size.toString()
        // 视频清晰度名字
        val resolutionList = StringBuilder()
        // 视频清晰度是否带有url
        val resolutionHasUrl = StringBuilder()
        // 视频清晰度转码状态
        val resolutionTransStatus = StringBuilder()
        // 视频清晰度权益
        val srcExtendInfo = StringBuilder()
        store.state.value.playInfo?.videoList?.forEach {
            if (resolutionList.isEmpty()) {
                resolutionList.append(it.name)
            } else {
                resolutionList.append("|").append(it.name)
            }
            val url = it.videoInfo?.url
            val hasUrl = if (!url.isNullOrEmpty()) "1" else "0"
            if (resolutionHasUrl.isEmpty()) {
                resolutionHasUrl.append(hasUrl)
            } else {
                resolutionHasUrl.append("|").append(hasUrl)
            }

            if (resolutionTransStatus.isEmpty()) {
                resolutionTransStatus.append(it.transStatus)
            } else {
                resolutionTransStatus.append("|").append(it.transStatus)
            }

            // A null right or transStatus is written as the text "null", which keeps the four
            // lists aligned.
            val right = it.right
            if (srcExtendInfo.isEmpty()) {
                srcExtendInfo.append(right)
            } else {
                srcExtendInfo.append("|").append(right)
            }
        }
        map["resolution_list"] = resolutionList.toString()
        map["resolution_has_url"] = resolutionHasUrl.toString()
        map["resolution_trans_status"] = resolutionTransStatus.toString()
        map["resolution_right"] = srcExtendInfo.toString()
        return map
    }

    /**
     * Reads an_play_dur as a running total and sends only the part above the stored baseline.
     * Example: baseline 30 000 and a new value of 45 000 send 15000 and store 45 000. A value that
     * is equal or lower sends nothing. A missing or non-numeric value sends nothing and leaves the
     * baseline. Missing business keys are sent as "".
     */
    private fun reportPlayDuration(id: String, proProps: Map<String, String?>, isAppend: Boolean) {
        val anPlayDurKey = "an_play_dur"
        // 只上报与上次记录相比新增的播放时长
        val playDur = proProps[anPlayDurKey]?.toLongOrNull()?.let { curTimeStamp ->
            curTimeStamp.let { t3Timestamp ->
                val lastTimeStamp = d[id] ?: 0L
                // The new value is stored before the comparison, so a lower value becomes the
                // baseline that later reports are measured against.
                d[id] = t3Timestamp
                if (t3Timestamp > lastTimeStamp) {
                    mutableMapOf(
                        "play_id" to id,
                        anPlayDurKey to (t3Timestamp - lastTimeStamp).toString(),
                        "b_type" to (proProps["b_type"] ?: ""),
                        "b_stype" to (proProps["b_stype"] ?: ""),
                        "b_from" to (proProps["b_from"] ?: ""),
                        "b_module" to (proProps["b_module"] ?: ""),
                        "ev_ct" to (proProps["ev_ct"] ?: ""),
                        "user_type" to (proProps["user_type"] ?: ""),
                        "is_manual" to if (isAppend) "1" else "0",
                    )
                } else null
            }
        }
        if (playDur != null) {
            // Sent with commitEvent, event id 19999 and empty strings for the other text
            // arguments.
            StatDispatcher.commitEvent("", 19999, "video_play_dur_new", "", "", "", playDur)
        }
        // After a non-append report the baseline is dropped, so the next value for this id is sent
        // in full.
        if (!isAppend) {
            d.remove(id)
        }
    }

    // 字幕
    fun reportSubtitleButtonClick(data: PlayerStats?, result: String) {
        // Subtitle baseParams are added after the common params, and btn_result is set last.
        data ?: return
        val params = buildCommonParams(data).apply {
            putAll(data.itemStat.getSubtitle().baseParams())
            this["btn_result"] = result
        }
        StatDispatcher.click(VideoStatIds.subtitleButton(), params)
    }

    /**
     * source_entry is "reselect" or "first", and source_language may be null.
     */
    fun reportSubtitleSourceEntry(data: PlayerStats?, isReSelect: Boolean, aiSourceLang: String?) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["source_entry"] = if (isReSelect) "reselect" else "first"
            this["source_language"] = aiSourceLang
        }
        StatDispatcher.click(VideoStatIds.SUBTITLE_SOURCE_ENTRY, params)
    }

    // 源语言切换
    fun reportSourceLanguageChange(newSourceLang: String, data: PlayerStats?) {
        // The previous language comes from the last subtitle's AI info when it exists. Otherwise
        // the CMS flag cloud_subtitle_kmp_super, true by default, chooses between the two
        // source-language helpers. subtitle_type_before maps type 1 to inline and 3 to external.
        // Every other case is "ai", including when there is no last subtitle.
        data ?: return
        val params = buildCommonParams(data).apply {

            val subtitleState = data.itemStat.store?.state?.value?.subtitleState
            val subtitleInfo = subtitleState?.lastSubtitleInfo?.aiInfo
            val beforeSubtitleLang = if (subtitleInfo != null) {
                subtitleState?.lastSubtitleInfo?.aiInfo?.sourceLanguage ?: ""
            } else if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
                subtitleState?.superAiSourceLange
            } else {
                subtitleState?.getAiSourceLange() ?: ""
            }

            this["source_language_before"] = beforeSubtitleLang
            this["source_language_after"] = newSourceLang

            val subtitleType = subtitleState?.lastSubtitleInfo?.subtitleType
            this["subtitle_type_before"] = when (subtitleType) {
                1 -> "inline"
                3 -> "external"
                else -> "ai"
            }
            this["subtitle_type_after"] = "ai"

        }
        StatDispatcher.click(VideoStatIds.SOURCE_LANGUAGE_CHANGE, params)
    }

    /**
     * show_type comes from the subtitle helper of the item, and the event is an expose.
     */
    fun reportSubtitleShowType(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["show_type"] = data.itemStat.getSubtitle().showType()
        }
        StatDispatcher.expose(VideoStatIds.SUBTITLE_SHOW_TYPE, params)
    }

    /**
     * user_wait_time is in fractional seconds since loadStartTime: 12 500 ms gives "12.5". With
     * null info the start falls back to 0, so the value is the current epoch time in seconds.
     * subtitles_status is "bilingual" only when the AI info has bilingual 1. error_msg is added
     * only when non-empty, while error_code is always sent.
     */
    fun reportSubtitleGenerate(
        data: PlayerStats?,
        curSubtitleInfo: SubtitleInfo?,
        isSuccess: Boolean,
        subtitleMode: String,
        errMsg: String,
        errCode: Int
    ) {
        data ?: return
        val params = buildCommonParams(data)
        val userWaitTime = (System.currentTimeMillis() - (curSubtitleInfo?.loadStartTime ?: 0L)) / 1000.0f
        var subTitleWaitTime = "monolingual"
        curSubtitleInfo?.aiInfo?.let {
            params.putAll(
                mapOf(
                    "source_language" to it.sourceLanguage,
                    "translate_language" to it.translateLanguage,
                )
            )
            subTitleWaitTime =
                if (it.bilingual == 1) "bilingual" else subTitleWaitTime
            params.putAll(
                mapOf(
                    "predict_wait_time" to (it.predictWaitTime / 1000.0f).toString(),
                    "show_type" to it.showType,
                    "task_id" to it.taskId
                )
            )
        }
        params["subtitles_status"] = subTitleWaitTime
        params["user_wait_time"] = userWaitTime.toString()
        params["task_success"] = if (isSuccess) "1" else "0"
        if (errMsg.isNotEmpty()) {
            params["error_msg"] = errMsg
        }
        params["source_service"] = subtitleMode
        params["generation_by"] = "first_generation"
        params["error_code"] = errCode.toString()
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_GENERATE, params)
    }

    /**
     * An event with the common params plus subtitle baseParams and nothing else.
     */
    fun reportSubtitleOption(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_OPTION, params)
    }

    /**
     * Sends nothing when either argument is null. import_time is in fractional seconds: 2300 ms
     * gives "2.3". subtitle_type is external_sup for a graphic subtitle and external otherwise,
     * and import_result is always "success".
     */
    fun reportSubtitleImport(data: PlayerStats?, subtitleInfo: SubtitleInfo?, tmsMs: Long) {
        data ?: return
        subtitleInfo ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        params.putAll(
            mapOf(
                "import_time" to (tmsMs / 1000.0f).toString(),
                "subtitle_type" to if (subtitleInfo.isGraphic) "external_sup" else "external",
                "import_result" to "success"
            )
        )
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_IMPORT, params)

    }

    /**
     * The alpha is multiplied by 100 and truncated: 0.755 gives "75".
     */
    fun reportSubtitleAlpha(data: PlayerStats?, alpha: Float) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        params["subtitle_alpha"] = (alpha * 100).toInt().toString()
        StatDispatcher.click(VideoStatIds.subtitleAlpha(), params)
    }

    /**
     * Font sizes 16, 18, 20 and 24 map to codes 0 to 3. Any other size is also sent as 1, the same
     * code as 18.
     */
    fun reportSubtitleFontSize(data: PlayerStats?, fontSize: Int) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        val fontSizeType = when (fontSize) {
            16 -> 0
            18 -> 1
            20 -> 2
            24 -> 3
            else -> 1
        }
        params["text_size"] = fontSizeType.toString()
        StatDispatcher.click(VideoStatIds.subtitleTextSize(), params)
    }

    /**
     * The colour string is sent exactly as the caller passes it, after subtitle baseParams.
     */
    fun reportSubtitleColor(data: PlayerStats?, textColor: String) {
        data ?: return
        val params = buildCommonParams(data).apply {
            putAll(data.itemStat.getSubtitle().baseParams())
            this["subtitle_colour"] = textColor
        }
        StatDispatcher.click(VideoStatIds.subtitleColor(), params)
    }

    /**
     * error_msg is added only when non-null, while error_code is always sent, even on success.
     */
    fun reportSubtitleExport(
        data: PlayerStats?,
        subtitleName: String,
        isSuccess: Boolean,
        errorCode: Int,
        errorMsg: String?
    ) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["subtitle_name"] = subtitleName
            this["export_result"] = if (isSuccess) "success" else "fail"
            errorMsg?.let {
                this["error_msg"] = errorMsg
            }
            this["error_code"] = errorCode.toString()
        }
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_EXPORT, params)
    }

    /**
     * delay_time is the raw time value, sent as text.
     */
    fun reportSubtitleDelay(data: PlayerStats?, time: Long) {
        data ?: return
        val params = buildCommonParams(data).apply {
            putAll(data.itemStat.getSubtitle().baseParams())
            this["delay_time"] = time.toString()
        }
        StatDispatcher.click(VideoStatIds.subtitleDelay(), params)
    }

    /**
     * An expose event with the common params and subtitle baseParams.
     */
    fun reportSubtitleStyleShow(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        StatDispatcher.expose(VideoStatIds.subtitleStyleShow(), params)
    }

    /**
     * Uses exact float comparison: only 0.06f is bottom and only 0.92f is top. Any other value,
     * including one close to those, is middle.
     */
    fun reportSubtitlePosition(data: PlayerStats?, position: Float) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        params["subtitle_position"] = if (position == 0.06f) {
            "bottom"
        } else if (position == 0.92f) {
            "top"
        } else {
            "middle"
        }
        StatDispatcher.click(VideoStatIds.subtitlePosition(), params)
    }

    /**
     * A click event with the common params and subtitle baseParams.
     */
    fun reportSubtitleStyleClick(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        StatDispatcher.click(VideoStatIds.subtitleStyleClick(), params)
    }

    // 面板信息统计
    fun reportSubtitleSetting(data: PlayerStats?) {
        // A click event for the subtitle settings panel, with the common params and subtitle
        // baseParams.
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        StatDispatcher.click(VideoStatIds.SUBTITLE_SETTING, params)
    }

    /**
     * A click event for the settings reset, with the same params as the panel event.
     */
    fun reportSubtitleReset(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        StatDispatcher.click(VideoStatIds.subtitleSettingReset(), params)
    }

    /**
     * Sent as an expose event, not a click, with the common params and subtitle baseParams.
     */
    fun reportSubtitleRemove(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().baseParams())
        StatDispatcher.expose(VideoStatIds.SUBTITLE_REMOVE, params)
    }

    /**
     * The subtitle's own params are added before subtitle_result, so that key is always the result
     * set here.
     */
    fun reportSubtitleResult(data: PlayerStats?, isSuccess: Boolean, subtitleInfo: SubtitleInfo) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().subtitleParams(subtitleInfo))
        params["subtitle_result"] = if (isSuccess) "success" else "fail"
        StatDispatcher.click(VideoStatIds.SUBTITLE_RESULT, params)
    }

    /**
     * With no previous subtitle, the name is the text "null". Type 1 maps to inline, 3 to external
     * and any other type to "null". The type after the switch is always "ai".
     */
    fun reportSubtitleBeforeAi(data: PlayerStats?, subtitleInfo: SubtitleInfo?) {
        data ?: return
        val params = buildCommonParams(data)
        val beforeSubtitleName = subtitleInfo?.statTitle ?: "null"
        val beforeSubtitleType = subtitleInfo?.subtitleType
        params.putAll(mapOf(
            "subtitle_name_before" to beforeSubtitleName,
            "subtitle_type_before" to when (beforeSubtitleType) {
                1 -> "inline"
                3 -> "external"
                else -> "null"
            },
            "subtitle_type_after" to "ai"
        ))
        StatDispatcher.click(VideoStatIds.SUBTITLE_SWITCH_AI, params)
    }

    /**
     * scene is built by displayStatusName, so every status other than the little and audio windows
     * reports "floatmini".
     */
    fun reportFloatShow(displayStatus: DisplayStatus, data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["scene"] = displayStatusName(displayStatus)
        }
        StatDispatcher.expose(VideoStatIds.FLOAT_PERMISSION, params)
    }

    /**
     * The same event id as reportFloatShow, sent as a click with select "toset" or "giveup".
     */
    fun reportFloatPermissionSelect(displayStatus: DisplayStatus, toSet: Boolean, data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["scene"] = displayStatusName(displayStatus)
            this["select"] = if (toSet) "toset" else "giveup"
        }
        StatDispatcher.click(VideoStatIds.FLOAT_PERMISSION, params)
    }

    /**
     * result is "granted" or "not", under the same scene naming.
     */
    fun reportFloatPermissionResult(displayStatus: DisplayStatus, isSuccess: Boolean, data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["scene"] = displayStatusName(displayStatus)
            this["result"] = if (isSuccess) "granted" else "not"
        }
        StatDispatcher.click(VideoStatIds.FLOAT_PERMISSION_RESULT, params)
    }

    /**
     * FloatLittle maps to littlewin and FloatAudio to audio. Every other status, including
     * FloatMini and full screen, gives floatmini.
     */
    private fun displayStatusName(displayStatus: DisplayStatus): String {
        return when (displayStatus) {
            is DisplayStatus.FloatLittle -> "littlewin"
            is DisplayStatus.FloatAudio -> "audio"
            else -> "floatmini"
        }
    }

    /**
     * FloatMini maps to 1, FloatLittle to 2, landscape full screen to 3 and any other full-screen
     * orientation to 4. FloatAudio maps to 5 and any other status to 0.
     */
    private fun displayModeCode(displayStatus: DisplayStatus): String {
        return when (displayStatus) {
            is DisplayStatus.FloatMini -> "1"
            is DisplayStatus.FloatLittle -> "2"
            is DisplayStatus.FullScreen -> {
                if (displayStatus.orientation == ScreenOrientation.LANDSCAPE) {
                    "3"
                } else {
                    "4"
                }
            }
            is DisplayStatus.FloatAudio -> "5"
            else -> "0"
        }
    }

    /**
     * screensize is valueData times 100, truncated, with a percent sign: 0.75 gives "75%".
     */
    fun reportScreenSize(data: PlayerStats?, sizeType: ResizeMode, cutType: String) {
        data ?: return
        val size = sizeType.valueData.let {
            (it * 100).toInt().toString() + "%"
        }
        val params = buildCommonParams(data).apply {
            this["screensize"] = size
            this["type"] = cutType
        }
        StatDispatcher.click(VideoStatIds.SCREEN_SIZE, params)
    }

    /**
     * Cropping maps to enlarge and stretching to stretching. Every other scale mode is sent as
     * "default".
     */
    fun reportScaleMode(data: PlayerStats?, videoScaleMode: VideoScaleMode, cutType: String) {
        data ?: return
        val scaleType = when (videoScaleMode) {
            VideoScaleMode.FIT_WITH_CROPPING -> "enlarge"
            VideoScaleMode.FIT_WITH_STRETCH -> "stretching"
            else -> "default"
        }
        val params = buildCommonParams(data).apply {
            this["scale"] = scaleType
            this["type"] = cutType
        }
        StatDispatcher.click(VideoStatIds.SCALE_MODE, params)
    }

    // 音效
    fun reportAudioEffectChange(data: PlayerStats?, prevAudio: AudioEffect?, switchAudio: AudioEffect, result: String) {
        // Sent on the resolution-switch event id with the same key names, plus sound keys.
        // change_result is "paypanel" when the right is "svip" and the user is neither SVIP nor
        // ZVIP, or when the right is "z_vip" and the user is not ZVIP. Otherwise it is "success":
        // for example, right "svip" with isZVip true gives success.
        data ?: return
        val params = buildCommonParams(data).apply {
            this["resolution_change_hasurl"] = "1"
            this["resolution_change_name"] = switchAudio.name
            this["resolution_change_right"] = result
            this["resolution_change_trans_status"] = "switchResolution.transStatus"
            this["resolution_name"] = prevAudio?.name
            var changeResult = "success"
            val isVip = CloudPlayerServiceProxy.isSVip()
            val isZVip = CloudPlayerServiceProxy.isZVip()
            val svip = result == "svip"
            val zvip = result == "z_vip"
            if (svip && (!isVip && !isZVip)) {
                changeResult = "paypanel"
            } else if (zvip && !isZVip) {
                changeResult = "paypanel"
            }
            this["change_result"] = changeResult
            this["right"] = result
            this["sound"] = audioEffectName(prevAudio)
            this["sound_change_name"] = audioEffectName(switchAudio)
        }
        StatDispatcher.click(VideoStatIds.RESOLUTION_SWITCH, params)
    }

    /**
     * A null effect, or any effect not listed here, is reported as "normal".
     */
    private fun audioEffectName(audioEffect: AudioEffect?): String {
        return when (audioEffect) {
            AudioEffect.INTELLIGENT_VOICE -> "clear"
            AudioEffect.INTELLIGENT_BASS -> "bass"
            AudioEffect.INTELLIGENT_BINGO -> "3D"
            AudioEffect.INTELLIGENT_DOLBY -> "dolby"
            else -> "normal"
        }
    }

    /**
     * Page params are put again after slid, so a page key named slid would replace the value set
     * here. File stats come last, or an empty map when there is no file model.
     */
    fun reportSlide(data: PlayerStats?, slide: String) {
        data ?: return
        val pageParams = data.pageStat.statParams.buildParams() // 页面参数
        val params = buildCommonParams(data).apply {
            this["slid"] = slide
        }
        params.putAll(pageParams)
        params.putAll(data.itemStat.store?.state?.value?.fileModel?.fileStat() ?: mutableMapOf())
        StatDispatcher.click(VideoStatIds.SLIDE, params)
    }

    // 字幕变化
    fun reportSubtitleChoose(data: PlayerStats?, curSubtitleInfo: SubtitleInfo) {
        // The chosen subtitle's own params are added to the common params.
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().subtitleParams(curSubtitleInfo))
        StatDispatcher.click(VideoStatIds.SUBTITLE_CHOOSE, params)
    }

    // 字幕数量
    fun reportSubtitleList(data: PlayerStats?) {
        // listParams supplies the count and list keys for this expose.
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().listParams())
        StatDispatcher.expose(VideoStatIds.SUBTITLE_LIST, params)
    }

    /**
     * Reached only through reportSubtitleEventByType for types 3 to 5.
     */
    private fun reportSubtitleInfo(data: PlayerStats?) {
        data ?: return
        val params = buildCommonParams(data)
        params.putAll(data.itemStat.getSubtitle().infoParams())
        StatDispatcher.expose(VideoStatIds.SUBTITLE_INFO, params)
    }

    // 拖动前
    suspend fun reportSeekStartWithHistory(data: PlayerStats, seekWay: String) {
        // seek_history is read before clearSeekMidTime runs, so it reflects the earlier seeks
        // only. Clearing the samples makes the positions recorded by recordSeekPosition belong to
        // this seek. The position falls back to 0 when the store has no state. The model stored in
        // c is what the next reportSeekEndWithHistory completes.
        val params = buildCommonParams(data)
        params.putAll(data.pageStat.statParams.buildParams())
        params["seek_start_time"] = CloudVideoUtil.formatDuration(
            (data.itemStat.store?.state?.value?.curPosition ?: 0).toLong(), false,
        )
        params["seek_history"] = SeekIntelligenceHelper.getStatInfoString()
        params["seek_way"] = seekWay
        SeekIntelligenceHelper.clearSeekMidTime()

        c = SeekIntelligenceHelper.SeekIntelligenceModel(
            data.itemStat.store?.state?.value?.fid,
            data.itemStat.store?.state?.value?.title,
            CloudVideoUtil.formatDuration(
                (data.itemStat.store?.state?.value?.curPosition ?: 0).toLong(),
                false,
            )
        )
        StatDispatcher.event(19999, VideoStatIds.seekStart(), params)
    }

    // 拖动后
    suspend fun reportSeekEndWithHistory(data: PlayerStats, seekWay: String, gesture: String) {
        // The completed model is added to the helper before seek_history and the last model are
        // read, so this seek shows up in its own end report. Start and end times fall back to ""
        // when the helper returns no model.
        val params = buildCommonParams(data)
        params.putAll(data.pageStat.statParams.buildParams()) // 页面参数
        SeekIntelligenceHelper.addSeekIntelligenceModel(
            c?.copy(
                seekEndTime = CloudVideoUtil.formatDuration(
                    (data.itemStat.store?.state?.value?.curPosition ?: 0).toLong(),
                    false
                )
            )
        )
        params["seek_history"] = SeekIntelligenceHelper.getStatInfoString()
        params["seek_progress"] = SeekIntelligenceHelper.getMidTimeString()
        params["seek_start_time"] = SeekIntelligenceHelper.getLastSeekIntelligenceModel()?.seekStartTime ?: ""
        params["seek_end_time"] = SeekIntelligenceHelper.getLastSeekIntelligenceModel()?.seekEndTime ?: ""
        params["seek_way"] = seekWay
        params["seek_gesture"] = gesture
        StatDispatcher.event(19999, VideoStatIds.seekEnd(), params)
    }

    /** Samples the position while the screen is dragged; the samples are the seek_progress of the end report. */
    fun recordSeekPosition(data: PlayerStats, position: Int) {
        // The sample is added in a coroutine on the store scope, so it may not be stored yet when
        // this call returns. With no store, nothing is recorded.
        data.itemStat.store?.scope?.launch {
            SeekIntelligenceHelper.addSeekMidTime(position.toLong())
        }
    }

    /** The seek-end report of a screen drag (seek way "screen", gesture "drag"). */
    suspend fun reportSeekIntelligence(data: PlayerStats) {
        // A shortcut that fixes seek_way and seek_gesture for screen drags.
        reportSeekEndWithHistory(data, "screen", "drag")
    }

    /**
     * Runs only when isMediaPlayerEnalbe is true and a recorded "v:" id is found. Common params
     * are put after the player map and replace equal keys, and user_type is set last. The duration
     * report appends, so it sends is_manual "1" and keeps the baseline for later reports.
     */
    fun reportPlayPrepared(data: Map<String, String>, isMediaPlayerEnalbe: Boolean) {
        if (!isMediaPlayerEnalbe) return
        val id = findPlayId(data)
        if (id.isNullOrEmpty()) return
        val t1 = b[id] ?: return
        val playerStats = t1.playerStats
        val community = mutableMapOf<String, String?>().apply {
            putAll(data)
            if (playerStats != null) {
                putAll(buildCommonParams(playerStats))
            }
            this["user_type"] = CloudPlayerServiceProxy.userType()
        }
        // 如果没有打开云播放器准备播放事件上报开关, 则忽略 playFrom 为 100001 的云播放器事件
        val prepareEventEnabled =
            CMSService.getParamBoolean("cd_qk_player_prepare_play_stat_enable", false)
        // The gate reads playFrom from the stored PlayerStats. When that has no store state,
        // playFrom is null and the report goes ahead.
        if (!prepareEventEnabled) {
            val playFrom = playerStats?.itemStat?.store?.state?.value?.playFrom
            if (playFrom == 100001) {
                return
            }
        }
        reportPlayDuration(id, community, true)
    }

    // 从 a_ext_info 中取出 "v:" 开头且已记录的播放 id
    private fun findPlayId(data: Map<String, String>): String? {
        // Splits a_ext_info on "|", keeps the parts starting with "v:" and returns the first of
        // them that has a record. Example: "a:1|v:77|v:42" with a record only for 42 gives "42". A
        // null or empty extInfo, or no recorded id, gives null.
        val extInfo = data["a_ext_info"]
        val ids = ArrayList<String>()
        if (!extInfo.isNullOrEmpty()) {
            val parts = extInfo.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (part in parts) {
                if (part.isNotEmpty() && part.startsWith("v:")) {
                    // replace removes every "v:" in the part, not only the prefix.
                    ids.add(part.replace("v:", ""))
                }
            }
        }
        for (id in ids) {
            if (b.containsKey(id)) {
                return id
            }
        }
        return null
    }

    // 播放器事件转换成打点参数传递给后台
    fun reportApolloStat(apolloInfo: Map<String, String>, isMediaPlayerEnalbe: Boolean) {
        // The map layers are the player map, then common params, then quality stats, and later
        // layers replace equal keys. The seek-preview timings follow the same rules as
        // buildInfoDetails. The event is committed with id 12009, and when isMediaPlayerEnalbe is
        // true the duration report then runs as non-append, which clears the baseline.
        val id = findPlayId(apolloInfo)
        if (id.isNullOrEmpty()) return
        val t1 = b[id] ?: return
        val playerStats = t1.playerStats
        val proProps: MutableMap<String, String?> = mutableMapOf<String, String?>().apply {
            putAll(apolloInfo)
            if (playerStats != null) {
                putAll(buildCommonParams(playerStats))
                putAll(buildQualityStats(playerStats))
            }
        }
        val statT2toT3 = when {
            t1.seekPreviewStartTimestamp > 0 -> {
                val statT1toUT = if (t1.previewActiveTimestamp > 0) {
                    t1.previewActiveTimestamp - t1.seekPreviewStartTimestamp
                } else -1L
                val statT1toAT = if (t1.previewReadyTimestamp > 0) {
                    t1.previewReadyTimestamp - t1.seekPreviewStartTimestamp
                } else -1L
                Pair(statT1toUT, statT1toAT)
            }

            else -> Pair(-1L, -1L)
        }
        proProps["seek_pre_enable"] = if (t1.isPreviewEnable) "1" else "0"
        proProps["seek_pre_active"] = if (t1.isPreviewActive) "1" else "0"
        proProps["seek_pre_ready"] = if (t1.isPreviewReady) "1" else "0"
        proProps["seek_pre_shown"] = if (t1.isPreviewShown) "1" else "0"
        proProps["seek_pre_active_tms"] = statT2toT3.first.toString()
        proProps["seek_pre_ready_tms"] = statT2toT3.second.toString()

        // 处理an_t3 和b_t3_loading 为空的情况
        val bType = proProps["b_type"]
        val anT3 = proProps["an_t3"]
        val bT3Loading = proProps["b_t3_loading"]
        if (bType == BType.CLOUD_DRIVE.toString()) {
            // When both b_t3_loading and an_t3 are empty, the else branch also changes nothing,
            // because the offset is applied only to a non-empty loading value.
            if (bT3Loading.isNullOrEmpty() && !anT3.isNullOrEmpty()) {
                proProps["b_t3_loading"] = anT3
            } else {
                // 获得云盘offset 修正显示
                val offsetStr = proProps["custom_offset"]
                if (offsetStr != null) {
                    val offset = offsetStr.toIntOrNull()
                    if (offset != null) {
                        if (!bT3Loading.isNullOrEmpty()) {
                            // Example: a loading value of "800" with custom_offset "-120" gives
                            // "680". toInt throws NumberFormatException when the loading value is
                            // not a whole number.
                            proProps["b_t3_loading"] = (bT3Loading.toInt() + offset).toString()
                        }
                    }
                }

            }
        }
        // 补上用户相关信息
        proProps["mem_type"] = CloudPlayerServiceProxy.userType()
        // mem_type and user_type carry the same value from the proxy.
        proProps["user_type"] = CloudPlayerServiceProxy.userType()

        // Log output only: the values written here do not change the event.
        AppLogger.log(
            "KmpVideoUtStatHelper",
            "fixUserLoadingT3IfEmpty: title-${proProps["an_title"]}, bstype-${proProps["b_stype"]}, bfrom-${proProps["b_from"]}, " +
                    "an_mp_sc-${proProps["an_mp_sc"]}, anT1-${proProps["an_t1"]}, anT2-${proProps["an_t2"]}, anT3-${proProps["an_t3"]}, " +
                    "anT3ED-${proProps["an_t3_ed"]}, loadingT3-${proProps["b_t3_loading"]}, aDecoder-${proProps["a_decoder"]}," +
                    "an_adjust_bt_offset-${proProps["an_adjust_bt_offset"]},custom_offset-${proProps["custom_offset"]},a_preload-${proProps["a_preload"]}, " +
                    "anPlayDur-${proProps["an_play_dur"]},an_seek_av_dur-${proProps["an_seek_av_dur"]}," +
                    "pstart_guide_dur-${proProps["pstart_guide_dur"]}"
        )

        // 如果没有打开云播放器准备播放事件上报开关, 则忽略 playFrom 为 100001 的云播放器事件
        val prepareEventEnabled =
            CMSService.getParamBoolean("cd_qk_player_prepare_play_stat_enable", false)
        if (!prepareEventEnabled) {
            val playFrom = playerStats?.itemStat?.store?.state?.value?.playFrom
            if (playFrom == 100001) {
                return
            }
        }
        // The full merged map is sent. The quality, seek-preview and user keys added above replace
        // any same-named player values.
        StatDispatcher.commitEvent("", 12009, "apollo_stat", "", "", "", proProps)
        // This runs after the commit, so the duration event follows the main event for the same
        // id.
        if (isMediaPlayerEnalbe) {
            reportPlayDuration(id, proProps, isAppend = false)
        }
    }

    /**
     * A subtitle started loading (the AI translate indicator entry was put up): the load event of
     * reportSubtitleLoad with load_result "start" and the subtitle's params.
     */
    fun statSubtitleLoadStart(data: PlayerStats?, isAi: Boolean, subtitleInfo: SubtitleInfo) {
        // The subtitle's params are added before subtitle_type, so the type set here always wins.
        // isAi forces "ai". Otherwise type 1 maps to inline, 3 to external and any other type to
        // "null".
        data ?: return
        val params = buildCommonParams(data).apply {
            this["load_result"] = "start"
        }
        params.putAll(data.itemStat.getSubtitle().subtitleParams(subtitleInfo))
        params["subtitle_type"] = if (isAi) "ai" else when (subtitleInfo.subtitleType) {
            1 -> "inline"
            3 -> "external"
            else -> "null"
        }
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_LOAD, params)
    }

    /**
     * load_time is in whole seconds, truncated: 2999 ms gives "2", and it is "0" when
     * loadStartTime is not positive. subtitle_type maps 1 to inline, 3 to external and 4 to ai,
     * and it replaces any subtitle_type put by subtitleParams.
     */
    fun reportSubtitleLoad(data: PlayerStats?, subtitleInfo: SubtitleInfo, isSuccess: Boolean, failReason: String) {
        data ?: return
        val params = buildCommonParams(data).apply {
            this["load_result"] = if (isSuccess) "success" else "fail"
            this["load_time"] = if (subtitleInfo.loadStartTime > 0) {
                ((System.currentTimeMillis() - subtitleInfo.loadStartTime) / 1000).toString()
            } else {
                "0"
            }
            this["fail_reason"] = failReason
        }
        params.putAll(data.itemStat.getSubtitle().subtitleParams(subtitleInfo))
        params["subtitle_type"] = when (subtitleInfo.subtitleType) {
            1 -> "inline"
            3 -> "external"
            4 -> "ai"
            else -> "null"
        }
        StatDispatcher.event(19999, VideoStatIds.SUBTITLE_LOAD, params)
    }
} // KmpVideoUtStatHelper
