/*
 * Runs a rewarded-video flow in which an eligible user watches an ad to earn a coral task reward
 * for a download page. Eligibility means the config is enabled, the user is logged in and is not
 * SVIP or ZVIP. The first access to the object reads a lazily loaded config, fetches the claimable
 * task list on a background thread and reports ad-init stats. preloadIfNeeded calls showAd, and
 * requestReward stores the first task and the caller's callback before it calls fetchAd. When an
 * ad closes with a reward, the task is triggered on the server, and a granted result removes it,
 * shows the prize name, queues a download-page update through the callback and re-queries tasks.
 * All of this shares tasks, currentTask, rewardCallback and adRequest.
 */
package app.lordera.reward

import app.ad.reward.AdRewardStat
import app.ad.reward.AdStatParams
import app.ad.reward.LoadCallback
import app.ad.reward.RewardListener
import app.ad.reward.RewardedVideoManager
import app.ad.reward.ShowCallback
import app.coral.CoralTaskModel
import com.elravo.api.RewardedVideoAd
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.downloadpage.normaldownload.DownloadPagePresenter
import com.alrivik.feature.downloadpage.normaldownload.PresenterModelHolder
import com.alrivik.feature.operations.coral.CoralTask
import com.alrivik.feature.operations.coral.CoralTaskQueryResponse
import com.alrivik.feature.operations.coral.CoralTaskTriggerResponse
import com.alrivik.feature.operations.download.LordeRaRewardConfig
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds

object LordeRaRewardManager {

    /**
     * Applies only to the only-one strategy: the first preloadIfNeeded call preloads and later
     * calls don't. The every-time strategy ignores it.
     */
    private var preloadStarted = false
    /**
     * Stays false whenever initAdRequest returns early, so ensureInitialized can repeat the
     * eligibility checks later, such as after a login.
     */
    private var initialized = false

    private val config: LordeRaRewardConfig? by lazy(RewardConfigLoader())

    /**
     * Holds only tasks in state 0. A successful non-empty query replaces the whole list, and
     * requestReward always takes element 0.
     */
    private val tasks = mutableListOf<CoralTask>()
    /**
     * Set by requestReward and cleared only after a granted trigger. completeTask sends its id to
     * the server.
     */
    private var currentTask: CoralTask? = null

    interface RewardCallback

    /**
     * onTriggerResponse casts this to PresenterModelHolder. It is cleared after every trigger
     * response and on any close without a reward.
     */
    private var rewardCallback: RewardCallback? = null
    private val adLoadCallbackLazy = lazy { AdLoadCallback() }

    /**
     * Stays null until initAdRequest passes every check, and every stat call receives it as it is.
     */
    private var adRequest: AdStatParams? = null
    private var loadStartTime: Long = 0
    private var requestStartTime: Long = 0

    /**
     * Runs on first access to the object, so the eligibility checks happen once here and again
     * only through ensureInitialized.
     */
    init {
        initAdRequest()
    }

    /**
     * Passed to showAd in preloadAd. It reports the elapsed time since loadStartTime.
     */
    private val adListener = object : LoadCallback {
        override fun onLoaded(appKey: String, slotKey: String, ad: RewardedVideoAd) {
            AdRewardStat.reportAdLoaded(adRequest, System.currentTimeMillis() - loadStartTime, ad)
        }

        override fun onError(errorCode: Int, extraCode: Int, errorMsg: String) {
            AdRewardStat.reportAdLoadedFailed(adRequest, System.currentTimeMillis() - loadStartTime, errorCode, extraCode, errorMsg)
        }
    }

