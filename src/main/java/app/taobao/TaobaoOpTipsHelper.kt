/*
 * Runs a one-time reward task. queryTaskIfLoggedIn reads the CMS config stored by setCmsData and
 * queries the task list. handleQueryResponse stores the list, and for a logged-in user
 * triggerTaskIfLoggedIn submits the first task for its award, with onTaskTriggered handling the
 * outcome. tasks, cmsData, pendingTaskIds, pendingToast and inForeground are state shared by these
 * callbacks and the foreground listener. The show checks gate the dialog, counter, sniff ball and
 * video tips on login, remains, a task and config match and state 0, and the dialog is also
 * limited by a stored daily timestamp.
 */
package app.taobao

import android.app.Activity
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.Toast
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import app.coral.CoralTaskModel
import app.prefs2.PrefsUtil
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.operations.coral.CoralTask
import com.alrivik.feature.operations.coral.CoralTaskQueryResponse
import com.alrivik.feature.operations.coral.CoralTaskTriggerResponse
import com.alrivik.feature.operations.taobao.TaobaoNuTaskCmsData
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager

/**
 * Registers itself as an app-state listener in init on first use, so a foreground change can
 * release a toast that was held back while in background.
 */
object TaobaoOpTipsHelper : ActivityTracker.AppStateListener {
    // 淘宝弹窗
    private val tasks: MutableList<CoralTask> = mutableListOf()
    private var cmsData: CMSMultiData<TaobaoNuTaskCmsData>? = null
    /**
     * Ids whose trigger is in flight. An id is added before triggering and removed when
     * onTaskTriggered runs, whatever the result, so repeated calls cannot trigger the same task
     * twice in the meantime.
     */
    private val pendingTaskIds: MutableList<Long> = mutableListOf()
    private var pendingToast: String = ""
    /**
     * Starts true, so before the first state callback a reward toast is shown at once.
     */
    private var inForeground: Boolean = true

    /**
     * First task of the last accepted query; the show checks and the trigger step read only this
     * one.
     */
    private val currentTask get() = tasks.firstOrNull()
    /**
     * Only the first CMS entry is used; this is null when no config is stored or the list is
     * empty.
     */
    private val cms get() = cmsData?.getBizDataList()?.getOrNull(0)
    private val appContext get() = AppContextHolder.getAppContext()
    private val context get() = AppContextHolder.getContext()

    init {
        ActivityTracker.getInstance().addListener(this)
    }

    private fun handleQueryResponse(callback: ValueCallback<Boolean>?, response: CoralTaskQueryResponse?) {
        if (response?.success != true) {
            callback?.onReceiveValue(false)
            return
        }
        // Only the first task decides acceptance, and only states 0, 1 and 6 pass. Any other first
        // state, or an empty list, reports false and keeps the tasks stored earlier.
        val task = response.tasks.firstOrNull()?.takeIf { it.state == 0 || it.state == 1 || it.state == 6}
        if (task == null) {
            callback?.onReceiveValue(false)
            return
        }
        // On acceptance the whole list is stored, replacing the earlier tasks.
        tasks.clear()
        tasks.addAll(response.tasks)
        callback?.onReceiveValue(true)
    }

    fun setCmsData(cmsData: CMSMultiData<TaobaoNuTaskCmsData>?, callback: ValueCallback<Boolean>?) {
        this.cmsData = cmsData
        // Reports true for any non-null config without checking its contents.
        callback?.onReceiveValue(cmsData != null)
    }

