/*
 * Keeps the AI agent task float panel on the home page, and the float panels of open search
 * windows, in step with a task summary fetched from the server. register subscribes
 * messageListener for the logged-in user and fetches the summary. Each push whose updateTime is
 * newer than any seen before triggers another fetch. SummaryCallback stores the returned counter,
 * then runs handleTaskSummary, retitles every registered window and cancels the notification when
 * nothing is going. The CMS switch and login state gate registration and every fetch. Panel
 * creation and visibility changes do nothing until init has stored the home page.
 */
package com.alrivik.feature.aiagenttask

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import aitask.config.AiTaskConfigManager
import cms.CmsUtil
import com.alibaba.fastjson.JSON
import com.uc.base.net.rmbsdk.RmbManager
import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.aiagenttask.net.AiAgentTaskCallback
import com.alrivik.feature.aiagenttask.net.AiAgentTaskNetworkManager
import com.alrivik.feature.aiagenttask.net.AiAgentTaskSummary
import com.alrivik.feature.aiagenttask.net.BaseAiAgentTaskData
import com.alrivik.feature.aiagenttask.net.Counter
import com.alrivik.feature.aiagenttask.net.TasksSummaryData
import com.alrivik.feature.homepage.HomeContentView
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.ucweb.common.util.thread.ThreadManager
import settings.SettingsManager
import feedcache.ApiRegistry
import message.EventDispatcher
import message.MessageIds
import notification.NotificationIdHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 *Ai Agent 任务通知下发消息
 */
object AiAgentTaskManager {

    /**
     * Highest push updateTime seen so far; a push triggers a fetch only when its updateTime is
     * greater, so repeated or out-of-order pushes are dropped.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Counter from the last successful summary, or null after a failed fetch; the JVM getter is
     * renamed so it does not clash with the explicit getCounter.
     */
    @get:JvmName("currentCounter")
    var counter: Counter? = null
        private set

    /** The manager itself, for callers that write AiAgentTaskManager.instance (a static field for Java). */
    @JvmField
    val instance: AiAgentTaskManager = this

    private var homePage: HomeContentView? = null
    /**
     * Set once the float panel has been added to the home page, so later summaries do not add a
     * second panel.
     */
    private val panelAddedToHome: AtomicBoolean = AtomicBoolean(false)
    /**
     * compareAndSet on this flag keeps register from subscribing twice and unregister from
     * unsubscribing twice.
     */
    private val channelRegistered = AtomicBoolean(false)

    @JvmStatic
    fun getHomePage(): HomeContentView? = homePage

    fun getCounter(): Counter? = counter

    /**
     * Returns early when the switch is off or no user is logged in; otherwise subscribes once, but
     * fetches the summary on every call.
     */
    fun register() {
        if (!isFeatureEnabled() || !AccountManager.getInstance().isLogin()) {
            return
        }

        // 注册channel
        if (isFeatureEnabled() && AccountManager.getInstance().isLogin()) {
            if (channelRegistered.compareAndSet(false, true)) {
                RmbManager.getInstance().registerChannelAndIgnoreHistoryByUserId(
                    AccountManager.getInstance().uid,
                    "quark_task_notify",
                    messageListener
                )
            }
        }
        fetchTaskSummary()
    }

    /**
     * Unsubscribes and hides the panel only while a subscription is active; a second call does
     * nothing.
     */
    fun unregister() {
        if (channelRegistered.compareAndSet(true, false)) {
            RmbManager.getInstance().unregisterChannel("quark_task_notify", messageListener)
            setPanelVisibility2(false)
        }
    }

    /**
     * The home page is stored before register runs, so a summary from that fetch can already add
     * the panel.
     */
    fun init(homePage: HomeContentView) {
        this.homePage = homePage
        register()
        CMSService.getInstance().addParamConfigListener(
            "cms_homepage_ai_task_msg_switch", false, ::onCmsSwitchChanged
        )
    }

    /** The name HomepageController uses for [init], once the home page is created. */
    fun onHomePageCreated(homePage: HomeContentView) {
        init(homePage)
    }

    /**
     * Content "1" re-registers and fetches; any other value unsubscribes. The extra hide matters
     * because unregister hides the panel only when it actually unsubscribes.
     */
    private fun onCmsSwitchChanged(
        type: String,
        content: String,
        isInitial: Boolean
    ) {
        if ("1" == content) {
            register()
        } else {
            unregister()
            setPanelVisibility2(false)
        }
    }

    //前台监听
    fun onForegroundStateChanged(isInForeground: Boolean) {
        // In the background, CHECK_IN_HOME_PAGE is sent only when tasks are going and the panel is
        // shown; the callback ignores the answer.
        if (isInForeground) {
            cancelNotification()
        } else {
            if (counter != null && counter!!.going!! > 0 && isPanelVisible()) {
                EventDispatcher.getInstance().sendMessage(
                    MessageIds.CHECK_IN_HOME_PAGE, 0, 0,
                    ValueCallback<Boolean> { })
            }
        }
    }

