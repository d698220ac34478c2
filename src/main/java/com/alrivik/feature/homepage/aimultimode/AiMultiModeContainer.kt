/*
 * Builds a horizontal row of mode item views from the config manager's model list, filtered to
 * tab-visible items, and keeps their selected and expanded state in step with the saved tool id.
 * setEntry stores the entry, registers a config callback that rebuilds the row, and builds it once
 * at once. Each constructor registers a switch listener with AiModeManager that wraps this
 * container. A MULTI_MODE_SELECT switch runs onModeItemSwitched, which records a homepage stat,
 * updates the children, saves or clears the tool id, changes the search model and dispatches the
 * selection.
 */
package com.alrivik.feature.homepage.aimultimode

import aimode.AiMode
import app.search.mode.AiModeManager
import aimode.AiModeSwitchListener
import app.search.mode.AiMultiModeContainerHolder
import aimode.ModeExtraInfo
import app.ai.search.AiSearchToolUtils
import app.ai.search.SearchPageModel
import search.tools.AiSearchToolChecker
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.homepage.HomePageStatKeys
import com.alrivik.feature.homepage.InviteCodeHelper
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.model.MultiModeEntry
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import event.EventDispatcher2
import event.NotificationIds
import app.prefs2.PrefsUtil

/**
 * 多模式切换组件
 */
class AiMultiModeContainer : LinearLayout, ThemeChangeListener {

    /**
     * Stays null until setEntry runs, so only items built after it get an entry. HOMEPAGE turns
     * off state updates while the tool cache is disabled.
     */
    private var entry: MultiModeEntry? = null

    internal val logTag = "AiMultiMode"

