/*
 * Decides when the video player shows its AI-resolution tips, and calls the cloud-drive rights
 * endpoints that report and consume the user's remaining enhancement uses. Tip texts, durations,
 * show limits and the enable switch all come from one lazily loaded CMS data object. Show counts
 * and the last show time are kept in PrefsUtil keys. The in-memory remainingRights count, written
 * from outside through setRemainingRights and cleared by resetState, decides between the two tips:
 * shouldShowTip when uses remain, and shouldShowRunOutTip when none remain and the has-exp flag is
 * set.
 */
package ai.resolution.tip

import app.prefs2.PrefsUtil
import app.subtitle.SubtitleUtils
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.resolution.AIResolutionTipCmsData
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID

/**
 * AI画质功能的提示管理器
 */
object AiResolutionTipManager {
    // 追踪接口状态
    @Volatile
    private var rightsRequestInFlight = false
    /**
     * Volatile so that a count written on one thread by setRemainingRights or resetState is seen
     * by the check methods on another; zero or below means no uses are left.
     */
    @Volatile
    private var remainingRights = 0

    // 码值集合
    private val resolutionCodeSet: Set<Int> by lazy(ResolutionCodeSupplier())
    /**
     * Built once, on first access, by casting whatever TipDataLoader returns; a result of any
     * other type makes that access throw ClassCastException, and every tip getter below reads
     * through this value.
     */
    private val cmsDataHolder: AIResolutionTipCmsData by lazy { TipDataLoader().invoke() as AIResolutionTipCmsData }
    private fun getCmsData() = cmsDataHolder

    fun getResolutionCodes() = resolutionCodeSet

    // ==================== 公开接口 ====================
    fun getEndTip2() = getCmsData().endTip.orEmpty()
    fun getExpTip2() = getCmsData().expTip.orEmpty()
    fun getFreeTip2() = getCmsData().freeTip.orEmpty()
    fun getExpTipDuration2() = getCmsData().expTipDuration
    fun getRunOutTipDuration2() = getCmsData().runOutTipDuration
    fun getTipDuration2() = getCmsData().tipDuration
    fun getTipImagePath2() = getCmsData().tipImagePath.orEmpty()
    /**
     * A null strongResolutionList counts as not strong, because null == true is false.
     */
    fun isStrongResolution(resolution: String) = getCmsData().strongResolutionList?.contains(resolution) == true

    /**
     * Whether the free tip may be the image one for a video of this anthology scene (the video's
     * anthology sceneType, null when it has none): cloud-drive scenes do, local download records
     * (scene 100, the scene the anchor guide leaves out too) and videos without an anthology do not.
     */
    fun isImageTipScene(sceneType: Int?) = sceneType != null && sceneType != 100

    /**
     * 有剩余画质增强次数的时候展示提示
     */
    fun shouldShowTip(): Boolean {
        val maxShowCount = getCmsData().maxShowCount
        val currentShowCount = PrefsUtil.getInt(KEY_SHOW_COUNT, 0)
        val now = System.currentTimeMillis()
        val lastShowTime = PrefsUtil.getLong(KEY_SHOW_TIME, 0L)
        // The interval is in days, so an interval of 3 needs more than 3 * 86400000 = 259200000 ms
        // since the last show; on first use lastShowTime defaults to 0, so this test passes.
        val interval = getCmsData().tipShowInterval
        // 间隔以天为单位，一天为86400000毫秒
        val result = getCmsData().enable
                && hasRemainingRights()
                && currentShowCount < maxShowCount
                && (now - lastShowTime > interval * 86400000)
                && !PrefsUtil.getBoolean(KEY_HAS_EXP_AI_RESOLUTION, false)
        // Every call that returns true also records a show in the background, so the check itself
        // consumes one of maxShowCount; callers should ask only when they will actually display
        // the tip.
        if (result) {
            ThreadManager.runInBackground { recordTipShown() }
        }
        return result
    }

    /**
     * 没有剩余画质增强次数的时候展示提示
     */
    fun shouldShowRunOutTip(): Boolean {
        val maxShowCount = getCmsData().maxRunOutShowCount
        val currentShowCount = PrefsUtil.getInt(KEY_RUN_OUT_SHOW_COUNT, 0)
        // Unlike shouldShowTip, this tip needs the has-exp flag to be set and no uses left, and it
        // has no time interval, only the maxRunOutShowCount cap.
        val result = getCmsData().enable
                && AccountManager.getInstance().isLoggedIn()
                && !MemberModel.getInstance().isSvipOrZVip
                && remainingRights <= 0
                && PrefsUtil.getBoolean(KEY_HAS_EXP_AI_RESOLUTION, false)
                && currentShowCount < maxShowCount
        if (result) {
            ThreadManager.runInBackground { recordRunOutTipShown() }
        }
        return result
    }