    /**
     * Showing calls register, which fetches again; hiding only hides the panel and keeps the
     * subscription.
     */
    fun setForegroundVisible(isVisible: Boolean) {
        if (isVisible) {
            register()
        } else {
            setPanelVisibility2(false)
        }
    }

    /**
     * Shows or dismisses the float panel of the search window registered under windowId; returns
     * silently when the feature is off, no user is logged in or the window is unknown.
     */
    fun showTaskPanel(
        windowId: Int, position: String?,
        width: Int, height: Int, show: Boolean, poolId: String?
    ) {
        AiTaskStatReporter.logDebug("jsapi call showAiTaskPanel entry: $position, show: $show")
        if (!isFeatureEnabled() || !AccountManager.getInstance().isLogin()
        ) {
            return
        }
        val feedInfo = ApiRegistry.getInstance().getInfo(windowId);
        if (feedInfo == null) {
            AiTaskStatReporter.logDebug("没有找到window")
            return;
        }
        val window = feedInfo.getWindow();
        if (window == null) {
            return;
        }
        if (show) {
            AiTaskStatReporter.logDebug("jsapi call showAiTaskPanel show")
            window.showFloatPanel(position, width, height, poolId);
            window.restoreFloatPanel()
            // Uses the last fetched counter, which is null before any fetch succeeds and then
            // gives the default title.
            updateWindowTitle(window, counter);
            AiTaskStatReporter.reportEntryShow(position, 0, true)
        } else {
            window.dismissFloatPanel()
        }
    }

    /**
     * Receives results from fetchTaskSummaryData; isCanDisplay is only handed on to the display
     * stat.
     */
    private class SummaryCallback(private val isCanDisplay: Boolean) :
        AiAgentTaskCallback<AiAgentTaskSummary> {

        override fun onError(errorCode: Int, errorMsg: String?) {
            ULog.i("AiAgentTask", "fetchTaskSummaryData onFailed: $errorCode, errorMsg: $errorMsg")
            // A null counter makes later titles fall back to the default and stops the background
            // check from sending.
            counter = null
        }

        override fun onSuccess(data: AiAgentTaskSummary) {
            // A success without tasksSummaryData changes nothing.
            data.tasksSummaryData?.let {
                ULog.i("AiAgentTask", "fetchTaskSummaryData success")

                // Stored first, because refreshSgiWindows and hideNotificationIfIdle read the
                // shared field rather than the response.
                counter = it.counter
                handleTaskSummary(it, isCanDisplay)
                refreshSgiWindows()
                hideNotificationIfIdle()
            }
        }
    }

    /**
     * Retitles every registry entry that has a window, using the shared counter.
     */
    private fun refreshSgiWindows() {
        ApiRegistry.getInstance().getInfoMap().apply {
            keys.forEach {
                val info = this[it]
                if (info?.getWindow() != null) {
                    val window = info.getWindow()
                    window?.let {
                        updateWindowTitle(it, counter)
                    }
                }
            }
        }
    }

    /**
     * The notification stays only while the counter reports going tasks; a null counter or zero
     * going cancels it.
     */
    private fun hideNotificationIfIdle() {
        // 根据最新的summary统计任务数量，当为0的时候隐藏通知栏
        counter?.let {
            if (it.going!! > 0) {
                return
            }
        }
        cancelNotification()
    }

