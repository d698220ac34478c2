/*
 * Gates AI search tools behind an invite flow. checkNeedShowInviteDialog sends disabled tools to
 * handledByInviteDialog. That method tries the in-memory succeedCache, then the invite config,
 * then the disk state in InviteCache, and otherwise queries the apply record.
 * handleApplyRecordResult then confirms success, goes to the congratulation dialog, or opens the
 * apply page, whose result returns through onApplyResultReceived. showInviteDialog is a separate
 * query whose result goes to recordApplyResult, which switches back to the default search model on
 * failure. Only the literal result "succeed" counts as success, and results are written to both
 * the memory and disk caches.
 */
package com.alrivik.feature.homepage

import android.text.TextUtils
import android.webkit.ValueCallback
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.personal.login.model.InviteDialogConfigCmsData
import com.alrivik.feature.personal.login.model.InviteDialogConfigModel
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import app.ai.search.AiSearchToolUtils
import app.ai.search.SearchPageModel
import app.search.mode.AiModeManager
import app.invite.cache.InviteCache
import invite.InviteCodeApi
import inviteparam.InviteData
import message.EventDispatcher
import message.MessageIds

object InviteCodeHelper {
    private const val TAG = "InviteCodeHelper"
    /**
     * Set when an apply-record query starts and cleared when its result arrives, so
     * showInviteDialog returns early only while a query is in flight.
     */
    private var inviteDialogPending = false
    /**
     * Keyed by account key, "_" and tool id; for example "acc1" and "t9" give "acc1_t9". It holds
     * the latest result string of any kind, but readers only test it for "succeed".
     */
    private val succeedCache = LinkedHashMap<String, String>() // 内存态记录

    // 申请状态处理回调
    private fun onApplyResultReceived(
        callback: ValueCallback<String>?,
        toolId: String,
        result: String
    ) {
        // On success the callback is told, both caches are written and a refresh is posted. Any
        // other result is only saved to disk, and the callback is not invoked.
        if (TextUtils.equals(result, "succeed")) {
            callback?.onReceiveValue("succeed")
            //  写入缓存
            succeedCache[buildCacheKey(toolId)] = result
            InviteCache.saveToolState(toolId, result)
            postDelayedRefresh()
        }
        InviteCache.saveToolState(toolId, result)
    }

    /**
     * The key includes the account, so after an account switch earlier entries no longer match.
     */
    private fun buildCacheKey(toolId: String): String {
        return InviteCache.getAccountKey() + "_" + toolId
    }

    /**
     * 触发查询申请记录接口
     */
    fun showInviteDialog(toolId: String) {
        if (inviteDialogPending) {
            return
        }
        // An unknown tool id returns before the flag is set, so no query is left marked pending.
        val model: InviteDialogConfigCmsData.Item = InviteDialogConfigModel.getInstance().findItemByToolId(toolId)
            ?: return
        inviteDialogPending = true
        InviteCodeApi.queryApplyRecord(model) { value ->
            inviteDialogPending = false
            recordApplyResult(toolId, value)
        }
    }

    // 统一记录访问申请记录接口的结果
    private fun recordApplyResult(toolId: String, result: String) {
        // 加入到内存缓存
        succeedCache[buildCacheKey(toolId)] = result
        // 缓存申请的结果
        InviteCache.saveToolState(toolId, result)
        // On failure the default item, which may be null, is saved (when caching is enabled),
        // applied and announced to switch listeners.
        if (!TextUtils.equals("succeed", result)) {
            // 申请未成功，切换回默认模型
            val defaultModel = AiSearchModelConfigManager.instance.getAiSearchItem()
            if (AiSearchToolUtils.isCacheEnabled()) {
                AiSearchToolUtils.saveToolId(defaultModel?.toolId)
            }
            SearchPageModel.changeSearchModel(defaultModel)
            AiModeManager.notifySwitchListeners()
        }
    }

    /**
     * 查询申请记录接口的回调处理
     */
    fun handleApplyRecordResult(
        toolId: String,
        callback: ValueCallback<String>?,
        value: String
    ) {
        ULog.i(TAG, "queryApplyRecord callBack start 1")
        // Success from the server with a stored disk state of "succeed" reports success at once.
        // Success without that stored state goes to the congratulation dialog. The disk state is
        // read here before it is overwritten below, so it reflects the previous result.
        if (TextUtils.equals("succeed", value)) {
            if (TextUtils.equals(
                    "succeed",
                    InviteCache.loadToolState(toolId)
                )
            ) {
                ULog.i(
                    TAG,
                    "queryApplyRecord succeed 1"
                )
                callback?.onReceiveValue("succeed")
            } else {
                // 没有弹出过弹窗 的情况  就弹出
                handleCongratulationDialog(callback, toolId)
            }
        } else {
            // 未申请成功，交给页面处理申请
            val inviteData = InviteData()
            inviteData.setToolId(toolId)
            inviteData.setCallback { value: String ->
                onApplyResultReceived(
                    callback,
                    toolId,
                    value
                )
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_INVITE_APPLY_PAGE, 0, 0, inviteData)
        }
        //  写入缓存
        succeedCache[buildCacheKey(toolId)] = value
        InviteCache.saveToolState(toolId, value)
    }