    private fun onTaskTriggered(task: CoralTask, response: CoralTaskTriggerResponse?) {
        pendingTaskIds.remove(task.id)
        if (response?.success != true) {
            return
        }
        // A toast is built only when the returned task is in state 2 and has at least one prize;
        // its text names the first prize.
        if (response.data.curTask.state == 2 && response.data.prizes.isNotEmpty()) {
            val toast = "已获得" + response.data.prizes[0].rewardItem.name
            if (inForeground) {
                ToastManager.getInstance().showToast(toast, Toast.LENGTH_SHORT)
                // After this, foreground changes no longer reach this object.
                ActivityTracker.getInstance().removeListener(this)
            } else {
                pendingToast = toast
            }
        }
        // Any successful response marks the task finished, even without state 2 or prizes, and
        // drops task and config. A failed response leaves all state as it was, so a later call can
        // retry.
        PrefsUtil.putBooleanIn(appContext, "operations_pref_file", "taobao_nu_task_finished", true)
        tasks.clear()
        cmsData = null
    }

    fun triggerTaskIfLoggedIn(callback: ValueCallback<Boolean>?, success: Boolean) {
        // The callback always gets the incoming success flag, whether or not a trigger starts, so
        // it never reflects the trigger outcome.
        if (!success || !AccountManager.getInstance().isLoggedIn()) {
            callback?.onReceiveValue(success)
            return
        }

        val task = currentTask
        // Only states 1 and 6 are triggered; a task in state 0 passes the query but is left for
        // the dialog or tips.
        if (task == null || (task.state != 1 && task.state != 6)) {
            callback?.onReceiveValue(success)
            return
        }

        val taskId = task.id
        if (taskId in pendingTaskIds) {
            callback?.onReceiveValue(success)
            return
        }
        pendingTaskIds.add(taskId)

        val appId = cms?.mAppId?.takeIf { it.isNotEmpty() } ?: "YOUR_APP_ID"
        val moduleCode = cms?.mModuleCode?.takeIf { it.isNotEmpty() } ?: "YOUR_MODULE_CODE"
        ThreadManager.r(0) {
            CoralTaskModel.triggerTask(appId, moduleCode, taskId, "award", 1) {
                onTaskTriggered(task, it)
            }
        }
        callback?.onReceiveValue(success)
    }

    fun queryTaskIfLoggedIn(callback: ValueCallback<Boolean>?, success: Boolean) {
        if (!success) {
            callback?.onReceiveValue(false)
            return
        }

        val cms = cms
        if (cms == null) {
            callback?.onReceiveValue(false)
            return
        }

        val appId = cms.mAppId?.takeIf { it.isNotEmpty() } ?: "YOUR_APP_ID"
        val moduleCode = cms.mModuleCode?.takeIf { it.isNotEmpty() } ?: "YOUR_MODULE_CODE"
        // Chains query, handleQueryResponse, triggerTaskIfLoggedIn and the caller, so the caller
        // hears false when the query fails or the first task is rejected.
        val triggerCallback = ValueCallback<Boolean> { triggerTaskIfLoggedIn(callback, it) }
        val queryCallback = ValueCallback<CoralTaskQueryResponse?> { handleQueryResponse(triggerCallback, it) }

        ThreadManager.r(0) {
            CoralTaskModel.queryTaskList(appId, moduleCode, queryCallback)
        }
    }

    private fun canShowTask(): Boolean {
        // The ids are compared as decimal strings: actId "123" matches a task with id 123. A
        // save-to remains value other than 0 also blocks showing.
        if (!AccountManager.getInstance().isLoggedIn() ||
            MemberModel.getInstance().getVideoSaveToRemains() != 0L ||
            currentTask?.url.isNullOrEmpty() ||
            // 如果当前配置没有活动ID，不展示
            cms?.mActId.isNullOrEmpty() ||
            // 如果当前任务ID和配置的活动ID不一致，不展示
            !TextUtils.equals(cms?.mActId, currentTask?.id.toString())) {
            return false
        }

        return currentTask?.state == 0
    }

    private fun canShowDialogToday(): Boolean {
        if (!canShowTask()) {
            return false
        }
        val lastShowTime =
            PrefsUtil.getLongIn(appContext, "operations_pref_file", "hongbao_dialog_show_time", 0L)
        // Counts whole days since the last show. Shown 23 hours ago gives 82800000 / 86400000 = 0,
        // which blocks; 25 hours gives 1, which allows. With no stored time the default 0 gives a
        // large count and allows it.
        if ((System.currentTimeMillis() - lastShowTime) / 86400000L < 1L) { // 一天内只展示一次
            return false
        }

        return true
    }

