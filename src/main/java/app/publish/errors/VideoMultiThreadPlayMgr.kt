/*
 * Gates an accelerated, multi-threaded video playback mode. It fetches the signed-in user's trial
 * rights from the cloud-drive API, decides whether guide dialogs and buffering tips may appear,
 * consumes a right through checkRight, and then switches player options in startMultiThreadPlay.
 * Eligibility follows isApolloSupported, then isSupported, then isEligible, and every guide check
 * builds on that chain. Shared state lives in the singleton: trialRemains, rightsLoaded,
 * multiThreadKeys and guideShowTimestamps. Guide frequency caps are stored in one preferences
 * file, so they survive restarts, while reset only clears the in-memory rights and keys.
 */
package app.publish.errors

import android.content.Context
import android.util.Pair
import android.view.View
import app.cms.PelreTo
import app.context2.AppContextHolder
import app.logging2.AppLogger
import app.prefs2.PrefsUtil
import app.video.NetworkStateMonitor
import app.video.VideoUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.RequestCallback
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.VideoPlayerView
import com.alrivik.feature.video.multithread.VideoMultiThreadPlayCmsData
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.MultiThreadGardaDexDialog
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.ucweb.common.util.thread.ThreadManager
import math.random.RandomRange
import java.util.UUID
import java.util.concurrent.TimeUnit

object VideoMultiThreadPlayMgr {

    private const val TAG = "VideoMultiThreadPlayMgr"
    /**
     * Every persisted guide counter, timestamp and flag below is stored in this one preferences
     * file, under the REFS_ keys.
     */
    private const val PREFS_MULTI_THREAD_PLAY_NAME = "VIDEO_MULTI_THREAD_PLAY"
    private const val REFS_CLOSE_SHOW_TIMESTAMP = "close_show_timestamp"
    private const val REFS_SPEED_SHOW = "speed_show"
    private const val REFS_MUTE_GUIDE_SHOW = "mute_guide_show"
    private const val REFS_FREE_GUIDE_PERIOD_TIMESTAMP = "free_guide_period_timestamp"
    private const val REFS_FREE_GUIDE_PERIOD_COUNT = "free_guide_period_count"
    private const val REFS_RUN_OUT_GUIDE_PERIOD_TIMESTAMP = "run_out_guide_period_timestamp"
    private const val REFS_RUN_OUT_GUIDE_PERIOD_COUNT = "run_out_guide_period_count"
    private const val SCENE_MULTI_THREAD_PLAY = "multi_thread_play"
    private const val OPTION_MULTI_THREAD_PLAY = "rw.instance.playdl_multi_segment_strategy"
    private const val OPTION_APOLLO_STR = "rw.instance.apollo_str"
    private const val CMS_APOLLO_STR = "web_hp_apollo_str"
    private const val GLOBAL_OPTION_APOLLO_STR_RT_UPDATE = "ro.global.feature.apollo_str_rt_update"

    /**
     * Both methods are delivered through ThreadManager.post(2), from RightCheckResponse or
     * postError, and never on the network callback directly.
     */
    interface CheckRightCallback {
        fun onSuccess()
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /**
     * The config is read once per process; values changed remotely after first access are not seen
     * until restart.
     */
    private val cmsData: VideoMultiThreadPlayCmsData by lazy(MultiThreadConfigSupplier())
    /**
     * Codes in this set make a failed checkRight report a fixed re-login message instead of null.
     */
    private val accountErrorCodes: Set<Int> by lazy(ErrorCodeList())
    /**
     * Used only when the CMS-provided rights URLs are blank.
     */
    private val baseUrl: String by lazy { CloudDriveHelper.getApiHost() }
    /**
     * Set on any onSuccess, even one with an error code, so rights are fetched once per session
     * until reset clears it.
     */
    @Volatile
    private var rightsLoaded = false
    /**
     * Prevents a second request while one is in flight; cleared by onSuccess and onFailure.
     */
    private var rightsRequesting = false