    /**
     * Registered on both the preload and request paths. onClosed is the only callback here that
     * moves the reward flow forward.
     */
    private val preloadListener = object : RewardListener {
        override fun onRequest(appKey: String, slotKey: String) {}
        override fun onShown(appKey: String, slotKey: String, ad: RewardedVideoAd) {
            AdRewardStat.reportAdShown(adRequest, System.currentTimeMillis() - requestStartTime, "fast_download", ad)
        }
        override fun onClicked(appKey: String, slotKey: String, ad: RewardedVideoAd) {}
        override fun onVideoEnd(appKey: String, slotKey: String) {}
        override fun onClosed(appKey: String, slotKey: String, shouldReward: Boolean, ad: RewardedVideoAd) {
            AdRewardStat.reportAdClosed(adRequest, shouldReward, "fast_download", ad)
            completeTask(appKey, slotKey, shouldReward)
        }
        override fun onRewarded(appKey: String, slotKey: String) {}
    }

    /**
     * Checks run in this order: config present, enabled, logged in, not SVIP/ZVIP, then slot and
     * app key present.
     */
    private fun initAdRequest() {
        val cfg = config ?: return
        if (!cfg.isEnabled) return
        if (!AccountManager.getInstance().isLoggedIn()) return
        if (MemberModel.getInstance().isSvipOrZVip) return
        val adPlacement = cfg.adSlot ?: return
        val adUnitId = cfg.adAppKey ?: return
        // This is set only once the ad slot and app key are known.
        initialized = true
        // Passes false, so the first task query never preloads an ad.
        queryTasks(cfg.coralAppId, cfg.moduleCode, false)
        val preloadStrategy = cfg.preloadStrategy
        adRequest = AdStatParams(adPlacement, adUnitId, "fast_download", preloadStrategy)
        AdRewardStat.reportAdInit(adRequest)
    }

    fun ensureInitialized() {
        if (!initialized) {
            initAdRequest()
        }
    }

    fun preloadIfNeeded() {
        AdRewardStat.reportEntryShow(adRequest, "fast_download")
        val cfg = config ?: return
        // With the only-one strategy, the first call sets the flag and preloads. A second call
        // finds the flag set and preloads only if the every-time strategy is also true.
        if (cfg.isPreloadStrategyOnlyOne && !preloadStarted) {
            preloadStarted = true
            preloadAd()
        } else if (cfg.isPreloadStrategyEveryTime) {
            preloadStarted = true
            preloadAd()
        }
    }

    fun getButtonLabel(): String {
        // Uses the configured text unless it is null or blank, and falls back to the fixed default
        // otherwise.
        return config?.buttonText?.takeIf { it.isNotBlank() } ?: "看视频加速"
    }

    /**
     * Unlike initAdRequest, this also needs a non-empty task list, but it doesn't check the slot
     * or app key.
     */
    fun isRewardAvailable(): Boolean {
        val cfg = config ?: return false
        if (!cfg.isEnabled) return false
        if (tasks.isEmpty()) return false
        if (!AccountManager.getInstance().isLoggedIn()) return false
        if (MemberModel.getInstance().isSvipOrZVip) return false
        return true
    }

    fun requestReward(callback: RewardCallback?) {
        tasks.size
        // An empty list reports a show result with code -1 and zero elapsed time, shows the limit
        // toast and leaves the earlier callback in place.
        if (tasks.isEmpty()) {
            AdRewardStat.reportAdShowResult(adRequest, 0, -1, "fast_download")
            ToastManager.getInstance().showToast("当日权益领取已达上限", 0)
            return
        }
        rewardCallback = callback
        currentTask = tasks[0]
        val adPlacement = config?.adAppKey
        val adUnitId = config?.adSlot
        requestStartTime = System.currentTimeMillis()
        RewardedVideoManager.getInstance().addListener(adPlacement, adUnitId, preloadListener)
        // AdLoadCallback reports readiness or an error measured from requestStartTime.
        RewardedVideoManager.getInstance().fetchAd(adPlacement, adUnitId, true, adLoadCallbackLazy.value)
    }

    private fun queryTasks(coralAppId: String, moduleCode: String, preloadAd: Boolean) {
        ThreadManager.post(0) {
            CoralTaskModel.queryTaskList(coralAppId, moduleCode) { response ->
                onQueryResponse(preloadAd, response)
            }
        }
    }