    /**
     * A tool switched off in the config ("enable" false) is only opened through the invite flow: starts it
     * (handledByInviteDialog) and returns true; an enabled tool returns false and is toggled at once.
     */
    @JvmStatic
    fun checkNeedShowInviteDialog(item: AiSearchModelConfig.AiModelItem, callback: ValueCallback<String>?): Boolean {
        if (item.isEnable) {
            return false
        }
        handledByInviteDialog(item, callback)
        return true
    }

    /**
     * 先查内存和磁盘缓存，未命中时查询申请记录
     */
    @JvmStatic
    fun handledByInviteDialog(item: AiSearchModelConfig.AiModelItem, callback: ValueCallback<String>?) {
        val toolId = item.toolId
        // A null toolId throws here before any cache is read.
        val cacheKey = buildCacheKey(toolId!!)
        if (TextUtils.equals("succeed", succeedCache[cacheKey])) {
            ULog.i(TAG, "handledByInviteDialog  ,memory  cache hit")
            callback?.onReceiveValue("succeed")
        } else {
            val configItem: InviteDialogConfigCmsData.Item? =
                InviteDialogConfigModel.getInstance().findItemByToolId(toolId)
            if (configItem == null) {
                ULog.i(TAG, "handledByInviteDialog  ,data is null , toolId = $toolId")
                ToastManager.getInstance()
                    .showToast("\u6682\u65e0\u8d44\u683c\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 0)
            } else if (TextUtils.equals("succeed", InviteCache.loadToolState(toolId))) {
                ULog.i(TAG, "handledByInviteDialog  ,disk cache hit")
                callback?.onReceiveValue("succeed")
            } else {
                val onResult: (String) -> Unit = { value ->
                    inviteDialogPending = false
                    handleApplyRecordResult(toolId, callback, value)
                }
                // Setting the flag makes showInviteDialog return early while this query runs,
                // although this method does not check the flag itself.
                inviteDialogPending = true
                InviteCodeApi.queryApplyRecord(configItem, onResult)
            }
        }
    }

    /**
     * 判断是否需要弹出恭喜获得资格弹窗
     */
    fun handleCongratulationDialog(
        callback: ValueCallback<String>?,
        toolId: String
    ) {
        val isEnable: Boolean =
            PrefsUtil.getBoolean("cms_search_page_enable_show_success_dialog", true)
        ULog.i(TAG, "handleCongratulationDialog start ,isEnable = $isEnable")
        // With the dialog disabled, success is reported and a refresh is posted without showing
        // anything.
        if (!isEnable) {
            callback?.onReceiveValue("succeed")
            postDelayedRefresh()
            return
        }
        val prefName = "pref_name_invite_cache"
        val prefKey = "key_had_activated_"
        // 是否已经激活过
        val isActivated = run {
            val accountKey = InviteCache.getAccountKey()
            // An empty account key or tool id counts as not activated. Otherwise the key is prefix
            // + toolId + accountKey, e.g. "key_had_activated_t9acc1".
            if (TextUtils.isEmpty(accountKey) || TextUtils.isEmpty(toolId)) false else PrefsUtil.getBooleanIn(
                AppContextHolder.getContext(),
                prefName,
                prefKey + toolId + accountKey,
                false
            )
        }
        // An activated tool reports success without posting a refresh.
        if (isActivated) {
            callback?.onReceiveValue("succeed")
            return
        }
        val showCount = InviteCache.getCongratulationShowCount(toolId)
        ULog.i(TAG, "handleCongratulationDialog start ,count = $showCount")
        // 弹窗已显示过则不再显示
        if (showCount >= 1) {
            callback?.onReceiveValue("succeed")
            postDelayedRefresh()
            return
        }
        // 插入本地缓存 控制弹窗显示次数
        val cacheKey = InviteCache.getAccountKey()
        // The counter key puts the account before the tool, e.g.
        // "key_congratulation_show_count_acc1t9". With an empty account key no count is written.
        if (!TextUtils.isEmpty(cacheKey)) {
            val count = InviteCache.getCongratulationShowCount(toolId)
            PrefsUtil.putIntIn(
                AppContextHolder.getContext(),
                "pref_name_invite_cache",
                "key_congratulation_show_count_$cacheKey$toolId",
                count + 1
            )
        }
        val inviteData = InviteData()
        inviteData.setToolId(toolId)
        // The callback is handed to the dialog, so success is reported from there rather than
        // here.
        inviteData.setCallback(callback)
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_INVITE_SUCCESS_DIALOG, 0, 0, inviteData)
    }

    /**
     * Called from the success path of onApplyResultReceived and from two early exits of
     * handleCongratulationDialog.
     */
    fun postDelayedRefresh() {
        ThreadManager.x(2, InviteRefreshRunnable(), 100)
    }
}