    /** 弹窗被展示次数+1 */
    fun recordTipShown() {
        // The read-then-write increment, together with the new timestamp, is what shouldShowTip's
        // count cap and day interval test against.
        PrefsUtil.putInt(KEY_SHOW_COUNT, PrefsUtil.getInt(KEY_SHOW_COUNT, 0) + 1)
        PrefsUtil.putLong(KEY_SHOW_TIME, System.currentTimeMillis())
    }

    /** 无剩余次数弹窗被展示次数+1 */
    fun recordRunOutTipShown() {
        PrefsUtil.putInt(KEY_RUN_OUT_SHOW_COUNT, PrefsUtil.getInt(KEY_RUN_OUT_SHOW_COUNT, 0) + 1)
    }

    /** 判断是否还有剩余画质增强的次数 */
    fun hasRemainingRights(): Boolean = AccountManager.getInstance().isLoggedIn()
            && !MemberModel.getInstance().isSvipOrZVip
            && remainingRights > 0

    /** 设置剩余次数 */
    @JvmStatic
    fun setRemainingRights(remainder: Int) {
        remainingRights = remainder
    }

    /** 重置状态 */
    fun resetState() {
        remainingRights = 0
        rightsRequestInFlight = false
    }

    /** 请求剩余次数 */
    fun requestRights() {
        // Each guard returns silently, so a disabled feature, a request already in flight, a
        // logged-out user or an SVIP/ZVIP member gets no request; the flag is set before
        // enqueueing so repeat calls are dropped until something clears it, such as resetState.
        if (!getCmsData().enable) return
        if (rightsRequestInFlight) return
        if (!AccountManager.getInstance().isLoggedIn()) return
        if (MemberModel.getInstance().isSvipOrZVip) return
        rightsRequestInFlight = true
        val url = buildUrl("/1/clouddrive/wv_super/rights")
        Http.get(url)
            .addHeaders(SubtitleUtils.buildAuthHeaders())
            .enqueue(TrialRemainsCallback())
    }

    /** 扣除画质增强次数 */
    fun consumeRights(callback: RightsCallback) {
        // The exp-mark runnable is started before the consume request and regardless of its
        // outcome; a fresh random UUID as op_id gives each call its own operation id.
        ThreadManager.runInBackground(ResolutionExpMarkRunnable())
        val json = JSONObject().apply {
            put("op_id", UUID.randomUUID().toString())
        }
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        Http.post(
            buildUrl("/1/clouddrive/wv_super/rights/consume"),
            bytes,
            "application/json"
        ).addHeaders(SubtitleUtils.buildAuthHeaders())
            .enqueue(RightCheckCallback(callback))
    }

    // ==================== 内部工具方法 ====================

    private fun buildUrl(path: String): String {
        // The fixed uc_param_str query parameter is appended first, and
        // CloudDriveHelper.expandUcParamStr then rewrites the URL; the same shape is used for both
        // the rights and the consume paths.
        val base = CloudDriveHelper.getApiHost() + path
        val withParam = "$base?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
        return CloudDriveHelper.expandUcParamStr(withParam)
    }

    private const val KEY_SHOW_COUNT = "web_video_ai_resolution_tip_show_count"
    private const val KEY_SHOW_TIME = "web_video_ai_resolution_tip_show_time"
    private const val KEY_RUN_OUT_SHOW_COUNT = "web_video_ai_resolution_tip_show_run_out_count"
    private const val KEY_HAS_EXP_AI_RESOLUTION = "web_video_has_exp_ai_resolution"

    // ==================== 回调封装 ====================
    fun notifyCallback(callback: RightsCallback, code: Int, message: String? = null) {
        // onError is posted through ThreadManager.post with thread id 2 instead of being called on
        // the current thread; this helper never calls onSuccess.
        ThreadManager.post(2) {
            callback.onError(code, message)
        }
    }

    // ==================== 回调接口 ====================
    
    interface RightsCallback {
        fun onSuccess()
        fun onError(errorCode: Int, errorMsg: String?)
    }
}