    /**
     * 剩余的免费试用次数 等于0表示当前没有权益
     */
    @Volatile
    private var trialRemains = 0
    /**
     * In-memory mirror of the comma-joined timestamps in preferences; filled in the background by
     * init and appended by recordGuideShown. Nothing here removes entries, so showGuideDialog
     * filters by age instead.
     */
    private val guideShowTimestamps: MutableList<Long> by lazy { mutableListOf() }
    /**
     * Holds taskKey values of videos that startMultiThreadPlay switched on; emptied only by reset.
     */
    private val multiThreadKeys: MutableSet<String> by lazy { mutableSetOf() }

    /**
     * Runs on first access of the object, so the first caller of any member also starts the rights
     * fetch.
     */
    init {
        requestRights()
        if (cmsData.isEnable && cmsData.isGuideEnable) {
            ThreadManager.execute { loadGuideTimestamps() }
        }
    }

    private fun requestRights() {
        // Does nothing when the feature is off, the user is logged out, or rights are already
        // loaded.
        if (!cmsData.isEnable || !AccountManager.getInstance().isLogin() || rightsLoaded) {
            return
        }
        if (rightsRequesting) {
            return
        }
        rightsRequesting = true
        AppLogger.d(TAG, "requestRights")
        val url =
            CloudDriveHelper.expandUcParamStr(cmsData.requestRightsUrl.ifBlank {
                "$baseUrl/1/clouddrive/wv_accel/rights?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            })
        val request = Http.get(url)
        val timestamp = System.currentTimeMillis().toString()
        // The same timestamp string is sent as X-U-VCODE and passed to getSign, so the server can
        // verify the signature against it.
        val header = mapOf(
            "X-U-KPS-WG" to AccountManager.getInstance().getKps(),
            "X-U-VCODE" to timestamp,
            "X-U-SIGN-WG" to AccountManager.getInstance().getSign(timestamp)
        )
        request.addHeaders(header).enqueue(object : RequestCallback() {
            override fun onError(errorCode: Int, errorMsg: String?) {

            }

            override fun onFailure(request: HttpRequest?, e: HttpException?) {
                AppLogger.d(TAG, "requestRights onFailure: request = [$request]")
                rightsRequesting = false
            }

            override fun onSuccess(response: String?) {
                AppLogger.d(TAG, "requestRights onResponse: resp = [$response]")
                rightsRequesting = false
                rightsLoaded = true
                val jsonObject = JSON.parseObject(response) ?: return
                val code = jsonObject.getInteger("code") ?: -1
                // Code 46002 is accepted here like 0, so its trial count is still read; in
                // checkRight the same code is reported as an error.
                if (code != 0 && code != 46002) {
                    return
                }
                // A missing data object or field leaves the user with 0 trials, which
                // hasRemainingTrial reads as no right.
                trialRemains = jsonObject.getJSONObject("data")?.getInteger("trial_remains") ?: 0
            }

        })
    }

    /**
     * Bitrate level is part of the key, so the same URL at another level counts separately; level
     * 2 with URL "v.mp4" gives "2_v.mp4".
     */
    private fun taskKey(playerData: PlayerCallBackData): String {
        return "${playerData.bitrateLevel}_${playerData.videoUrl}"
    }

    fun hasRemainingTrial(): Boolean {
        return AccountManager.getInstance().isLogin() && !MemberModel.getInstance().isSvipOrZVip && trialRemains > 0
    }

    /**
     * Calling this records a show, so it should only be called when the guide will actually be
     * displayed. With period 7 and times 2: a call on day 0 starts a window (count 1, true), day 3
     * gives count 2 and true, day 5 gives false, and day 8 starts a new window and returns true.
     */
    fun shouldShowRunOutGuide(playerData: PlayerCallBackData?): Boolean {
        if (isEligible(playerData) && AccountManager.getInstance().isLogin() && !MemberModel.getInstance().isSvipOrZVip
            && trialRemains <= 0 && cmsData.isRunOutGuideEnable
        ) {
            val timestamp = PrefsUtil.getLongIn(
                AppContextHolder.getAppContext(),
                PREFS_MULTI_THREAD_PLAY_NAME,
                REFS_RUN_OUT_GUIDE_PERIOD_TIMESTAMP,
                0L
            )
            val now = System.currentTimeMillis()
            // A stored timestamp of 0, meaning never shown, always exceeds the period, so the
            // first eligible call opens a window.
            if (now - timestamp > cmsData.runOutGuidePeriod * TimeUnit.DAYS.toMillis(1L)) {
                PrefsUtil.putLongIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_RUN_OUT_GUIDE_PERIOD_TIMESTAMP,
                    now
                )
                PrefsUtil.putIntIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_RUN_OUT_GUIDE_PERIOD_COUNT,
                    1
                )
            } else {
                val count = PrefsUtil.getIntIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_RUN_OUT_GUIDE_PERIOD_COUNT,
                    0
                )
                if (count >= cmsData.runOutGuideTimes) return false
                PrefsUtil.putIntIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_RUN_OUT_GUIDE_PERIOD_COUNT,
                    count + 1
                )
            }
            return true
        }
        return false
    }

    /**
     * The one-time tip of the player's sound guide (PlayerCenterViewPresenter, message 152): true
     * the first time only, for a video with player data; recorded at once, like the speed guide's
     * flag, so it never shows again.
     */
    fun shouldShowMuteGuide(playerData: PlayerCallBackData?): Boolean {
        if (playerData == null) {
            return false
        }
        if (PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), PREFS_MULTI_THREAD_PLAY_NAME, REFS_MUTE_GUIDE_SHOW, false)) {
            return false
        }
        PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), PREFS_MULTI_THREAD_PLAY_NAME, REFS_MUTE_GUIDE_SHOW, true)
        return true
    }

    /**
     * Uses the same windowed counter scheme as shouldShowRunOutGuide, but for users who still have
     * trials, with its own keys and CMS limits.
     */
    fun shouldShowFreeGuide(playerData: PlayerCallBackData?): Boolean {
        if (isEligible(playerData) && hasRemainingTrial() && cmsData.isFreeGuideEnable) {
            val timestamp = PrefsUtil.getLongIn(
                AppContextHolder.getAppContext(),
                PREFS_MULTI_THREAD_PLAY_NAME,
                REFS_FREE_GUIDE_PERIOD_TIMESTAMP,
                0L
            )
            val now = System.currentTimeMillis()
            if (now - timestamp > cmsData.freeGuidePeriod * TimeUnit.DAYS.toMillis(1L)) {
                PrefsUtil.putLongIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_FREE_GUIDE_PERIOD_TIMESTAMP,
                    now
                )
                PrefsUtil.putIntIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_FREE_GUIDE_PERIOD_COUNT,
                    1
                )
            } else {
                val count = PrefsUtil.getIntIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_FREE_GUIDE_PERIOD_COUNT,
                    0
                )
                if (count >= cmsData.freeGuideTimes) return false
                PrefsUtil.putIntIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_FREE_GUIDE_PERIOD_COUNT,
                    count + 1
                )
            }
            return true
        }
        return false
    }

    /**
     * Parses the comma-separated epoch milliseconds written by recordGuideShown.
     */
    private fun loadGuideTimestamps() {
        val timestamps =
            PrefsUtil.getStringIn(AppContextHolder.getAppContext(), PREFS_MULTI_THREAD_PLAY_NAME, REFS_CLOSE_SHOW_TIMESTAMP, null)
        timestamps?.let {
            guideShowTimestamps.addAll(it.split(",").map { ts -> ts.toLong() })
        }
    }

    /**
     * The "speed" layout is a one-time flag; every other layout appends the current time and
     * rewrites the whole list, which showGuideDialog then counts.
     */
    private fun recordGuideShown(layout: String) {
        if (layout == "speed") {
            PrefsUtil.putBooleanIn(
                AppContextHolder.getAppContext(),
                PREFS_MULTI_THREAD_PLAY_NAME,
                REFS_SPEED_SHOW,
                true
            )
            return
        }
        val now = System.currentTimeMillis()
        guideShowTimestamps.add(now)
        val timestamps = guideShowTimestamps.joinToString(",")
        PrefsUtil.putStringIn(
            AppContextHolder.getAppContext(),
            PREFS_MULTI_THREAD_PLAY_NAME,
            REFS_CLOSE_SHOW_TIMESTAMP,
            timestamps
        )
    }

    /**
     * Requires both the key from startMultiThreadPlay and a live isSupported check, so a paused or
     * blocked video reports false even if it was switched on.
     */
    fun isMultiThreadPlaying(playerData: PlayerCallBackData?): Boolean {
        if (playerData == null) return false
        return isSupported(playerData) && multiThreadKeys.contains(taskKey(playerData))
    }

    /**
     * Asks the server to consume one right; a fresh random op_id is sent on each call. The outcome
     * reaches the callback through RightCheckResponse.
     */
    fun checkRight(callback: CheckRightCallback) {
        AppLogger.d(TAG, "checkRight")
        val jsonObject = JSONObject().apply {
            put("op_id", UUID.randomUUID().toString())
        }
        val url =
            CloudDriveHelper.expandUcParamStr(cmsData.checkRightsUrl.ifBlank {
                "$baseUrl/1/clouddrive/wv_accel/rights/consume?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            })
        val request = Http.post(url, jsonObject.toString().toByteArray(), "application/json")
        val timestamp = System.currentTimeMillis().toString()
        val header = mapOf(
            "X-U-KPS-WG" to AccountManager.getInstance().getKps(),
            "X-U-VCODE" to timestamp,
            "X-U-SIGN-WG" to AccountManager.getInstance().getSign(timestamp)
        )
        request.addHeaders(header).enqueue(
            RightCheckResponse(
                callback
            )
        )
    }

    /**
     * Clears the rights state so the next requestRights fetches again, for example after an
     * account change. Preferences, guide timestamps and rightsRequesting are left untouched.
     */
    fun reset() {
        multiThreadKeys.clear()
        trialRemains = 0
        rightsLoaded = false
    }

    fun getFreeGuideText2(): String {
        return cmsData.freeGuideText
    }

    fun getRunOutGuideText2(): String {
        return cmsData.runOutGuideText
    }

    fun getGuideDialogImage2(): String {
        return cmsData.guideDialogImage
    }

    fun getGuideDialogHeaderImage2(): String {
        return cmsData.guideDialogHeaderImage
    }

    /**
     * Posts the error through the same ThreadManager queue used for success, so callers receive
     * both outcomes the same way.
     */
    private fun postError(callback: CheckRightCallback, code: Int, msg: String? = null) {
        ThreadManager.post(2) {
            callback.onError(code, msg)
        }
    }

    /**
     * Turns the consume response into callback calls and, on success, updates the shared
     * trialRemains.
     */
    private class RightCheckResponse(val callback: CheckRightCallback) : RequestCallback() {
        override fun onError(errorCode: Int, errorMsg: String?) {

        }

        override fun onFailure(request: HttpRequest?, e: HttpException?) {
            // Falls back to -1 when no exception is supplied.
            val code = e?.errorCode() ?: -1
            postError(
                callback,
                code,
                msg = if (NetworkStateMonitor.getInstance()
                        .isConnected
                ) null
                else "网络异常，请稍后重试"
            )
            AppLogger.e(TAG, "checkRight onFailure: request = [$request]", e)
        }

        override fun onSuccess(response: String?) {
            AppLogger.d(TAG, "checkRight onResponse: resp = [$response]")
            val jsonObject = JSON.parseObject(response)
            if (jsonObject == null) {
                postError(callback, -1)
                return
            }
            val code = jsonObject.getInteger("code") ?: -1
            // Only code 0 counts as success; the server's new trial_remains replaces the cached
            // count that hasRemainingTrial reads.
            if (code == 0) {
                val trialRemains =
                    jsonObject.getJSONObject("data")?.getInteger("trial_remains") ?: 0
                VideoMultiThreadPlayMgr.trialRemains = trialRemains
                ThreadManager.post(2) { callback.onSuccess() }
                return
            }
            // Code 46002 passes on the server's own message, account codes get the fixed re-login
            // text, and any other code gets null.
            var errorMsg: String? = null
            if (code == 46002) {
                errorMsg = jsonObject.getString("message")
            } else if (accountErrorCodes.contains(code)) {
                errorMsg = "账号异常，请重新登录"
            }
            postError(callback, code, errorMsg)
        }

    }

    /**
     * Marks the video as accelerated and pushes two player options. The isSpeedUpFallback flag
     * then stops showGuideDialog from offering the guide again and enables
     * shouldShowBufferStrongTips.
     */
    fun startMultiThreadPlay(videoPlayerView: VideoPlayerView?) {
        AppLogger.d(TAG, "startMultiThreadPlay")
        if (videoPlayerView?.playerData == null) return
        val playerData = videoPlayerView.playerData
        playerData.isSpeedUpFallback = true
        playerData.fallbackUrl = SCENE_MULTI_THREAD_PLAY
        multiThreadKeys.add(taskKey(playerData!!))
        // The task count from CMS is passed to the player as a string option.
        val taskCount = cmsData.taskCount
        VideoUtil.setVideoOption(
            videoPlayerView,
            OPTION_MULTI_THREAD_PLAY,
            taskCount.toString()
        )
        // Forwards the CMS apollo string, or an empty string when it is absent.
        VideoUtil.setVideoOption(
            videoPlayerView,
            OPTION_APOLLO_STR,
            PelreTo.getString(CMS_APOLLO_STR, "")
        )

    }

    /**
     * True only when the feature, the toolbox switch and the global real-time update option are
     * all on.
     */
    fun isApolloUpdateEnabled(): Boolean {
        return cmsData.isEnable && cmsData.isToolboxEnable && VideoUtil.isGlobalOptionEnabled(
            GLOBAL_OPTION_APOLLO_STR_RT_UPDATE
        )
    }

    /** Same as showGuideDialog (VideoController names it so for the "close" layout). */
    fun showAccelerateDialog(
        layout: String,
        context: Context,
        listener: View.OnClickListener,
        playerData: PlayerCallBackData?
    ): Boolean = showGuideDialog(layout, context, listener, playerData)

    /**
     * Shows the acceleration guide when CMS allows it, the video is eligible and not already
     * accelerated, the frequency rule passes and the dialog image exists. The "speed" layout shows
     * once ever; other layouts count past shows within guideDays against guideTimes. Returns
     * whether a dialog was shown.
     */
    fun showGuideDialog(
        layout: String,
        context: Context,
        listener: View.OnClickListener,
        playerData: PlayerCallBackData?
    ): Boolean {
        AppLogger.d(
            TAG,
            "checkShowGuideDialog: layout = $layout, multiThreadPlayOn = ${playerData?.isSpeedUpFallback}"
        )
        if (cmsData.isGuideEnable && isEligible(playerData)) {
            val canShow: Boolean
            if ("speed" == layout) {
                canShow = !PrefsUtil.getBooleanIn(
                    AppContextHolder.getAppContext(),
                    PREFS_MULTI_THREAD_PLAY_NAME,
                    REFS_SPEED_SHOW,
                    false
                )
            } else {
                val now = System.currentTimeMillis()
                var showCount = 0
                for (ts in guideShowTimestamps) {
                    // A guideDays of 0 or less counts every recorded show. With guideDays 3 and
                    // shows 1 and 5 days ago, only the first counts, so showCount is 1.
                    if (cmsData.guideDays <= 0 || now - ts < cmsData.guideDays * TimeUnit.DAYS.toMillis(1L)) {
                        showCount += 1
                    }
                }
                AppLogger.d(
                    TAG,
                    "checkEnableShowGuideDialog: showCount = $showCount, cmsTimes = ${cmsData.guideTimes}"
                )

                canShow = showCount < cmsData.guideTimes
            }
            if (canShow && playerData != null && !playerData.isSpeedUpFallback) {
                // Without a downloaded image the dialog is skipped entirely, and nothing is
                // recorded or reported.
                if (!cmsData.isGuideDialogImageExists) {
                    return false
                }
                AppLogger.d(TAG, "checkShowGuideDialog: show")

                val dialog = MultiThreadGardaDexDialog(
                    context,
                    ClickStatListener(listener, playerData, layout)
                )
                dialog.setOnDismissListener(DismissStatListener(playerData, layout))

                StatAgent.onEvent(
                    VideoStatKeys.SpeedWindowView,
                    VideoStatReporter.buildPlayerParams(playerData).apply {
                        put("layout", layout)
                    }
                )
                dialog.show()
                // The show is recorded after display and on a background thread, so two quick
                // calls could both pass the count check.
                ThreadManager.execute { recordGuideShown(layout) }
                return true
            }
        }
        return false
    }

    /**
     * Each call also triggers requestRights, which is how rights get fetched after login or reset.
     * The video must pass isApolloSupported, be playing and not be blocked.
     */
    fun isSupported(playerData: PlayerCallBackData?): Boolean {
        if (playerData == null) {
            return false
        }
        requestRights()
        return isApolloSupported(
            playerData
        ) && playerData.isPlaying && !playerData.isPlaybackBlocked
    }

    /** Same as isSupported (VideoController asks it before starting online acceleration). */
    fun isAccelerateSupported(playerData: PlayerCallBackData?): Boolean = isSupported(playerData)

    /**
     * A null or false isDataReady counts as not ready, so tips stay allowed.
     */
    fun isEligibleForTips(playerData: PlayerCallBackData?): Boolean {
        return isSupported(playerData) && playerData?.isDataReady != true
    }

    fun getBufferTipsText2(): String {
        return cmsData.bufferTipsText
    }

    /**
     * A new rate is drawn on every call, so repeated calls for the same speed give different
     * splits.
     */
    fun getSpeedUpSpeeds(playerData: PlayerCallBackData): Pair<Int, Int> {
        val currentSpeed = playerData.displaySpeed
        val acc = RandomRange.randomFloat(
            cmsData.minAccRate,
            cmsData.maxAccRate
        )
        // The acceleration rate is random within [minAccRate, maxAccRate]. The speed is split into
        // a boosted part and the remainder, and both are truncated. Example: with displaySpeed =
        // 1000 and acc = 0.3, the result is (700, 300).
        val speedUpPlay = currentSpeed.toFloat() * acc
        val originPlay = currentSpeed - speedUpPlay
        AppLogger.d(
            TAG,
            "getShowSpeedUpSpeed: currentSpeed = $currentSpeed, originSpeed = $originPlay, speedUpSpeed = $speedUpPlay"
        )
        // The first element is the unboosted remainder and the second is the boosted part.
        return Pair(originPlay.toInt(), speedUpPlay.toInt())
    }

    fun isApolloSupported(playerData: PlayerCallBackData?): Boolean {
        AppLogger.d(
            TAG,
            "isApolloSupport: ${VideoUtil.isGlobalOptionEnabled(GLOBAL_OPTION_APOLLO_STR_RT_UPDATE)}"
        )
        if (playerData == null) {
            return false
        }
        // The content type chooses which CMS per-type switch applies.
        val contentType = EdgeCmsFeatureManager.getContentType(playerData)!!
        return (playerData.isAiEffectAvailable
                && VideoUtil.isGlobalOptionEnabled(GLOBAL_OPTION_APOLLO_STR_RT_UPDATE)
                && cmsData.isContentTypeEnable(contentType))
    }

    /**
     * A video counts as eligible unless it is reported fully loaded; a null flag still counts as
     * eligible.
     */
    fun isEligible(playerData: PlayerCallBackData?): Boolean {
        return isSupported(playerData) && (playerData?.isFullyLoaded != true)
    }

    /**
     * Whether the acceleration guide ("close" layout) may be offered after a failed cloud-save
     * dialog closes: an eligible video with the guide switched on, as for the buffer tips.
     */
    fun shouldShowFailDialog(playerData: PlayerCallBackData?): Boolean {
        return isEligible(playerData) && cmsData.isGuideEnable
    }

    fun shouldShowBufferTips(playerData: PlayerCallBackData?): Boolean {
        return isEligible(playerData) && cmsData.isBufferTipsEnable
    }

    fun shouldShowBufferStrongTips(playerData: PlayerCallBackData?): Boolean {
        // Depends only on startMultiThreadPlay having set the flag and the CMS switch; it does not
        // recheck isSupported.
        return playerData?.isSpeedUpFallback == true && cmsData.isBlockBufferStrongTips
    }
}