    /**
     * Any exception while cancelling is swallowed, so cancelling is best effort.
     */
    private fun cancelNotification() {
        try {
            val id = NotificationIdHelper.getInstance(AppContextHolder.getApplicationContext()).getNotificationId(CAN_CEL_ID)
            (AppContextHolder.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                id
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Example: going 1, pending 2, queue 0 gives "3" plus the going title. A positive total with
     * all three at zero gives the complete title. A null counter or zero total gives the fixed
     * default.
     */
    private fun updateWindowTitle(
        window: BaseSearchWebWindow,
        counter: Counter?
    ) {
        if (counter != null && counter.total > 0) {
            val task = counter.going!! + counter.pending!! + counter.queue!!;
            if (task > 0) {
                window.updateFloatPanel(task.toString() + AiTaskConfigManager.getInstance().getGoingTitle(), true, true, false)
            } else {
                window.updateFloatPanel(AiTaskConfigManager.getInstance().getCompleteTitle(), false, false, true)
            }
        } else {
            window.updateFloatPanel("我的任务", false, false, false)
        }
    }

    // 收到任务更新信息
    private fun onReceivedData(data: RmbMessageData) {
        if (data.data == null) {
            return
        }
        try {
            // A parse failure is swallowed, so a malformed payload neither fetches nor moves
            // lastUpdateTime.
            val data1 = JSON.parseObject(data.data)
            val type1 = data1.getString("type")
            val updateTime = data1.getLong("updateTime")
            ULog.i("AiAgentTask", "RmbMessageListener onReceivedData. type : $type1, updateTime: $updateTime, lastUpdateTime: $lastUpdateTime")
            // 拉取最新的summary
            if (lastUpdateTime < updateTime) {
                lastUpdateTime = updateTime
                // Push-driven fetches pass true here, while register and refreshPanel use the
                // default false.
                fetchTaskSummary(true)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * First decides canReDisplay. If the user closed the panel and the newest task id is
     * unchanged, redisplay is blocked; otherwise the new first id is saved. Then it hides the
     * panel on a zero total, returns when the newest task is stale, and otherwise adds or shows
     * the panel and refreshes its title.
     */
    private fun handleTaskSummary(summaryData: TasksSummaryData, isCanDisplay: Boolean) {
        if (!SettingsManager.getInstance()
                .getBoolean("setting_ai_task_setting", true) || !isFeatureEnabled()
        ) {
            ULog.i("AiAgentTask", "功能关闭")
            setPanelVisibility2(false)
            return
        }
        // Stays true when the task list is empty, so an empty list never blocks display.
        var canReDisplay = true
        if (!summaryData.tasks.isNullOrEmpty()) {
            val firstTaskId: String? = summaryData.tasks?.firstOrNull()?.taskId
            //判断用户是否点击过关闭按钮，如果有点击并且任务id没有更新，则不唤起
            val closed = PrefsUtil.getBooleanIn(
                AppContextHolder.getApplicationContext(),
                "A8A1E837ED394952",
                "34754237C85CD637",
                false
            )
            ULog.i("AiAgentTask", "用户是否点击过关闭按钮：$closed")
            if (closed) {
                val latestTaskId = PrefsUtil.getStringIn(
                    AppContextHolder.getApplicationContext(),
                    "A8A1E837ED394952",
                    "09E14B4F909A7B82",
                    ""
                )
                ULog.i("AiAgentTask", "latestTaskId：$latestTaskId, taskId: $firstTaskId")
                // Example: the user closed the panel while task A was newest. A summary whose
                // first task is still A keeps it closed; first task B allows display and saves B.
                if (latestTaskId == firstTaskId) {
                    canReDisplay = false
                }
            }
            if (canReDisplay) {
                ULog.i("AiAgentTask", "saveLatestTaskId, taskId: $firstTaskId")
                PrefsUtil.putStringIn(
                    AppContextHolder.getApplicationContext(),
                    "A8A1E837ED394952",
                    "09E14B4F909A7B82",
                    firstTaskId
                )
            }
        }

        ULog.i("AiAgentTask", "fetchTaskSummaryData onSuccess canReDisplay: $canReDisplay")
        // 满足以下条件才展示/刷新悬浮窗(以最新任务为准)
        // 当前任务存在，且update_time和当前时间的间隔小于一个阈值
        val taskCounter = summaryData.counter
        if (!(taskCounter != null && taskCounter.total > 0)) {
            ULog.i("AiAgentTask", "当前的任务数量<=0")
            setPanelVisibility2(false)
            return
        }
        // Allowed when the newest task has status 0, 3 or 5, has no update time, or was updated
        // within the disturb interval; no first task means not allowed. Example: with a 600000 ms
        // interval, a status-1 task updated 900000 ms ago fails.
        val updateTime = summaryData.tasks?.getOrNull(0)?.let {
            val taskUpdateTime = it.updateTime
            if (
                it.taskStatus == 0 || it.taskStatus == 3 || it.taskStatus == 5
                || taskUpdateTime == null || taskUpdateTime == 0L
                || System.currentTimeMillis() - taskUpdateTime < AiTaskConfigManager.getInstance().getDisturbInterval()
            ) {
                true
            } else {
                false
            }
        } ?: false
        if (!updateTime) {
            ULog.i("AiAgentTask", "canDisplayByUpdateTime false")
            // Returns without hiding the panel and before the summary stat is queued.
            return
        }

        if (canReDisplay) {
            // 添加到首页
            ULog.i(
                "AiAgentTask",
                "是否已经添加到首页：" + panelAddedToHome.get() + ", homepage: " + (homePage == null)
            )
            if (!panelAddedToHome.get()) {
                if (homePage != null) {
                    // The flag is set before the panel is built, so only the first qualifying
                    // summary adds one.
                    panelAddedToHome.set(true)
                    ULog.i("AiAgentTask", "panel-添加到首页")
                    val context: Context = AppContextHolder.getContext()
                    val panel = AiAgentTaskFloatPanel(context, "home", "")
                    panel.setStagEdgeStatusChangeListener(AiAgentSwitchListener())
                    if (PrefsUtil.getBooleanIn(
                            AppContextHolder.getApplicationContext(),
                            "A8A1E837ED394952",
                            "DDE4A1E3B5154987",
                            false
                        )
                    ) {
                        // A stored preference decides whether the new panel gets
                        // setOnStagRightWhenInit(true).
                        panel.setOnStagRightWhenInit(true)
                    }
                    homePage?.addAiAgentTaskFloatPanel(panel)
                    // Added in the same branch as the panel, so it is added once per panel.
                    ActivityTracker.getInstance().addForegroundListener(AiAgentForegroundListener())
                } else {
                    ULog.i("AiAgentTask", "homepage = null")
                }
            }
            // 设置为展示状态
            if (!isPanelVisible()) {
                updatePanelCounter(taskCounter)
                setPanelVisibility2(true)
                ULog.i("AiAgentTask", "canReDisplay && panel gone, setPanelVisibility(true)")
            }
        }

        // Queued for every summary that gets this far, whether or not the panel is shown.
        ThreadManager.execute(StatTaskSummaryTask(taskCounter))

        if (!isPanelVisible()) {
            ULog.i("AiAgentTask", "首页-当前panel隐藏了，不是新的任务不需要处理")
        } else if (taskCounter.total > 0) {
            updatePanelCounter(taskCounter)
            if (canReDisplay) {
                // When display is allowed, the display stat is posted and the close flag is
                // committed as false, so the user must close the panel again to block the next
                // redisplay.
                ThreadManager.post(2, StatAiAgentPanelDisplayTask(isCanDisplay))
                PrefsUtil.putBooleanCommit(AppContextHolder.getApplicationContext(), "A8A1E837ED394952", "34754237C85CD637", false)
            }
        } else {
            setPanelVisibility2(false)
        }
    }

    /**
     * Fetches again only while the panel is shown.
     */
    fun refreshPanel() {
        if (isPanelVisible()) {
            fetchTaskSummary()
        }
    }

    /**
     * False whenever the home page or its panel is missing.
     */
    private fun isPanelVisible(): Boolean {
        val homePage = homePage
        val aiAgentTaskFloatPanel = homePage?.aiAgentTaskFloatPanel
        if (homePage == null || aiAgentTaskFloatPanel == null) {
            ULog.i("AiAgentTask", "homepage == null ${homePage == null}, aiAgentTaskFloatPanel is null: ${aiAgentTaskFloatPanel == null}")
            return false
        }
        return aiAgentTaskFloatPanel.visibility == View.VISIBLE
    }

    /**
     * Does nothing before init has run or before the panel has been added.
     */
    private fun setPanelVisibility2(visibility: Boolean) {
        val aiAgentTaskFloatPanel = homePage?.aiAgentTaskFloatPanel
        if (homePage != null && aiAgentTaskFloatPanel != null) {
            if (visibility) {
                aiAgentTaskFloatPanel.show()
            } else {
                aiAgentTaskFloatPanel.hide()
            }
            ULog.i("AiAgentTask", "setPanelVisibility visibility = $visibility")
        }
    }

    private fun updatePanelCounter(counter: Counter) {
        val homePage = homePage
        val aiAgentTaskFloatPanel = homePage?.aiAgentTaskFloatPanel
        if (homePage != null && aiAgentTaskFloatPanel != null) {
            val task = counter.going!! + counter.pending!! + counter.queue!!;
            if (task > 0) {
                aiAgentTaskFloatPanel.updateTitle(task.toString() + AiTaskConfigManager.getInstance().getGoingTitle(), true, true, false)
            } else{
                aiAgentTaskFloatPanel.updateTitle(AiTaskConfigManager.getInstance().getCompleteTitle(), false, false, true)
            }
        }
    }

    /**
     * Login and the switch are checked again here because pushes and refreshPanel call this
     * directly.
     */
    private fun fetchTaskSummary(isCanDisplay: Boolean = false) {
        if (AccountManager.getInstance().isLogin() && isFeatureEnabled()) {
            AiAgentTaskNetworkManager.fetchTaskSummaryData(SummaryCallback(isCanDisplay))
        }
    }

    /**
     * Reads the CMS switch and treats a missing value as enabled.
     */
    fun isFeatureEnabled(): Boolean {
        return CmsUtil.getBoolean("cms_homepage_ai_task_msg_switch", true)
    }

    /**
     * A single instance, so unregisterChannel receives the same listener that register subscribed.
     */
    private val messageListener = RmbMessageListener { data -> onReceivedData(data) }

    /**
     * Lets outside code replace the shared counter that titles and the notification check read.
     */
    @JvmStatic
    fun setCounter(counter: Counter?) {
        this.counter = counter
    }

    /**
     * Key passed to NotificationIdHelper to get the notification id that cancelNotification
     * removes.
     */
    private const val CAN_CEL_ID = 65000
}