    /** Whether the current task may be offered at all (login, remains, task and config checks of canShowTask). */
    fun isEnabled(): Boolean = canShowTask()

    fun isCounterEnabled(): Boolean {
        if (!canShowDialogToday()) {
            return false
        }
        return cms?.mEnableForCounter == true
    }

    fun isSniffBallEnabled(): Boolean {
        if (!canShowDialogToday()) {
            return false
        }
        return cms?.mEnableForSniffBall == true
    }

    // 展示红包弹窗，返回是否已弹出
    fun showHongbaoDialog(source: String): Boolean {
        // Only the task state and the config are checked here, not login or the daily limit.
        val task = currentTask ?: return false
        if (task.state != 0) {
            return false
        }
        val cms = cmsData?.getBizDataList()?.getOrNull(0) ?: return false

        RedPacketDialog(context, cms, task, source).show()
        // Storing the show time is what makes canShowDialogToday block for the next 24 hours.
        PrefsUtil.putLongIn(appContext, "operations_pref_file", "hongbao_dialog_show_time", System.currentTimeMillis())
        return true
    }

    fun getVideoTips(): TipsData? {
        if (!shouldShowVideoTips()) {
            return null
        }
        val task = currentTask ?: return null
        if (cmsData == null) {
            ThreadManager.r(0, TaobaoOpTipsTask(null))
        }
        val cms = cms ?: return null
        if (!cms.mEnableForPlayer) {
            return null
        }
        // The config supplies text, image, colors and stat fields; the task supplies url and
        // deeplink.
        return TipsData().apply {
            statText = cms.mStatText
            appKey = this@TaobaoOpTipsHelper.cmsData!!.appKey
            dataFrom = "op"
            img = cms.mImagePath
            text = cms.mText
            url = task.url
            bgLt = cms.mBgLt
            bgRb = cms.mBgRb
            actId = cms.mActId
            deeplink = task.callApp
        }
    }

    fun shouldShowVideoTips(): Boolean {
        // Also hidden permanently once the video_tips_is_clicked flag is stored as true.
        return canShowTask() && cms?.mEnableForPlayer == true && !PrefsUtil.getBooleanIn(
            appContext,
            "operations_pref_file",
            "video_tips_is_clicked",
            false)
    }

    /**
     * 检查任务是否已完成
     */
    fun checkTaskFinished(callback: ValueCallback<Boolean>?) {
        // A stored finished flag answers false at once, with no load.
        if (PrefsUtil.getBooleanIn(appContext, "operations_pref_file", "taobao_nu_task_finished", false)) {
            callback?.onReceiveValue(false)
            return
        }
        val check = BooleanValueCallback(callback)
        // Without a config the check is handed to TaobaoOpTipsTask; with one, it reports true
        // directly.
        if (cmsData == null) {
            ThreadManager.r(0, TaobaoOpTipsTask(check))
        } else {
            check.onReceiveValue(true)
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {}

    override fun onForegroundStateChanged(isEnterForeground: Boolean) {
        // Recorded for onTaskTriggered, which holds the reward toast while the app is in
        // background.
        inForeground = isEnterForeground
        if (!isEnterForeground) {
            return
        }
        // A held toast is shown once, then cleared, and the listener is removed. Otherwise each
        // return to foreground re-runs checkTaskFinished with no callback.
        if (pendingToast.isNotEmpty()) {
            ToastManager.getInstance().showToast(pendingToast, Toast.LENGTH_SHORT)
            ActivityTracker.getInstance().removeListener(this)
            pendingToast = ""
        } else {
            checkTaskFinished(null)
        }
    }

    override fun onTopActivityChanged(activity: Activity?) {}
}
