/*
 * Runs a rewarded-video flow for web video playback. It decides whether the player pauses for a
 * reward entry, loads a CMS config with an optional block-word trie and a task list, preloads ads
 * by strategy, shows an ad when a task starts, and triggers task completion after a rewarded
 * close. One shared instance holds the tasks, config, current task, preload flags and per-title
 * block cache. The first eligible onPlayerDataUpdate schedules initConfig, and the start and
 * should-show methods do nothing or return false until config is set. The task callbacks receive
 * this manager and reach its state through the companion accessors.
 */
package com.alrivik.feature.operations.saveto

import app.ad.reward.AdRewardStat
import app.ad.reward.AdStatParams
import app.ad.reward.LoadCallback
import app.ad.reward.RewardListener
import app.ad.reward.RewardedVideoManager
import app.ad.reward.ShowCallback
import android.widget.Toast
import app.coral.CoralTaskModel
import app.util5.StringUtils2
import com.elravo.api.RewardedVideoAd
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.operations.coral.CoralTask
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.fileio2.FileUtils2
import search.keyword.Trie
import java.io.File
import java.io.IOException

class SaveToRewardManager private constructor() {
    /**
     * startTask always takes index 0. startTask, loadRewardAd and maybePreload check for an empty
     * list first, so an empty list means no free tasks remain.
     */
    private val tasks = ArrayList<CoralTask>()
    /**
     * Written by initConfig inside ThreadManager.execute and read by the UI-facing methods. While
     * it is null, the reward entry and start paths stay inactive.
     */
    @Volatile
    private var config: VideoSaveToRewardConfig? = null
    private var currentTask: CoralTask? = null
    /**
     * Makes initConfig run once. reset() clears this flag but not config, so the next eligible
     * update reloads config, block file and tasks.
     */
    private var preloadStarted = false
    /**
     * reset() never clears this flag, so strategy "2" preloads at most once for the life of this
     * instance.
     */
    private var onlyOncePreloaded = false
    @Volatile
    private var blockFilter: Trie? = null
    /**
     * Caches the trie result per title. It is filled only when a blockFilter exists and is emptied
     * by reset().
     */
    private val blockCache: MutableMap<String, Boolean?> = HashMap()
    @Volatile
    private var rewardAdInfo: AdStatParams? = null
    /**
     * Baselines for the elapsed-time stats: loadStartTime for the preload path, taskStartTime for
     * the show path.
     */
    private var loadStartTime: Long = 0
    private var taskStartTime: Long = 0
    private var scene: String = ""

    fun onBufferShown() {
        maybePreload()
        AdRewardStat.reportEntryShow(rewardAdInfo, "web_video_buffer")
    }

    /** Same as onBufferShown: the buffer loading view (PlayerCenterViewPresenter) shows the reward entry. */
    fun onRewardShown() = onBufferShown()

    fun onOperationShown() {
        maybePreload()
        AdRewardStat.reportEntryShow(rewardAdInfo, "web_video_operation")
    }

    fun reset() {
        tasks.clear()
        blockCache.clear()
        blockFilter = null
        preloadStarted = false
    }

    /**
     * Pauses the player only when the AI effect is available, H5 controls are off and the title is
     * not blocked, whether or not the user is eligible. For an eligible user, the first call
     * schedules initConfig. Later calls load an ad unless the strategy is "2" or "3", which
     * maybePreload handles instead. With strategy "0", or while config is still null, every update
     * reloads.
     */
    fun onPlayerDataUpdate(data: PlayerCallBackData) {
        val userCanReward = isRewardEligible()
        val canPauseForReward = data.isAiEffectAvailable()
        val shouldPause = canPauseForReward && !data.isUseH5Controls() && !data.isTitleBlocked()
        data.setPipPaused(shouldPause)
        if (userCanReward) {
            if (!preloadStarted) {
                preloadStarted = true
                ThreadManager.execute { initConfig() }
            } else if ((config == null || "2" != config!!.preloadStrategy) && (config == null || "3" != config!!.preloadStrategy)) {
                loadRewardAd()
            }
        }
    }