    /**
     * Converted from dp once per container. Every item gets this fixed height, and the spacing as
     * its right margin, so the last item also keeps a trailing gap.
     */
    private val itemHeight: Int = ResourceUtil.dpToPxI(28f)
    private val itemSpacing: Int = ResourceUtil.dpToPxI(8f)

    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
        AiModeManager.addSwitchListener(com.alrivik.feature.homepage.aimultimode.AiModelChangeListener(this))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        AiModeManager.addSwitchListener(com.alrivik.feature.homepage.aimultimode.AiModelChangeListener(this))
    }

    /**
     * An empty filtered list returns before removeAllViews, so any existing children stay shown.
     * The flags are written onto the model objects before setData. Example: with items A, B, C and
     * cached id "B", B becomes selected and expanded. With id null or "Z", only A is marked
     * expanded. Flags already set on other items are not cleared here.
     */
    private fun rebuildItemViews() {
        val modelList = AiSearchModelConfigManager.instance.modelList.filter {
            it.isCanShowInTab
        }

        if (modelList.isEmpty()) {
            ULog.i(logTag, "ai模式列表数据为空")
            return
        }

        // 缓存的模式
        val cacheToolId = if (AiSearchToolUtils.isCacheEnabled()) {
            AiSearchToolUtils.getToolId()
        } else {
            AiModeManager.getSelectedModel()?.toolId
        }
        // TextUtils.equals treats two nulls as equal, so a null id matches only an item whose
        // toolId is also null.
        val cacheModel = modelList.firstOrNull { TextUtils.equals(cacheToolId, it.toolId) }

        var currentModel: AiModelItem? = null
        if (cacheModel != null) {
            currentModel = cacheModel
            ULog.i(logTag, "cacheModel toolId ${currentModel.toolId}")
            currentModel.isSelected = true
            currentModel.isExpand = true
            InviteCodeHelper.showInviteDialog(currentModel.toolId)
        }
        if (currentModel == null) {
            currentModel = modelList.firstOrNull()
            currentModel?.isExpand = true
        }

        ULog.i(logTag, "创建View entry: $entry, dataSize: ${modelList.size}")
        // Clearing first keeps repeated config callbacks from stacking duplicate items.
        removeAllViews()
        modelList.forEach {
            val modeItemView = AiMultiModeItemView(context)
            // The entry is assigned before setData, so the item already knows its entry while it
            // binds data.
            entry?.also { entry -> modeItemView.entry = entry }
            modeItemView.setData(it)
            modeItemView.aiModeItemViewClick = AiMultiModeContainerHolder(this)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight)
            layoutParams.rightMargin = itemSpacing
            addView(modeItemView, layoutParams)
        }

    }

    /**
     * This pref defaults to false, and then no fallback ever expands the first item.
     */
    private fun isExpandFirst(): Boolean {
        return PrefsUtil.getBoolean("cms_should_auto_expand_first_model", false)
    }

    /**
     * 来自不同入口的点击结果是一致的
     * @param modeItem 当前被选择的模式
     * @param expandFold 是否选中
     */
    fun updateSelectedItem(modeItem: AiModelItem, expandFold: Boolean) {
        // On the homepage with caching off, outside selections are ignored and the views keep
        // their current state.
        if (entry == MultiModeEntry.HOMEPAGE && !AiSearchToolUtils.isCacheEnabled()) {
            return
        }
        var hasSelect = false
        val childCount: Int = getChildCount()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is AiMultiModeItemView) {
                // When expanding, the matching tool is selected and expanded and every other item
                // is collapsed. When folding, nothing is selected and only index 0 may expand, if
                // the pref allows it.
                if (expandFold) {
                    if (modeItem.toolId == view.itemData?.toolId) {
                        view.updateState(true, true, false)
                        hasSelect = true
                    } else {
                        view.updateState(false, false, false)
                    }
                } else {
                    if (i == 0 && isExpandFirst()) {
                        view.updateState(false, true, false)
                    } else {
                        view.updateState(false, false, false)
                    }
                }
            }
        }

        // 如果没有模式被选中 那么默认展开第一个
        if (!hasSelect) {
            // Reached when no child matched, including every fold call. Example: an unknown id "X"
            // leaves all items collapsed, then the first expands if the pref is on. On an empty
            // row getChildAt(0) is null, and the is check skips it.
            val firstView = getChildAt(0)
            if (firstView is AiMultiModeItemView && isExpandFirst()) {
                firstView.updateState(false,  true, false)
            }
        }
    }

    /**
     * rebuildItemViews runs right away, so a list that is already loaded shows without waiting for
     * the callback.
     */
    fun setEntry(entry: MultiModeEntry) {
        this.entry = entry
        AiSearchModelConfigManager.instance.addCallback { modelConfig ->
            onModelListReceived(this, modelConfig)
        }
        rebuildItemViews()
    }

    /**
     * 刷新选中状态
     */
    fun refreshSelectionState() {
        // Reads the saved tool id rather than the manager's selection. Only HOMEPAGE containers
        // change state here; the others only run refreshLayout.
        val toolId = AiSearchToolUtils.getToolId()
        var needStat = false
        val childCount: Int = getChildCount()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is AiMultiModeItemView) {
                val lastHasSelect = view.hasSelect
                if (entry == MultiModeEntry.HOMEPAGE) {
                    // 默认模式无选中状态 第一个展开
                    if (!AiSearchToolUtils.isCacheEnabled()) {
                        view.updateState(false, i == 0 && isExpandFirst(), false)
                    } else {
                        val toolIdMatch = toolId == view.itemData?.toolId
                        // && binds tighter than ||, so an item is expanded if it matches, or if it
                        // is index 0, the checker accepts the id and the pref is on. In that
                        // second case it is expanded without being selected.
                        view.updateState(
                            toolIdMatch,
                            toolIdMatch
                                    // 兜底 第一个展开
                                    || AiSearchToolChecker.isAiSearchOrBlank(toolId) && i == 0 && isExpandFirst(),
                            false
                        )
                    }
                }
                view.refreshLayout()
                if (lastHasSelect != view.hasSelect) {
                    needStat = true
                }
            }
        }
        // At most one notification goes out per refresh, and only if some child's hasSelect value
        // changed.
        if (needStat) {
            EventDispatcher2.getInstance().sendNotification(NotificationIds.AI_MODE_SELECTION_CHANGED)
        }
    }

    override fun onThemeChanged() {
        val childCount: Int = getChildCount()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is AiMultiModeItemView) {
                view.onThemeChanged()
            }
        }
    }

    companion object {
        /**
         * Rebuilds from the manager's current list rather than from the config that was passed in.
         */
        private fun onModelListReceived(container: AiMultiModeContainer, modelConfig: AiSearchModelConfig) {
            ULog.i(container.logTag, "ai模式列表数据返回")
            container.rebuildItemViews()
        }

        /**
         * status reads the item's own isSelected flag as it is at call time. The stat is only
         * recorded for the HOMEPAGE entry.
         */
        internal fun onModeItemSwitched(container: AiMultiModeContainer, modeItem: AiModelItem, expandFold: Boolean,
                               entry: MultiModeEntry) {
            // 首页模式切换埋点
            if (entry == MultiModeEntry.HOMEPAGE) {
                val evMap = HashMap<String, String>()
                evMap["status"] = if (modeItem.isSelected) {
                    "1"
                } else {
                    "0"
                }
                evMap["tool_id"] = modeItem.toolId

                // 埋点统计是否登录
                evMap["is_login"] = if (AccountManager.getInstance().isLogin()) {
                    "1"
                } else {
                    "0"
                }
                StatAgent.onEvent(HomePageStatKeys.AI_MODE_SWITCH, evMap);
            }
            if (expandFold) {
                // Even when the view updates are skipped, the tool id is still saved and the
                // selection is still dispatched below.
                if (entry == MultiModeEntry.HOMEPAGE && !AiSearchToolUtils.isCacheEnabled()) {
                    // 不处理
                } else {
                    val childCount: Int = container.getChildCount()
                    for (i in 0 until childCount) {
                        val view = container.getChildAt(i)
                        if (view is AiMultiModeItemView) {
                            if (modeItem.toolId == view.itemData?.toolId) {
                                // Passes true as the third argument, whereas updateSelectedItem
                                // and refreshSelectionState pass false.
                                view.updateState(true, true, true)
                            } else {
                                view.updateState(false, false, true)
                            }
                        }
                    }
                }
                // 打开
                AiSearchToolUtils.saveToolId(modeItem.toolId)
                SearchPageModel.changeSearchModel(modeItem)
                AiModeManager.dispatchModeSelected(modeItem, true, entry)
                // The toast only appears when caching is on and the row holds at most one item.
                if (AiSearchToolUtils.isCacheEnabled() && container.childCount < 2) {
                    ToastManager.getInstance()
                        .showToast("已开启" + modeItem.selectedTitle, Toast.LENGTH_SHORT)
                }
            } else {
                // 关闭
                val childCount: Int = container.getChildCount()
                for (i in 0 until childCount) {
                    val view: View = container.getChildAt(i)
                    if (view is AiMultiModeItemView) {
                        // 默认展开第一个
                        if (i == 0 && container.isExpandFirst()) {
                            view.updateState(false,  true, true)
                        } else {
                            view.updateState(false, false, true)
                        }
                    }
                }
                // Clearing the id makes later refreshes treat no mode as chosen. The search model
                // falls back to the "ai_search" entry or the manager's default.
                AiSearchToolUtils.saveToolId(null)
                // 回退到默认模型
                SearchPageModel.changeSearchModel(AiSearchModelConfigManager.instance.findByToolIdOrDefault("ai_search"))
                // 取消
                AiModeManager.dispatchModeSelected(modeItem, false, entry)
                if (AiSearchToolUtils.isCacheEnabled() && container.childCount < 2) {
                    ToastManager.getInstance()
                        .showToast(modeItem.selectedTitle + "已关闭", Toast.LENGTH_SHORT)
                }
            }

        }
    }

    /**
     * Only MULTI_MODE_SELECT is handled, and other modes are ignored. The !! on modelItem throws
     * if a switch arrives without an item.
     */
    private class AiModelChangeListener(private val container: AiMultiModeContainer): AiModeSwitchListener {

        override fun onModeSwitch(mode: Int, extraInfo: ModeExtraInfo) {
            when(mode) {
                AiMode.MULTI_MODE_SELECT -> {
                    onModeItemSwitched(container, extraInfo.modelItem!!, extraInfo.selected,  extraInfo.entry)
                }
            }
        }
    }

}
