/*
 * Runs the fullscreen player's tip layer: it decides which hint bubbles, guides, lottie animations
 * and the "more features" panel the TipLayer view shows, and reports exposure and click stats for
 * them. Integer message ids arriving in dispatchMessage are mapped to show or hide calls on
 * tipLayer. The state matrix set up in onStateDataReady calls back when hover and lock status
 * change the visibility of four view ids. The click listener built in onStateReady turns taps on
 * tip views into outgoing messageHandler messages. Play-state callbacks decide whether to show the
 * seek-preview tip, counting shows per instance and per calendar day in shared preferences.
 * Runnables posted on tipLayer auto-hide timed bubbles, and they are removed when a bubble is
 * dismissed by hand.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer

import aienhance.AiEnhanceConfig
import video.effect.AiEnhanceManager
import ai.resolution.tip.AIResolutionLottieManager
import ai.resolution.tip.AiResolutionTipManager
import ai.resolution.tip.ResolutionStatsUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.view.View
import appenv.AppEnvironment
import app.audioeffect.AudioEffectManager
import audio.AudioTrackStats
import audio.AudioTrackUtils
import app.video3.BlackMarginDetector
import app.entryblock.ZenvaDexEntryManager
import cms.CmsUtil
import collection.CollectionUtils
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.alibaba.fastjson.JSON
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.video.anthology.VideoAnthologyHelper
import com.alrivik.feature.video.constant.VideoConstant.FeatureMore
import com.alrivik.feature.video.player.BasePlayerUINode
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode
import com.alrivik.feature.video.player.resolution.Resolution
import com.alrivik.feature.video.player.resolution.ResolutionUtils
import com.alrivik.feature.video.player.state.MediaPlayerState
import com.alrivik.feature.video.player.state.MediaPlayerStateData
import com.alrivik.feature.video.player.state.MediaPlayerStateData.HoverStatus
import com.alrivik.feature.video.player.state.MediaPlayerStateData.LockStatus
import com.alrivik.feature.video.player.state.MediaPlayerStateData.ProjStatus
import com.alrivik.feature.video.player.state.StateMatrix
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.ucweb.common.util.thread.ThreadManager
import player.base.ManipulatorContext
import file.detect.FileUtil2
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import util.pool2.MessageData
import util.pool2.MessageHandler
import app.prefs2.SharedPrefs
import savetip.SaveTipChecker
import app.cyvenia.VideoAnchorManager
import settings.SettingsManager
import app.util5.StringUtils2
import app.subtitle.SubtitleConfigReader
import app.subtitle.SubtitleStats
import app.video.VideoUtil

/**
 * @Description: tip区，显示小功能提示以及底部操作区
 */