    /**
     * Only the first item of the multi-data config is used. The package save path is copied into
     * it because the block file and tip image paths are built from imgPackSavePath. If nothing is
     * returned, an earlier config, if any, stays in place and is processed again.
     */
    private fun initConfig() {
        val config = CMSService.getInstance().getMultiDataConfig(
            "web_video_saveto_reward_config",
            VideoSaveToRewardConfig::class.java
        )
        if (config != null && !config.bizDataList.isEmpty()) {
            val first = config.bizDataList[0] as VideoSaveToRewardConfig
            first.imgPackSavePath = config.torleNiaSavePath
            this.config = first
        }
        if (this.config != null) {
            rewardAdInfo = AdStatParams(
                this.config!!.adSlot,
                this.config!!.adAppKey,
                "web_video",
                this.config!!.preloadStrategy
            )
            AdRewardStat.reportAdInit(rewardAdInfo)
            if (!StringUtils2.isBlank(this.config!!.blockFile)) {
                // The path is imgPackSavePath + separator + blockFile. A missing file, a read
                // error or an empty file leave blockFilter unchanged, which is null after reset,
                // so no title is blocked.
                val file = File(this.config!!.imgPackSavePath + File.separator + this.config!!.blockFile)
                if (file.exists()) {
                    var lines: List<String>? = null
                    try {
                        lines = FileUtils2.readLines(file.absolutePath)?.toList()
                    } catch (ignored: IOException) {
                    }
                    if (lines != null && !lines.isEmpty()) {
                        val trieBuilder = Trie.builder()
                        for (i in lines.indices) {
                            var line = lines[i]
                            // Blank lines are skipped so they never enter the trie.
                            if (!StringUtils2.isBlank(line)) {
                                // 处理 BOM 头，否则首行第一个字符无法参与匹配
                                if (i == 0 && line.startsWith("\uFEFF")) {
                                    line = line.substring(1)
                                }
                                trieBuilder.add(line)
                            }
                        }
                        blockFilter = trieBuilder.build()
                    }
                }
            }
            val mCoralAppId: String = this.config!!.coralAppId
            val mModuleCode: String = this.config!!.moduleCode
            // The callback gets this manager so it can fill tasks through the companion accessors.
            val queryTaskCallback = QueryTaskListCallback(this)
            ThreadManager.post(
                0,
                Runnable { CoralTaskModel.queryTaskList(mCoralAppId, mModuleCode, queryTaskCallback) }
            )
        }
    }

    fun startBufferReward() {
        // Starts only when the config's bufferReward switch is exactly "1".
        if (config != null && StringUtils2.equalsNullSafe(config!!.bufferReward, "1")) {
            startTask("web_video_buffer")
        }
    }

    /** Same as startBufferReward: the reward button of the buffer loading view was clicked. */
    fun onRewardClick() = startBufferReward()

    fun startOperationReward() {
        // Starts only when the config's opReward switch is exactly "1".
        if (config != null && StringUtils2.equalsNullSafe(config!!.opReward, "1")) {
            startTask("web_video_operation")
        }
    }

    /**
     * The scene stored here labels every later show and close stat. With no tasks, it reports a
     * show result with code -1 and a toast, without requesting an ad. Otherwise it marks the first
     * task as current and registers the interaction listener before fetching, so the close event
     * can reach handleRewardAdClose.
     */
    private fun startTask(scene: String) {
        this.scene = scene
        if (tasks.isEmpty()) {
            AdRewardStat.reportAdShowResult(rewardAdInfo, 0, -1, scene)
            ToastManager.getInstance().showToast("已完成所有免费任务", Toast.LENGTH_SHORT)
        } else {
            currentTask = tasks[0]
            val adSlot = config!!.adSlot
            val adAppKey = config!!.adAppKey
            RewardedVideoManager.getInstance()
                .addListener(adAppKey, adSlot, rewardInteractionListener)
            taskStartTime = System.currentTimeMillis()
            RewardedVideoManager.getInstance().fetchAd(adAppKey, adSlot, true, rewardRenderListener)
        }
    }

    /**
     * Reacts only to closes for the configured app key and slot, and only when the ad was rewarded
     * and a task is current. The task id is read before posting, so a later change to currentTask
     * does not alter the request.
     */
    private fun handleRewardAdClose(appKey: String?, slotKey: String?, isRewarded: Boolean) {
        if (StringUtils2.equalsNullSafe(appKey, config!!.adAppKey) &&
            StringUtils2.equalsNullSafe(slotKey, config!!.adSlot)
        ) {
            if (currentTask != null && isRewarded) {
                ULog.d(TAG, "handleOnRewardAdClose isRewarded = $isRewarded")
                val mCoralAppId: String = config!!.coralAppId
                val mModuleCode: String = config!!.moduleCode
                val taskId: Long = currentTask!!.id
                val triggerTaskCallback = TriggerTaskCallback(this)
                ThreadManager.post(
                    0,
                    Runnable {
                        CoralTaskModel.triggerTask(
                            mCoralAppId,
                            mModuleCode,
                            taskId,
                            "complete",
                            1,
                            triggerTaskCallback
                        )
                    }
                )
            }
        }
    }