    private fun onQueryResponse(preloadAd: Boolean, response: CoralTaskQueryResponse?) {
        response?.success
        response?.tasks?.size
        // A null, failed or empty response leaves the previous task list as it was.
        if (response != null && response.success && response.tasks.isNotEmpty()) {
            tasks.clear()
            response.tasks.forEach { task ->
                // only tasks in state 0 are kept as claimable
                if (task.state == 0) {
                    tasks.add(task)
                }
            }
            tasks.size
            // The re-query after a trigger passes true, so the next ad is preloaded while tasks
            // remain.
            if (preloadAd && tasks.isNotEmpty()) {
                preloadAd()
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.FAST_DOWNLOAD_TASKS_UPDATED)
        } else {
            response?.code
        }
    }

    private fun preloadAd() {
        tasks.size
        AdRewardStat.reportInit(adRequest)
        if (tasks.isNotEmpty() && isRewardAvailable()) {
            val adPlacement = config?.adAppKey
            val adUnitId = config?.adSlot
            loadStartTime = System.currentTimeMillis()
            RewardedVideoManager.getInstance().addListener(adPlacement, adUnitId, preloadListener)
            RewardedVideoManager.getInstance().showAd(adPlacement, adUnitId, adListener)
        } else {
            // Reports a load failure with code -2 and zero elapsed time when no task can be
            // claimed.
            AdRewardStat.reportAdLoadedFailed(adRequest, 0, -2, 0, "no_task")
        }
    }

    private fun completeTask(adPlacement: String?, adUnitId: String?, shouldReward: Boolean) {
        currentTask?.id
        // Ignores closes whose app key and slot pair doesn't match the configured one.
        if (adPlacement != config?.adAppKey || adUnitId != config?.adSlot) {
            return
        }
        // A close without a reward makes no server call. currentTask stays set for the next
        // request.
        if (currentTask == null || !shouldReward || config == null) {
            rewardCallback = null
            return
        }
        // Read into locals before the post, so the background lambda doesn't read the shared
        // fields.
        val appId = config!!.coralAppId
        val moduleCode = config!!.moduleCode
        val taskId = currentTask!!.id
        ThreadManager.post(0) {
            CoralTaskModel.triggerTask(appId, moduleCode, taskId, "complete", 1) { response ->
                onTriggerResponse(response)
            }
        }
    }

    private fun onTriggerResponse(response: CoralTaskTriggerResponse?) {
        // state 2 of the triggered task means the reward was granted
        if (response != null && response.success &&
            response.data.curTask.state == 2) {
            // Removing the claimed task lets the next requestReward pick the task that follows it.
            tasks.remove(currentTask)
            currentTask = null
            val prize = response.data.prizes.firstOrNull()
            prize?.rewardItem?.name?.takeIf { it.isNotBlank() }
                ?.let { ToastManager.getInstance().showToast(it, 0) }
            val cb = rewardCallback
            if (cb != null) {
                val isVip = config?.isEnableAutoHighDownload ?: false
                // The isEnableAutoHighDownload flag is passed as the third argument, and false is
                // used when config is null.
                DownloadPagePresenter.queueTaskUpdate((cb as PresenterModelHolder).presenter, cb.model, isVip)
            }
        } else {
            response?.code
            response?.msg
        }
        // Runs on both success and failure: the callback is dropped and tasks are re-queried with
        // preloading on.
        rewardCallback = null
        config.let { queryTasks(it!!.coralAppId, it.moduleCode, true) }
    }

    /**
     * The ShowCallback for fetchAd. It reports code 0 when ready and the provider's code on error.
     */
    class AdLoadCallback : ShowCallback {
        override fun onReady(ad: RewardedVideoAd) {
            AdRewardStat.reportAdShowResult(adRequest, System.currentTimeMillis() - requestStartTime, 0, "fast_download")
        }
        override fun onError(code: Int) {
            AdRewardStat.reportAdShowResult(adRequest, System.currentTimeMillis() - requestStartTime, code, "fast_download")
        }
    }
}