class TipLayerPresenter(
    context: Context,
    messageHandler: MessageHandler,
    manipulatorContext: ManipulatorContext,
    node: IManipulatorUINode?,
    private val tipLayer: TipLayer
) : BasePlayerUINode<TipLayerPresenter.VisibilityState>(context, messageHandler, manipulatorContext, node), PlayerCallBackData.PlayStateListener, PlayerCallBackData.ResolutionListener {
    /**
     * Stays null until onStateReady builds it. init hands the layer this null value, and message
     * 115 passes whatever it holds at that moment to showPreviewTips, so preview tips shown before
     * onStateReady get no listener.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Pending auto-hide for the set-anchor bubble. Message 148 replaces it after removing the old
     * post, and clearHideRunnable cancels it and sets it to null.
     */
    private var hideRunnable: Runnable? = null
    /**
     * Number of times the seek-preview tip was shown by this presenter instance. It is compared
     * with the remote per-session limit and is not persisted, so a new presenter starts again from
     * zero.
     */
    private var tipShowCount = 0
    /**
     * Kept as a single instance so that removeCallbacks in dismissOnClick and dismissTipLayer can
     * find the audio-effect bubble's post from message 42.
     */
    private val clickDismissRunnable = Runnable { dismissOnClick() }
    /**
     * Single instance posted by message 110 for the subtitle bubble and removed in
     * dismissOnTimeout and dismissTimeoutOnly.
     */
    private val timeoutDismissRunnable = Runnable { dismissOnTimeout() }
    /**
     * Set the first time message 153 passes its outer checks, before the position and tip-manager
     * checks. The free AI-resolution tip is therefore considered at most once per presenter, even
     * when those later checks show nothing.
     */
    private var guideShown = false

    init {
        // The layer gets FULL_TIP_LAYER's id, the same id that onStateDataReady registers rules
        // for and that the state listener compares against.
        tipLayer.id = ViewId.FULL_TIP_LAYER.id
        tipLayer.setObserver(this.messageHandler)
        // clickListener is still null at this point; onStateReady sets the built listener on the
        // layer again.
        tipLayer.setOnClickListener(clickListener)
        // The floating buoy starts visible only for live sources. Later state changes update it in
        // the FULL_TIP_LAYER branch of the state listener.
        tipLayer.showBuoy(playerController.playerData.isLiveSource)
        // Registering for both callbacks means onPlayStateChanged and onResolutionChanged run for
        // the lifetime of playerData's listener lists.
        playerController.playerData.addPlayStateListener(this)
        playerController.playerData.addResolutionListener(this)
        AIResolutionLottieManager.getInstance().refreshConfig()
    }

    override fun onCreate() {
        // Every tip starts hidden. Individual tips are then shown only through messages,
        // play-state callbacks or state-matrix changes.
        tipLayer.hideAllTips()
    }

    /**
     * Fades the tip out instead of hiding it at once. After GONE, the early return makes repeated
     * calls harmless.
     */
    fun hideSeekPreviewTip() {
        if (tipLayer.seekPreviewTipBar.visibility == View.GONE) {
            return
        }
        // Cancelling first stops a fade-in that is still running. The tip then fades from its
        // current alpha, and the GONE set in onAnimationEnd cannot be overtaken by the fade-in
        // finishing later.
        tipLayer.seekPreviewTipBar.animate().cancel()
        tipLayer.seekPreviewTipBar.animate().alpha(0f).setDuration(180L).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                tipLayer.seekPreviewTipBar.visibility = View.GONE
            }
        }).start()
    }

    /**
     * The outer gate needs the player prepared, position above 0, isAdsPlaying true, and either
     * playing with playWhenReady or force playing. Because && binds tighter than ||, the middle
     * term reads (playWhenReady && isPlaying) || isForcePlaying.
     */
    override fun onPlayStateChanged(prepared: Boolean, isPlaying: Boolean, loading: Boolean, position: Int, playableDuration: Int, playWhenReady: Boolean) {
        if (prepared && position > 0 && (playWhenReady && isPlaying || playerController.playerData.isForcePlaying) && playerController.playerData.isAdsPlaying) {
            val data = playerController.playerData
            val shouldShow: Boolean
            // The tip is only a candidate when the source supports preview and the entry manager
            // enables preview frames. After that, a per-session limit and a per-day limit both
            // have to allow it.
            if (data.flags.previewSupported && ZenvaDexEntryManager.getInstance().isPreviewFrameEnabled(data)) {
                var showCountLimit = 1
                try {
                    // The limit arrives as a string with default "1". If parsing throws, the limit
                    // stays 1. For example, a value of "2" lets one presenter show the tip twice.
                    showCountLimit = Integer.valueOf(CDParamsService.getInstance().getParamConfig("video_cloud_preview_tip_show_times_limit", "1"))
                } catch (ignored: Exception) {
                }
                val tooMuchTime: Boolean
                // The daily check runs only while the session count is under its limit. For
                // example, with limit 1, tipShowCount 0, dayLimit 4 and a stored count of 4 for
                // today, tooMuchTime becomes true and nothing is shown.
                if (tipShowCount < showCountLimit) {
                    var dayLimit = 4
                    var tipShowCountToday: Int
                    try {
                        // If the day-limit parse throws, dayLimit keeps 4 and the catch treats
                        // today's count as 0. If only the preference read throws, the parsed limit
                        // is kept and the count is still 0.
                        dayLimit = Integer.valueOf(CDParamsService.getInstance().getParamConfig("video_cloud_preview_tip_show_times_limit_one_day", "4"))
                        // The key is today's date formatted as an eight-digit year-month-day
                        // string in the default time zone. It is rebuilt identically when the
                        // count is written below.
                        val today = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                        tipShowCountToday = SharedPrefs.getIntIn(context, "cloud_preview_tip", today, 0)
                    } catch (ignored: Exception) {
                        tipShowCountToday = 0
                    }
                    tooMuchTime = tipShowCountToday >= dayLimit
                } else {
                    tooMuchTime = true
                }
                shouldShow = !tooMuchTime
            } else {
                shouldShow = false
            }
            // The VISIBLE check stops the frequent play-state callbacks from re-animating the tip
            // and counting it again while it is already up.
            if (shouldShow && tipLayer.seekPreviewTipBar.visibility != View.VISIBLE) {
                val status = (playerController.stateData as MediaPlayerState).getStatus(HoverStatus::class.java)
                // The tip is shown from the left side only when the hover status is HoverOnLeft.
                tipLayer.setShowFromLeft(status == HoverStatus.HoverOnLeft)
                tipLayer.seekPreviewTipBar.visibility = View.VISIBLE
                tipLayer.seekPreviewTipBar.animate().cancel()
                // The listener is set to null because the view's animator keeps its last listener.
                // Without this, the GONE listener from hideSeekPreviewTip would fire at the end of
                // this fade-in and hide the tip again.
                tipLayer.seekPreviewTipBar.animate().alpha(1f).setDuration(180L).setListener(null).start()
                tipShowCount++
                try {
                    val today = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                    val ctx = context
                    // 每天只保留当天的计数
                    if (ctx == null || !SharedPreferencesUtils.getSharedPreferences(ctx, "cloud_preview_tip").contains(today)) {
                        if (ctx != null) {
                            val editor = SharedPreferencesUtils.getSharedPreferences(ctx, "cloud_preview_tip").edit()
                            editor.clear()
                            editor.commit()
                        }
                    }
                    // This is a read-increment-write of today's count, for example 2 becomes 3.
                    // Any exception is swallowed, so a failed write only loses that count.
                    val count = SharedPrefs.getIntIn(context, "cloud_preview_tip", today, 0) + 1
                    SharedPrefs.putIntIn(context, "cloud_preview_tip", today, count)
                } catch (ignored: Exception) {
                }
                val statData = playerController.playerData
                if (statData != null) {
                    val params = VideoStatReporter.buildPlayerParams(statData)
                    params["ev_ct"] = "video"
                    StatAgent.onExposure(VideoStatKeys.PreviewNoticeDisplay, params)
                }
            }
        }
    }

    /**
     * Each case maps one message id to tip-layer work; ids not listed fall into the empty else.
     * Every path returns false, including the early return inside case 153.
     */
    override fun dispatchMessage(msgId: Int, arg1: MessageData?, arg2: MessageData?): Boolean {
        when (msgId) {
            17 -> tipLayer.hideAllTips()

            18 -> tipLayer.showAllTipsOff()

            22 -> {
                val data = playerController.playerData
                // Cloud-drive files must also reach the checker's minimum duration. For example, a
                // durationSec of 20 with a minimum of 30 suppresses the tip even when
                // canShowSaveTip is true.
                val show = if (CloudDriveHelper.isCloudDriveFile(data.fileSource)) {
                    SaveTipChecker.canShowSaveTip(data) && data.durationSec >= SaveTipChecker.getMinDuration(data)
                } else {
                    SaveTipChecker.canShowSaveTip(data)
                }
                if (show) {
                    val params = VideoStatReporter.buildPlayerParams(playerController.playerData)
                    StatAgent.onExposure(VideoStatKeys.SaveTips, params)
                    // A tap on the save tip goes to onSaveClick. It reports stats and then sends
                    // message 310014.
                    tipLayer.showPreviewTips(View.OnClickListener { view -> onSaveClick(view) }, playerController.playerData)
                }
            }

            24 -> hideSeekPreviewTip()

            37 -> {
                // Both hover-dependent buttons are recomputed together from the current hover,
                // lock and player data.
                updateHoverGuide()
                updateSeekBarTip()
            }

            44 -> {
                val data = playerController.playerData
                // Any duration of 0 or less is treated as live for the audio-effect and speed
                // checks below.
                val live = data.durationSec <= 0

                // features and list are filled in step, so the panel entries and the stat labels
                // keep the same order. For example, qualifying audio-track and resolution entries
                // give a "show" value of "audioTrack|resolution".
                val features = ArrayList<FeatureMore>()
                val list = ArrayList<String>()

                val hasMultipleTracks = VideoUtil.hasActiveCinemaTrack(data)
                val tracks = data.audioTrackList
                // The audio-track entry needs selection enabled, more than one track, and no
                // active cinema track. A null or single-track list leaves it out.
                if (AudioTrackUtils.isAudioSelectEnabled() && tracks != null && tracks.size > 1 && !hasMultipleTracks) {
                    features.add(FeatureMore.AudioTrack)
                    list.add("audioTrack")
                }

                if (VideoAnthologyHelper.shouldShowMultiEntry(data.lorlaLor)) {
                    features.add(FeatureMore.Anthology)
                    list.add("anthology")
                }
                if (ResolutionUtils.hasMultipleResolutions(data)) {
                    features.add(FeatureMore.Resolution)
                    list.add("resolution")
                    if (VideoUtil.isIntelligentCinemaEnabled()) {
                        // The detail report fires on each panel opening that lists resolutions,
                        // and only when intelligent cinema is on.
                        VideoStatReporter.reportResolutionDetail(data, 2201)
                    }
                }
                // 机型不支持音效直接隐藏
                val showAudioEffect = !data.isLiveSource
                        && !VideoUtil.isBlobUrl(data.videoUrl)
                        && !live
                        && (CmsUtil.getBoolean("video_audio_effect_enable", false)
                        && VideoUtil.isGlobalOptionEnabled("ro.global.feature.audio_filter")
                        && AudioEffectManager.getInstance().hasConfig())
                        && !VideoUtil.isIntelligentCinemaEnabled()
                // Audio effect is offered only for non-live, non-blob sources with a positive
                // duration, when the CMS switch, the global audio_filter option and a loaded
                // config are all present, and only while intelligent cinema is off.
                if (showAudioEffect) {
                    features.add(FeatureMore.AudioEffect)
                    list.add("audioeffect")
                }
                // The little-window entry needs the data's default-visible flag and a URL that is
                // not a blob URL.
                if (data.isDefaultVisible && !VideoUtil.isBlobUrl(data.videoUrl)) {
                    features.add(FeatureMore.LittleWin)
                    list.add("littlewin")
                }
                // The speed entry is listed only when both speedSupported and showSpeed hold.
                // speedSupported requires subtitle AI enabled and a non-empty episodes list.
                val speedSupported = data.isSubtitleAiEnabled && !CollectionUtils.isEmpty(data.episodesList)
                val hasVideoSource = data.hasVideoSource()
                // Read by De Morgan: speed is hidden when projecting outside PiP mode, when play
                // speed is disabled, or when the source is live without a video source. For
                // example, live with hasVideoSource false hides it.
                val showSpeed = !(!data.isPipMode && isProjecting()
                        || !VideoUtil.isPlaySpeedEnabled()
                        || !hasVideoSource && live)
                if (showSpeed && speedSupported) {
                    features.add(FeatureMore.PlaySpeed)
                    list.add("playspeed")
                }
                // The list is passed even when it is empty, and the click stat below is sent in
                // every case.
                tipLayer.showFeatureMore(features)
                val sa = HashMap<String, String>()
                sa["show"] = StringUtils2.join(list, "|")
                val params = VideoStatReporter.buildPlayerParams(data)
                params.putAll(sa)
                StatAgent.onClick(VideoStatKeys.VideoToolMore, params)
            }

            86 -> {
                // A null arg1 or a missing key 96 counts as false. This selects the guide view id
                // whose click handler later sends key 96 back as true.
                val isIsaOn = arg1 != null && MessageData.getValue(arg1, 96, Boolean::class.javaObjectType, false)
                val tipViewId =
                    if (isIsaOn) ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z.id else ViewId.AI_RESOLUTION_OPEN_IN_GUIDE.id
                // The free-quality text is offered only to users who are not SVIP or Z-VIP and
                // only while the entry-text switch is on.
                val showFreeQuality = !MemberModel.getInstance().isSvipOrZVip() && VideoUtil.isSvipEntryTextEnabled()
                val data = playerController?.playerData
                tipLayer.showResolutionTips(tipViewId, showFreeQuality, data)
                // With intelligent cinema on, message 10313 is sent after a CMS-configured delay,
                // default 300 ms, counted from when the tip was shown.
                if (VideoUtil.isIntelligentCinemaEnabled() && messageHandler != null) {
                    tipLayer.postDelayed({ messageHandler.handleMessage(10313, null, null) },
                        CmsUtil.getLong("intelligent_cinema_force_hover_off_time", 300L))
                }
            }

            88 -> {
                if (VideoUtil.isIntelligentCinemaEnabled()) {
                    val playerData = playerController.playerData
                    // Only an angle of 0 starts the cinema lottie. The enhance flag is captured
                    // now, so the delayed start uses the value from when the message arrived.
                    if (playerData != null && playerData.angle == 0) {
                        val isAiEnhanceEnabled = AiEnhanceManager.getInstance().isEnabled
                        ThreadManager.postDelayed(2, { TipLayer.startIntelligentCinemaLottie(tipLayer, isAiEnhanceEnabled) },
                            CmsUtil.getLong("intelligent_cinema_ui_time", 300L))
                    }
                } else {
                    tipLayer.showAIResolutionLottie(AiEnhanceManager.getInstance().isEnabled)
                }
            }

            110 -> {
                // Title key 6 defaults to an empty string. The bubble is dismissed by
                // timeoutDismissRunnable after the configured subtitle bubble time, which also
                // sends 300034 and 10313.
                val title = MessageData.getValue(arg1, 6, String::class.java, "")
                val data = playerController.playerData
                CollectionUtils.isEmpty(data.episodesList)
                VideoAnthologyHelper.shouldShowMultiEntry(data.lorlaLor)
                VideoUtil.isBlobUrl(data.videoUrl)
                if (!data.isLiveSource && CmsUtil.getBoolean("video_audio_effect_enable", false)
                    && VideoUtil.isGlobalOptionEnabled("ro.global.feature.audio_filter")) {
                    AudioEffectManager.getInstance().hasConfig()
                }
                ResolutionUtils.shouldShowEntry(data)
                tipLayer.showSubtitleBubble(title)
                tipLayer.postDelayed(timeoutDismissRunnable, SubtitleConfigReader.getSubBubbleTipsTime().toLong())
            }

            115 -> {
                val index = MessageData.getValue(arg1, 35, Int::class.javaObjectType, 0)
                val data = playerController.playerData
                CollectionUtils.isEmpty(data.episodesList)
                VideoAnthologyHelper.shouldShowMultiEntry(data.lorlaLor)
                VideoUtil.isBlobUrl(data.videoUrl)
                if (!data.isLiveSource && CmsUtil.getBoolean("video_audio_effect_enable", false)
                    && VideoUtil.isGlobalOptionEnabled("ro.global.feature.audio_filter")) {
                    AudioEffectManager.getInstance().hasConfig()
                }
                ResolutionUtils.shouldShowEntry(data)
                // Passes the shared click listener, which is null before onStateReady.
                tipLayer.showPreviewTips(clickListener, data)
            }

            // Key 26 is a Boolean flag that defaults to false when absent.
            132 -> tipLayer.showDolbyVisionLottie(MessageData.getValue(arg1, 26, Boolean::class.javaObjectType, false))

            148 -> {
                // A new runnable replaces the old field; an earlier post still pending is
                // removed first so it cannot hide the new bubble.
                tipLayer.removeCallbacks(hideRunnable)
                hideRunnable = Runnable { clearHideRunnable() }
                tipLayer.showSetAnchorBubble()
                // When the delay ends, clearHideRunnable hides the bubble and clears the field.
                // Tapping the anchor button runs the same path sooner.
                tipLayer.postDelayed(hideRunnable, VideoAnchorManager.guideShowDurationMs)
                val params = VideoStatReporter.buildPlayerParams(playerController.playerData)
                StatAgent.onExposure(VideoStatKeys.VideoToolMovieHeaderGuide, params)
            }

            41 -> {
                val hasGuideEntry = !MemberModel.getInstance().isSvipOrZVip() && VideoUtil.isSvipEntryTextEnabled()
                // The mask carries a guide entry only for users who are not SVIP or Z-VIP while
                // the entry-text switch is on. Its buttons are handled by the AUDIO_EFFECT_GUIDE
                // cases in the click listener.
                tipLayer.showAudioEffectMask(hasGuideEntry)
                val data = playerController.playerData
                if (data != null) {
                    val params = VideoStatReporter.buildPlayerParams(data)
                    StatAgent.onExposure(VideoStatKeys.VideoToolAudioEffectIntro, params)
                }
            }

            42 -> {
                val title = MessageData.getValue(arg1, 6, String::class.java, "")
                val showEpisodes = !CollectionUtils.isEmpty(playerController.playerData.episodesList)
                val visible = ResolutionUtils.shouldShowEntry(playerController.playerData)
                // The bubble's layout takes into account whether episodes and the resolution entry
                // are present.
                tipLayer.showAudioEffectBubble(title, showEpisodes, visible)
                // The auto-dismiss delay comes from CMS, default 6000 ms. On timeout
                // dismissOnClick runs, while tapping the bubble goes through dismissTipLayer
                // instead.
                tipLayer.postDelayed(clickDismissRunnable, CmsUtil.getInt("video_audio_effect_guide_bubble_time", 6000).toLong())
                val data = playerController.playerData
                if (data != null) {
                    val params = VideoStatReporter.buildPlayerParams(data)
                    StatAgent.onExposure(VideoStatKeys.VideoToolAudioEffectBubble, params)
                }
            }

            81 -> {
                val ct = arg1!!.get(45)
                // Key 45 is used only when it holds an Int; any other value shows nothing.
                if (ct is Int) {
                    tipLayer.showSpeedUpGuide(MemberModel.getInstance().isSvipOrZVip(), ct)
                }
            }

            82 -> {
                val data = playerController.playerData
                val os = data.averageSpeed
                val oe = data.speedUpAverageSpeed
                // boost is the percentage gain of speed-up speed over plain speed. For example, os
                // 200 and oe 300 give (100 / 200) * 100 = 50. When oe is not above os, or os is 0
                // or less, boost is -1 and the text shows the formatted average speed instead.
                val boost: Int = if (oe > os && os > 0) ((oe - os).toDouble() / os * 100.0).toInt() else -1

                // Loop play picks the cache-complete wording; otherwise the trial-ended wording is
                // used. Each has a variant for the percentage and one for the speed.
                val txt = if (data.isLoopPlay) {
                    if (boost > 0) "缓存已完成，速度提升${boost}%, 开通SVIP享永久加速" else "缓存已完成，速度达到${VideoUtil.formatSpeed(oe)}, 开通SVIP享永久加速"
                } else {
                    if (boost > 0) "加速试用结束，速度提升$boost%, 会员可继续加速" else "加速试用结束，速度平均${VideoUtil.formatSpeed(oe)}, 会员可继续加速"
                }

                tipLayer.showSpeedUpVipBar(txt)

                // This runnable is not stored, so nothing in this class cancels it. The bar hides
                // 8000 ms after each message, even if it was already closed through the pay
                // button.
                tipLayer.postDelayed(object : Runnable {
                    override fun run() {
                        tipLayer.hideSpeedUpVipBar()
                    }
                }, 8000L)
                StatAgent.onExposure(VideoStatKeys.SpeedupGuide, VideoStatReporter.buildPlayerParams(data))
            }

            106 -> {
                tipLayer.showPodcastTips()
                val data = playerController.playerData
                if (data != null) {
                    val params = VideoStatReporter.buildPlayerParams(data)
                    params.putAll(VideoAnthologyHelper.buildSourceParams())
                    StatAgent.onExposure(VideoStatKeys.VideoToolTvPlayAuto, params)
                }
            }

            107 -> tipLayer.hidePodcastTips()

            145 -> tipLayer.removePreviewTips()

            146 -> TipLayer.hideFreeTip(tipLayer)

            153 -> {
                val data = playerController.playerData
                // The outer checks need a ready video, isAdsPlaying, AI-resolution support and the
                // free-tip switch. guideShown is set as soon as they pass.
                if (!guideShown && data.isVideoReady && data.isAdsPlaying && data.isAiResolutionSupported
                    && AiEnhanceConfig.getInstance().isFreeTipEnabled()) {
                    guideShown = true
                    // 播放未过半时才提示
                    if (!data.isAiResolutionOn && data.playPosition * 2 <= data.durationSec) {
                        val isHovered = (playerController.stateData as MediaPlayerState).getStatus(HoverStatus::class.java) != HoverStatus.HoverOff
                        // Three outcomes, each reported with its own scene code: image tip "1",
                        // text tip "0", and the run-out tip "3" when only the run-out condition
                        // holds.
                        if (AiResolutionTipManager.shouldShowTip()) {
                            if (AiResolutionTipManager.isImageTipScene(data.anthologyInfo?.sceneType)) {
                                var imageExists = false
                                try {
                                    // A missing image or an exception while checking the file
                                    // falls through to the text tip below.
                                    imageExists = File(AiResolutionTipManager.getTipImagePath2()).exists()
                                } catch (ignored: Exception) {
                                }
                                if (imageExists) {
                                    reportPicScene("1")
                                    tipLayer.showFreeImageTip(AiResolutionTipManager.getTipImagePath2(), AiResolutionTipManager.getTipDuration2(), isHovered)
                                    // Returns early so the text tip is not shown on top of the
                                    // image tip.
                                    return false
                                }
                            }
                            reportPicScene("0")
                            tipLayer.showFreeTip(AiResolutionTipManager.getFreeTip2(), true, "点击试用", AiResolutionTipManager.getTipDuration2(), ViewId.AI_RESOLUTION_FREE_TEXT_TIP, isHovered)
                        } else if (AiResolutionTipManager.shouldShowRunOutTip()) {
                            reportPicScene("3")
                            tipLayer.showFreeTip(AiResolutionTipManager.getEndTip2(), false, "开通SVIP", AiResolutionTipManager.getRunOutTipDuration2(), ViewId.AI_RESOLUTION_FREE_TIP_RUN_OUT_BUTTON, isHovered)
                        }
                    }
                }
            }

            154 -> {
                // After 3800 ms the expiry tip shows with scene "2". The stateData null check runs
                // when the delay ends, not when the message arrives.
                ThreadManager.postDelayed(2, {
                    if (playerController.stateData != null) {
                        reportPicScene("2")
                        val isHovered = (playerController.stateData as MediaPlayerState).getStatus(HoverStatus::class.java) != HoverStatus.HoverOff
                        tipLayer.showFreeTip(AiResolutionTipManager.getExpTip2(), true, "开通SVIP", AiResolutionTipManager.getExpTipDuration2(), ViewId.AI_RESOLUTION_FREE_TIP_SVIP_BUTTON, isHovered)
                    }
                }, 3800L)
            }

            57 -> {
                // The intro tip auto-hides after 5000 ms. Its button, AI_FULLSCREEN_PROCESS, sends
                // 25001 on click.
                tipLayer.showFullscreenTips(R.string.ai_fullscreen_detect_tips, R.string.ai_fullscreen_process, ViewId.AI_FULLSCREEN_PROCESS.id, 5000L)
                val data = playerController.playerData
                if (data != null) {
                    val params = VideoStatReporter.buildPlayerParams(data)
                    StatAgent.onExposure(VideoStatKeys.AiFullscreenIntroShow, params)
                }
            }

            // The processing tip uses 3000 ms, and its button, AI_FULLSCREEN_REDO, sends 10311 on
            // click.
            58 -> tipLayer.showFullscreenTips(R.string.ai_fullscreen_process_tips, R.string.ai_fullscreen_redo, ViewId.AI_FULLSCREEN_REDO.id, 3000L)

            59 -> tipLayer.hideFullscreenTips()

            else -> {
            }
        }
        return false
    }

    /**
     * Resolution changes need no tip-layer work; the callback is empty.
     */
    override fun onResolutionChanged(resolution: Resolution) {
    }

    override fun getView() = tipLayer

    /**
     * Hover and lock are the two status types whose combinations select the VisibilityState rows
     * below.
     */
    override fun collectStates(states: MutableList<Class<*>>) {
        states.add(HoverStatus::class.java)
        states.add(LockStatus::class.java)
    }

    override fun onThemeChanged() {
        tipLayer.onThemeChanged()
    }

    /**
     * Each block selects a view id with allowStates and then pairs an excludeStates mask with the
     * VisibilityState added after it. The first row of every block uses the HoverOff value mask,
     * and the later rows use its bitwise inverse.
     */
    override fun onStateDataReady(stateData: MediaPlayerStateData<VisibilityState>) {
        stateData.allowStates(ViewId.FULL_TIP_LAYER.id)
        stateData.excludeStates(HoverStatus.HoverOff.value(), LockStatus.ALL)
        stateData.addState(VisibilityState(false))
        stateData.excludeStates(HoverStatus.HoverOff.value().inv(), LockStatus.ALL)
        stateData.addState(VisibilityState(true))

        // For the reset button, the inverse-hover mask is split by Locked and UnLock, giving false
        // and then true. updateHoverGuide still applies its own checks when this id changes.
        stateData.allowStates(ViewId.RESET_TRANSFORM_BTN.id)
        stateData.excludeStates(HoverStatus.HoverOff.value(), LockStatus.ALL)
        stateData.addState(VisibilityState(false))
        stateData.excludeStates(HoverStatus.HoverOff.value().inv(), LockStatus.Locked.value())
        stateData.addState(VisibilityState(false))
        stateData.excludeStates(HoverStatus.HoverOff.value().inv(), LockStatus.UnLock.value())
        stateData.addState(VisibilityState(true))

        // Unlike the reset button, both lock rows give true here, so the final visibility comes
        // from updateSeekBarTip's own lock check.
        stateData.allowStates(ViewId.OPEN_SETTING_BTN.id)
        stateData.excludeStates(HoverStatus.HoverOff.value(), LockStatus.ALL)
        stateData.addState(VisibilityState(false))
        stateData.excludeStates(HoverStatus.HoverOff.value().inv(), LockStatus.Locked.value())
        stateData.addState(VisibilityState(true))
        stateData.excludeStates(HoverStatus.HoverOff.value().inv(), LockStatus.UnLock.value())
        stateData.addState(VisibilityState(true))

        stateData.allowStates(ViewId.FULL_FEATURE_MORE_PANEL.id)
        stateData.excludeStates(HoverStatus.HoverOff.value(), LockStatus.ALL)
        stateData.addState(VisibilityState(false))
        stateData.excludeStates(HoverStatus.HoverOff.value().inv(), LockStatus.ALL)
        stateData.addState(VisibilityState(true))

        stateData.setListener(object : StateMatrix.PlayerStateListener<VisibilityState> {
            override fun onStateChanged(state: Int, data: VisibilityState?) {
                // A null or non-VisibilityState payload is ignored.
                val visibility = data as VisibilityState? ?: return
                if (state == ViewId.FULL_TIP_LAYER.id) {
                    // The whole FULL_TIP_LAYER branch runs only while the
                    // "full_bottom_cloud_buoy_view" view is enabled.
                    if (isViewEnabled("full_bottom_cloud_buoy_view")) {
                        val proj = isProjecting()
                        // While projecting, the layer itself is hidden whatever the visibility
                        // flag says. The flag only toggles the buoy and the seek-preview tip.
                        tipLayer.visibility = if (!proj) View.VISIBLE else View.GONE
                        if (visibility.visible) {
                            tipLayer.setBuoyShown(false)
                        } else {
                            // The buoy shows only when the source is live or has subtitle AI
                            // enabled, and the player is unlocked.
                            val showBuoy = (playerController.playerData.isLiveSource || playerController.playerData.isSubtitleAiEnabled)
                                    && (playerController.stateData as MediaPlayerState).getStatus(LockStatus::class.java) == LockStatus.UnLock
                            tipLayer.setBuoyShown(showBuoy)
                            hideSeekPreviewTip()
                        }
                    }
                } else if (state == ViewId.RESET_TRANSFORM_BTN.id) {
                    updateHoverGuide()
                } else if (state == ViewId.OPEN_SETTING_BTN.id) {
                    updateSeekBarTip()
                } else if (state == ViewId.FULL_FEATURE_MORE_PANEL.id && !visibility.visible) {
                    closeFeaturePanel()
                }
            }
        })
    }

    override fun onStateReady() {
        // The listener is built here, after init already passed the still-null field to tipLayer,
        // so it is handed to the layer once built.
        clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // The view id is mapped back to a ViewId entry; ids without a case fall into the
                // empty else.
                when (ViewId.valueOf(v.id)) {
                    ViewId.FULL_FEATURE_MORE_PANEL -> closeFeaturePanel()

                    ViewId.FULL_EPISODES_BTN -> {
                        messageHandler.handleMessage(10026, null, null)
                        val data = playerController.playerData
                        // A missing episodeInfo reports "from" as 0.
                        val from = if (data.episodeInfo != null) data.episodeInfo.queryType else 0
                        val params = VideoStatReporter.buildPlayerParams(data)
                        params["from"] = from.toString()
                        StatAgent.onClick(VideoStatKeys.VideoToolTvPlay, params)
                        closeFeaturePanel()
                    }

                    ViewId.FULL_ANTHOLOGY_BTN -> {
                        messageHandler.handleMessage(300020, null, null)
                        val data = playerController.playerData
                        if (data != null) {
                            val params = VideoStatReporter.buildPlayerParams(data)
                            params.putAll(VideoAnthologyHelper.buildSourceParams())
                            StatAgent.onClick(VideoStatKeys.VideoToolTvPlay, params)
                        }
                        closeFeaturePanel()
                    }

                    ViewId.FULL_SUBTITLE_BTN -> {
                        messageHandler.handleMessage(300031, null, null)
                        val data = playerController.playerData
                        if (data != null) {
                            val params = VideoStatReporter.buildPlayerParams(data)
                            val subtitleStats = SubtitleStats.buildBaseStats(data)
                            // The "subtitle_tips" stat is "0" when the bubble setting is off and
                            // "1" otherwise, with the setting defaulting to on.
                            val subtitleTips = if (!SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_BUBBLE_SHOW_ENABLE", true)) "0" else "1"
                            (subtitleStats as HashMap<String, String>)["subtitle_tips"] = subtitleTips
                            params.putAll(subtitleStats)
                            StatAgent.onClick(VideoStatKeys.VideoToolSubtitle, params)
                        }
                        closeFeaturePanel()
                    }

                    ViewId.FULL_AUDIO_TRACK_BTN -> {
                        messageHandler.handleMessage(300048, null, null)
                        val data = playerController.playerData
                        if (data != null) {
                            val params = VideoStatReporter.buildPlayerParams(data)
                            params.putAll(AudioTrackStats.buildTrackStats(data))
                            StatAgent.onClick(VideoStatKeys.VideoToolLanguage, params)
                        }
                        closeFeaturePanel()
                    }

                    ViewId.FULL_RESOLUTION_BTN -> {
                        // The resolution case closes the panel before sending its message, unlike
                        // most cases here, which close it afterwards.
                        closeFeaturePanel()
                        messageHandler.handleMessage(26101, null, null)
                        val data = playerController.playerData
                        if (data != null) {
                            val params = VideoStatReporter.buildPlayerParams(data)
                            params.putAll(ResolutionStatsUtils.getResolutionBaseStats(data))
                            StatAgent.onClick(VideoStatKeys.VideoToolResolution, params)
                        }
                        // Detail code 2101 is reported on this click, separately from the 2201
                        // reported when the panel lists resolutions.
                        if (VideoUtil.isIntelligentCinemaEnabled()) {
                            VideoStatReporter.reportResolutionDetail(playerController.playerData, 2101)
                        }
                    }

                    ViewId.FULL_AI_RESOLUTION_BTN -> {
                        closeFeaturePanel()
                        messageHandler.handleMessage(26100, null, null)
                    }

                    ViewId.FULL_LITTER_WIN_BTN -> {
                        messageHandler.handleMessage(10091, null, null)
                        closeFeaturePanel()
                    }

                    ViewId.FULL_ROTATE_SCREEN_BTN -> {
                        rotateScreen()
                        closeFeaturePanel()
                    }

                    ViewId.FULL_AUDIO_EFFECT_BTN -> {
                        messageHandler.handleMessage(10220, null, null)
                        closeFeaturePanel()
                    }

                    ViewId.FULL_PLAY_SPEED_BTN -> {
                        messageHandler.handleMessage(10022, null, null)
                        closeFeaturePanel()
                    }

                    ViewId.RESOLUTION_GUIDE_SVIP_ENTRY -> {
                        tipLayer.hideResolutionTips()
                        messageHandler.handleMessage(10232, null, null)
                    }

                    ViewId.AUDIO_EFFECT_GUIDE_SVIP_ENTRY -> {
                        tipLayer.hideAudioEffectMask()
                        messageHandler.handleMessage(10234, null, null)
                    }

                    ViewId.FULL_AUDIO_EFFECT_GUIDE_ACTION, ViewId.FULL_AUDIO_EFFECT_GUIDE_IMG -> {
                        messageHandler.handleMessage(10225, null, null)
                        tipLayer.hideAudioEffectMask()
                        val data = playerController.playerData
                        if (data != null) {
                            val properties = VideoStatReporter.buildPlayerParams(data)
                            properties["action"] = "save"
                            StatAgent.onClick(VideoStatKeys.VideoToolAudioEffectIntro, properties)
                        }
                    }

                    ViewId.FULL_AUDIO_EFFECT_GUIDE_CLOSE -> {
                        tipLayer.hideAudioEffectMask()
                        val data = playerController.playerData
                        if (data != null) {
                            val properties = VideoStatReporter.buildPlayerParams(data)
                            properties["action"] = "close"
                            StatAgent.onClick(VideoStatKeys.VideoToolAudioEffectIntro, properties)
                        }
                    }

                    ViewId.FULL_AUDIO_EFFECT_BUBBLE_VIEW -> {
                        // Tapping the bubble hides it without sending 10313, which the timeout
                        // path also sends.
                        dismissTipLayer()
                        messageHandler.handleMessage(10220, null, null)
                    }

                    ViewId.FULL_SUBTITLE_BUBBLE_VIEW -> {
                        // The same pattern applies for the subtitle bubble: the tap skips the
                        // 10313 that dismissOnTimeout sends.
                        dismissTimeoutOnly()
                        messageHandler.handleMessage(300031, null, null)
                    }

                    ViewId.SEEK_PREVIEW_TIP_BAR -> {
                        messageHandler.handleMessage(10101, null, null)
                        // The tip stays up for logged-out users after 10101 is sent.
                        if (AccountManager.getInstance().isLoggedIn()) {
                            hideSeekPreviewTip()
                        }
                    }

                    ViewId.RESET_TRANSFORM_BTN -> {
                        messageHandler.handleMessage(10311, null, null)
                        val data = playerController.playerData
                        val params = if (data != null) VideoStatReporter.buildPlayerParams(data) else VideoStatReporter.buildBaseParams()
                        StatAgent.onClick(VideoStatKeys.VideoToolRestoreScreen, params)
                    }

                    ViewId.AI_FULLSCREEN_PROCESS -> {
                        tipLayer.hideFullscreenTips()
                        messageHandler.handleMessage(25001, null, null)
                        val data = playerController.playerData
                        if (data != null) {
                            val properties = VideoStatReporter.buildPlayerParams(data)
                            StatAgent.onClick(VideoStatKeys.AiFullscreenIntroClick, properties)
                        }
                    }

                    ViewId.AI_FULLSCREEN_REDO -> {
                        tipLayer.hideFullscreenTips()
                        messageHandler.handleMessage(10311, null, null)
                    }

                    ViewId.OPEN_SETTING_BTN -> {
                        // Black-margin detection is allowed before 10098 is sent.
                        BlackMarginDetector.setDetectionAllowed(true)
                        messageHandler.handleMessage(10098, null, null)
                    }

                    ViewId.TIP_LAYER_SPEED_UP_GUIDE_CLOSE -> tipLayer.hideSpeedUpGuide()

                    ViewId.TIP_LAYER_SPEED_UP_GUIDE_ACTION -> {
                        tipLayer.hideSpeedUpGuide()
                        messageHandler.handleMessage(29015, null, null)
                        messageHandler.handleMessage(10037, null, null)
                    }

                    ViewId.TIP_LAYER_SPEED_UP_EXP_PAY_BUTTON -> {
                        tipLayer.hideSpeedUpVipBar()
                        // The purchase panel opens with the video URL and the source tag
                        // "kkvideo_speed". The bar is hidden first.
                        SaveToPurchasePanelManager.showPurchasePanel(
                            AppEnvironment.getApplication(),
                            playerController.playerData.videoUrlOrDefault,
                            "kkvideo_speed",
                            "unknown",
                            null
                        )
                        val params = VideoStatReporter.buildPlayerParams(playerController.playerData)
                        StatAgent.onClick(VideoStatKeys.SpeedupGuide, params)
                    }

                    ViewId.AI_RESOLUTION_OPEN_IN_GUIDE -> {
                        val data = MessageData.obtain()
                        // Key 17 carries the source string for 10102. The FROM_Z variant below
                        // sends key 96 as true instead.
                        data.put(17, "video_ai_resolution")
                        messageHandler.handleMessage(10102, data, null)
                        tipLayer.hideResolutionTips()
                    }

                    ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z -> {
                        tipLayer.hideResolutionTips()
                        val messageData = MessageData.obtain()
                        messageData.put(96, true)
                        messageHandler.handleMessage(10102, messageData, null)
                    }

                    ViewId.FULL_ANTHOLOGY_AUTO_PODCAST_TIPS_CLOSE -> tipLayer.hidePodcastTips()

                    ViewId.FULL_SET_ANCHOR_BTN -> {
                        val params = VideoStatReporter.buildPlayerParams(playerController.playerData)
                        StatAgent.onClick(VideoStatKeys.VideoToolMovieHeaderGuide, params)
                        // Cancels the pending auto-hide and hides the anchor bubble right away.
                        // The show source is then set to "guide" before 310020 is sent.
                        clearHideRunnable()
                        playerController.playerData.updateShowFrom("guide")
                        messageHandler.handleMessage(310020, null, null)
                    }

                    ViewId.AI_RESOLUTION_FREE_TEXT_TIP -> {
                        // The scene codes in the four free-tip cases match the ones reported on
                        // exposure in messages 153 and 154: text "0", image "1", expiry "2",
                        // run-out "3".
                        reportPicSceneStatic("0")
                        notifyPicFree()
                    }

                    ViewId.AI_RESOLUTION_FREE_IMAGE_TIP -> {
                        reportPicSceneStatic("1")
                        notifyPicFree()
                    }

                    ViewId.AI_RESOLUTION_FREE_TIP_SVIP_BUTTON -> {
                        reportPicSceneStatic("2")
                        notifyPicTryEvent("kkvideo_pic_trying")
                    }

                    ViewId.AI_RESOLUTION_FREE_TIP_RUN_OUT_BUTTON -> {
                        reportPicSceneStatic("3")
                        notifyPicTryEvent("kkvideo_pic_tryend")
                    }

                    else -> {}
                }
            }
        }
        tipLayer.setOnClickListener(clickListener)
    }

    /**
     * Removes the pending post before nulling the field, so a later 148 starts from a clean slot.
     */
    private fun clearHideRunnable() {
        tipLayer.removeCallbacks(hideRunnable)
        hideRunnable = null
        tipLayer.hideSetAnchorBubble()
    }

    /**
     * Used when the audio-effect bubble times out. It also sends 10313, which dismissTipLayer does
     * not.
     */
    private fun dismissOnClick() {
        tipLayer.removeCallbacks(clickDismissRunnable)
        tipLayer.hideAudioEffectBubble()
        messageHandler.handleMessage(10228, null, null)
        messageHandler.handleMessage(10313, null, null)
    }

    /**
     * Used when the bubble is tapped. It sends 10228 only; the click handler then sends 10220.
     */
    private fun dismissTipLayer() {
        tipLayer.removeCallbacks(clickDismissRunnable)
        tipLayer.hideAudioEffectBubble()
        messageHandler.handleMessage(10228, null, null)
    }

    /**
     * Used when the subtitle bubble times out. It sends 300034 and then 10313.
     */
    private fun dismissOnTimeout() {
        tipLayer.removeCallbacks(timeoutDismissRunnable)
        tipLayer.hideSubtitleBubble()
        messageHandler.handleMessage(300034, null, null)
        messageHandler.handleMessage(10313, null, null)
    }

    /**
     * Used when the subtitle bubble is tapped. It sends 300034 without the 10313.
     */
    private fun dismissTimeoutOnly() {
        tipLayer.removeCallbacks(timeoutDismissRunnable)
        tipLayer.hideSubtitleBubble()
        messageHandler.handleMessage(300034, null, null)
    }

    private fun isProjecting(): Boolean {
        // Any ProjStatus other than Idle counts as projecting.
        return (playerController.stateData as MediaPlayerState).getStatus(ProjStatus::class.java) != ProjStatus.Idle
    }

    private fun onSaveClick(v: View) {
        val data = playerController.playerData
        val params = VideoStatReporter.buildPlayerParams(data)
        // "is_saved" is "1" when a subtitle request exists. The FunctionSave stat is sent only
        // when it is null.
        params["is_saved"] = if (data.subtitleRequest == null) "0" else "1"
        StatAgent.onClick(VideoStatKeys.SaveTips, params)
        try {
            if (data.subtitleRequest == null) {
                params["pageentry"] = "Page_quark_video"
                params["file_type"] = "video"
                if (data.showFrom != null) {
                    // pwd_id is read from showFrom parsed as JSON. A parse failure is caught and
                    // skips the FunctionSave stat, but 310014 is still sent.
                    params["id"] = JSON.parseObject(data.showFrom).getString("pwd_id")
                }
                params["title"] = data.title
                // The format stat is the extension taken from the title.
                params["format"] = FileUtil2.getExtension(data.title)
                StatAgent.onClick(VideoStatKeys.FunctionSave, params)
            }
        } catch (ignored: Exception) {
        }

        messageHandler.handleMessage(310014, null, null)
    }

    private fun rotateScreen() {
        // Three messages are sent in this order, then the rotate stat is reported.
        messageHandler.handleMessage(10000, null, null)
        messageHandler.handleMessage(10050, null, null)
        messageHandler.handleMessage(10037, null, null)
        VideoStatReporter.reportRotate(playerController.playerData)
    }

    private fun closeFeaturePanel() {
        tipLayer.hideFeatureMore()
        // Closing the panel also resets the scene-switching flag to false, so every close path
        // clears it.
        playerController.playerData.setSceneSwitching(false)
    }

    private fun updateHoverGuide() {
        val hovered = (playerController.stateData as MediaPlayerState).getStatus(HoverStatus::class.java) != HoverStatus.HoverOff
        val isLocked = (playerController.stateData as MediaPlayerState).getStatus(LockStatus::class.java) == LockStatus.Locked
        val isTransformed = playerController.playerData.isTransformed
        val isSdkMode = playerController.playerData.isSdkMode
        // The reset button shows when the controls are hovered, the view is transformed or in SDK
        // mode, and the player is not locked. Each call that shows it reports a new exposure.
        val shouldShow = hovered && (isTransformed || isSdkMode) && !isLocked
        if (shouldShow) {
            tipLayer.setResetTransformVisible(true)
            val data = playerController.playerData
            val params = if (data != null) VideoStatReporter.buildPlayerParams(data) else VideoStatReporter.buildBaseParams()
            StatAgent.onExposure(VideoStatKeys.VideoToolRestoreScreen, params)
        } else {
            tipLayer.setResetTransformVisible(false)
        }
    }

    private fun updateSeekBarTip() {
        val hovered = (playerController.stateData as MediaPlayerState).getStatus(HoverStatus::class.java) != HoverStatus.HoverOff
        val isLocked = (playerController.stateData as MediaPlayerState).getStatus(LockStatus::class.java) == LockStatus.Locked
        val isSdkMode = playerController.playerData.isSdkMode
        // The setting button shows only when hovered, in SDK mode and unlocked, and only while the
        // ai_fs_auto_process setting is off.
        val shouldShow = hovered && isSdkMode
                && !SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)//智能处理默认关闭
                && !isLocked
        if (shouldShow) {
            tipLayer.setOpenSettingVisible(true)
        } else {
            tipLayer.setOpenSettingVisible(false)
        }
    }

    /**
     * Payload stored per state-matrix row; the listener reads visible to choose what to show or
     * hide.
     */
    class VisibilityState(var visible: Boolean)

    private fun reportPicSceneStatic(scene: String) {
        val data = playerController.playerData
        /**
         * Requires the context to be an Activity; the cast throws otherwise. picqua_scene is "0"
         * for portrait and "1" for landscape.
         */
        val isPortrait = ScreenMetrics.isScreenPortrait(context as Activity)
        if (data != null) {
            StatAgent.onClick(VideoStatKeys.VideoPicClick, VideoStatReporter.buildPlayerParams(data).apply {
                put("pic_scene", scene)
                // pic_free is "1" while the tip manager still reports remaining rights.
                put("pic_free", if (AiResolutionTipManager.hasRemainingRights()) "1" else "0")
                put("picqua_scene", if (isPortrait) "0" else "1")
            })
        }
    }

    private fun notifyPicFree() {
        // Sent for both free text and free image tip taps, after the scene click stat.
        messageHandler.handleMessage(310032, null, null)
    }

    private fun notifyPicTryEvent(eventId: String) {
        val messageData = MessageData.obtain()
        messageData.put(46, eventId)
        messageHandler.handleMessage(310033, messageData, null)
        // The data is recycled right after handleMessage returns, so the receiver must read key 46
        // synchronously.
        messageData.recycle()
    }

    /**
     * Same parameters as reportPicSceneStatic, but sent as an exposure of VideoPicQua instead of a
     * VideoPicClick click.
     */
    private fun reportPicScene(scene: String) {
        val data = playerController.playerData
        val isPortrait = ScreenMetrics.isScreenPortrait(context as Activity)
        if (data != null) {
            StatAgent.onExposure(VideoStatKeys.VideoPicQua, VideoStatReporter.buildPlayerParams(data).apply {
                put("pic_scene", scene)
                put("pic_free", if (AiResolutionTipManager.hasRemainingRights()) "1" else "0")
                put("picqua_scene", if (isPortrait) "0" else "1")
            })
        }
    }
}