    /**
     * True when config is null or the strategy is neither "2" nor "3"; the callbacks reach this
     * through the companion.
     */
    private fun isPreloadStrategyDefault(): Boolean {
        return (!(config != null && "2" == config!!.preloadStrategy) &&
                !(config != null && "3" == config!!.preloadStrategy))
    }

    /**
     * Always reports an init first. An empty task list then ends as a failed load with code -2 and
     * "no_task". Otherwise it times from loadStartTime so rewardLoadListener can report the load
     * duration.
     */
    private fun loadRewardAd() {
        val taskCount = tasks.size
        AdRewardStat.reportInit(rewardAdInfo)
        if (tasks.isEmpty()) {
            AdRewardStat.reportAdLoadedFailed(rewardAdInfo, 0, -2, 0, "no_task")
        } else {
            val adSlot = config!!.adSlot
            val adAppKey = config!!.adAppKey
            RewardedVideoManager.getInstance()
                .addListener(adAppKey, adSlot, rewardInteractionListener)
            loadStartTime = System.currentTimeMillis()
            RewardedVideoManager.getInstance().showAd(adAppKey, adSlot, rewardLoadListener)
        }
    }

    /**
     * Strategy "3" loads on every entry show, and "2" loads only on the first one. Other values do
     * nothing here because onPlayerDataUpdate does the loading for them.
     */
    private fun maybePreload() {
        if (tasks.isEmpty()) {
            return
        }
        if (config != null && "3" == config!!.preloadStrategy) {
            loadRewardAd()
        } else if (config != null && "2" == config!!.preloadStrategy && !onlyOncePreloaded) {
            onlyOncePreloaded = true
            loadRewardAd()
        }
    }

    private fun shouldShowReward(data: PlayerCallBackData): Boolean {
        return data.isPipPaused() && !containsBlockWord(data.title) && !tasks.isEmpty()
    }

    /**
     * Unlike shouldShowReward, this checks neither tasks nor user eligibility, only that config
     * exists.
     */
    fun canShowReward(data: PlayerCallBackData): Boolean {
        return config != null && data.isPipPaused() && !containsBlockWord(data.title)
    }

    private fun isRewardEligible(): Boolean {
        return AccountManager.getInstance().isLoggedIn() && !MemberModel.getInstance().isSvipOrZVip
    }

    /**
     * A blank title never counts as blocked. When blockFilter is still null the result is false
     * and is not cached, so a filter built later still applies to the same title.
     */
    private fun containsBlockWord(title: String): Boolean {
        if (StringUtils2.isBlank(title)) {
            return false
        }
        val contains = blockCache[title]
        if (contains != null) {
            return contains
        }
        var blocked = false
        if (blockFilter != null) {
            val m = blockFilter!!.firstMatch(title)
            blocked = m != null
            blockCache[title] = blocked
        }
        return blocked
    }

    fun shouldShowBufferReward(data: PlayerCallBackData): Boolean {
        return (config != null && StringUtils2.equalsNullSafe(config!!.bufferReward, "1") &&
                isRewardEligible() && shouldShowReward(data))
    }

    fun shouldShowOperationReward(data: PlayerCallBackData): Boolean {
        return (config != null && StringUtils2.equalsNullSafe(config!!.opReward, "1") &&
                isRewardEligible() && shouldShowReward(data))
    }

    /**
     * adStyleName checks style "3" before "2". For example, loadStyle "3" gives "adthree", "2"
     * gives "adtwo", and anything else, including no config, gives "adone".
     */
    val isLoadStyleThree: Boolean
        get() = config != null && config!!.loadStyle.equals("3")

    val isLoadStyleTwo: Boolean
        get() = config != null && config!!.loadStyle.equals("2")

    val adStyleName: String
        get() {
            if (isLoadStyleThree) {
                return "adthree"
            }
            return if (isLoadStyleTwo) {
                "adtwo"
            } else {
                "adone"
            }
        }

    /**
     * The fixed text is used only while config is null.
     */
    val loadText: String
        get() = if (config != null) config!!.loadText else "看视频免费领流畅播权益"

    /**
     * Needs a loaded config. The image path is imgPackSavePath + separator + img, and url and
     * dataFrom are both set to "reward".
     */
    fun buildTipsData(): TipsData {
        val tipsData = TipsData()
        tipsData.text = config!!.text
        tipsData.url = "reward"
        tipsData.img = config!!.img
        tipsData.imgPath = config!!.imgPackSavePath + File.separator + config!!.img
        tipsData.bgLt = config!!.bgLt
        tipsData.bgRb = config!!.bgRb
        tipsData.statText = config!!.statText
        tipsData.dataFrom = "reward"
        return tipsData
    }

    /**
     * Used by loadRewardAd; both outcomes report time elapsed since loadStartTime.
     */
    private val rewardLoadListener: LoadCallback = object : LoadCallback {
        override fun onLoaded(appKey: String?, slotKey: String?, rewardedVideoAd: RewardedVideoAd) {
            ULog.d(TAG, "RewardAdLoad onSuccess: appKey = [$appKey], slotKey = [$slotKey]")
            AdRewardStat.reportAdLoaded(
                rewardAdInfo,
                System.currentTimeMillis() - loadStartTime,
                rewardedVideoAd
            )
        }

        override fun onError(errorCode: Int, errorSubCode: Int, errorMsg: String?) {
            ULog.d(
                TAG,
                "RewardAdLoad onError errorCode = [$errorCode], errorSubCode = [$errorSubCode], errorMsg = [$errorMsg]"
            )
            AdRewardStat.reportAdLoadedFailed(
                rewardAdInfo,
                System.currentTimeMillis() - loadStartTime,
                errorCode,
                errorSubCode,
                errorMsg
            )
        }
    }

    /**
     * Shared by the preload and show paths. Stats use the scene of the most recent startTask, and
     * onClosed passes the close on to handleRewardAdClose for task completion.
     */
    private val rewardInteractionListener: RewardListener = object : RewardListener {
        override fun onShown(appKey: String?, slotKey: String?, ad: RewardedVideoAd) {
            ULog.d(TAG, "onAdShow: appKey = [$appKey], slotKey = [$slotKey]")
            AdRewardStat.reportAdShown(rewardAdInfo, System.currentTimeMillis() - taskStartTime, scene, ad)
        }

        override fun onClosed(appKey: String?, slotKey: String?, isRewarded: Boolean, rewardedVideoAd: RewardedVideoAd) {
            ULog.d(TAG, "onAdClose : appKey = [$appKey], slotKey = [$slotKey], isEnded = [$isRewarded]")
            AdRewardStat.reportAdClosed(rewardAdInfo, isRewarded, scene, rewardedVideoAd)
            handleRewardAdClose(appKey, slotKey, isRewarded)
        }

        override fun onVideoEnd(appKey: String?, slotKey: String?) {}
        override fun onRewarded(appKey: String?, slotKey: String?) {}
        override fun onClicked(appKey: String?, slotKey: String?, rewardedVideoAd: RewardedVideoAd) {
            ULog.d(TAG, "onAdClick : appKey = [$appKey], slotKey = [$slotKey]")
        }

        override fun onRequest(appKey: String?, slotKey: String?) {}
    }

    /**
     * Used by startTask. It reports the fetch outcome timed from taskStartTime, with the error
     * code on failure or 0 when ready.
     */
    private val rewardRenderListener: ShowCallback = object : ShowCallback {
        override fun onError(errorCode: Int) {
            AdRewardStat.reportAdShowResult(
                rewardAdInfo,
                System.currentTimeMillis() - taskStartTime,
                errorCode,
                scene
            )
        }

        override fun onReady(ads: RewardedVideoAd) {
            AdRewardStat.reportAdShowResult(
                rewardAdInfo,
                System.currentTimeMillis() - taskStartTime,
                0,
                scene
            )
        }
    }

    companion object {
        private const val TAG = "SaveToRewardManager"
        /**
         * SingletonHolder creates the instance on first access, so every caller shares one set of
         * tasks, config and flags.
         */
        val instance: SaveToRewardManager
            get() = SingletonHolder.instance

        // State access for the task callbacks (QueryTaskListCallback, TriggerTaskCallback).
        @JvmStatic
        fun getTasks(manager: SaveToRewardManager): ArrayList<CoralTask> = manager.tasks

        @JvmStatic
        fun getConfig(manager: SaveToRewardManager): VideoSaveToRewardConfig? = manager.config

        @JvmStatic
        fun getCurrentTask(manager: SaveToRewardManager): CoralTask? = manager.currentTask

        @JvmStatic
        fun setCurrentTask(manager: SaveToRewardManager, task: CoralTask?) {
            manager.currentTask = task
        }

        @JvmStatic
        fun isPreloadStrategyDefault(manager: SaveToRewardManager): Boolean = manager.isPreloadStrategyDefault()

        /**
         * Calls loadRewardAd directly, skipping the strategy checks in onPlayerDataUpdate and
         * maybePreload.
         */
        @JvmStatic
        fun reloadRewardAd(manager: SaveToRewardManager) {
            manager.loadRewardAd()
        }
    }

    private object SingletonHolder {
        val instance = SaveToRewardManager()
    }
}
