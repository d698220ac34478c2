/*
 * Holds the search page's state in one process-wide object and passes every change on to
 * registered GuidePresenter listeners. onEnter2 sets up a page visit: it clears the tip and input,
 * reads the page style, sends clipboard text to a TextHashReceiver, picks the active AI model,
 * sets asking mode and chooses custom or common page mode. Most setters compare the new value with
 * the stored one and notify only on a real change. reset clears the state and drops all listeners,
 * so presenters must register again after it.
 */
package app.ai.search

import android.text.TextUtils
import app.history.InputHistoryManager
import app.prefs2.PrefsUtil
import clipboard.ClipboardManager2
import logging.Logger2
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.cms.SearchCustomizePageConfig
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.searchpage.model.PageMode
import com.alrivik.feature.searchpage.model.SearchAction
import cms.CmsUtil
import org.json.JSONObject
import event.EventDispatcher2
import event.NotificationIds

object SearchPageModel {

    /**
     * Tool id of the AI view on screen, set by setAiToolVisible; it is empty when no view is
     * shown, and getAiToolId then falls back to the current model's tool id.
     */
    private var aiToolId: String = ""

    private var pageId: String = ""

    private var bizId: String = ""

    /**
     * Taken from the "page_style" param on each onEnter2; it defaults to 0 when the param is
     * missing, and isCompactStyle treats 1 as compact.
     */
    var pageStyle: Int = 0
        private set

    private var pageMode: PageMode = PageMode.COMMON

    private var askingMode = false

    private var associateVisible = false

    private var inputHistoryVisible = false

    private var inputHistoryFolded = false

    private var currentModel: AiSearchModelConfig.AiModelItem? = null

    private var fileListVisible = false

    private var initialized = false

    private var searchTip: String = ""
    private var inputText: String = ""

    var searchAction: SearchAction = SearchAction.SEARCH
        private set

    fun isNormalSearch(): Boolean {
        // True only when the model is neither deep think nor "ai_search" and no AI tool view is
        // open, or the open one matches the model: with the model's toolId "x", aiToolId "x" gives
        // true and aiToolId "y" gives false.
        return !isDeepThink() && !isAiSearch() && (TextUtils.isEmpty(aiToolId) || aiToolId == currentModel?.toolId)
    }

    fun isAiSearch(): Boolean {
        return currentModel?.toolId == "ai_search"
    }

    fun hasAiToolId() = aiToolId.isNotEmpty()

    /**
     * With aiToolId empty and the model's toolId "ai_search", this returns "ai_search"; with
     * neither set it returns "".
     */
    fun getAiToolId() = aiToolId.ifEmpty { currentModel?.toolId ?: "" }

    fun getPageId() = pageId

    fun getBizId() = bizId

    fun getInputText() = inputText

    fun isCompactStyle(): Boolean {
        return pageStyle == 1
    }

    fun isCustomPageMode(): Boolean {
        return pageMode == PageMode.CUSTOM
    }

    fun isAssociateVisible(): Boolean {
        return associateVisible
    }

    fun isInputHistoryVisible(): Boolean {
        return inputHistoryVisible
    }

    fun isInputHistoryFolded() = inputHistoryFolded

    fun isAskingMode(): Boolean {
        return askingMode
    }

    fun isInputEmpty(): Boolean {
        return inputText.isEmpty()
    }

    fun isFileListVisible() = fileListVisible

    fun isDeepThink() = TextUtils.equals(currentModel?.toolId, "ai_deep_think")

    fun getCurrentModel() = currentModel

    /** Same as getCurrentModel. */
    fun getSelectedAiModel() = currentModel

    /** Same as pageStyle. */
    fun getSearchPageStyle() = pageStyle

    /** Same as getPageId. */
    fun getSearchPageId() = pageId

    /** Same as getBizId. */
    fun getSearchPageBizId() = bizId

    /** Same as isInputEmpty. */
    fun isSearchBarEmpty() = isInputEmpty()

    /** Same as isInputHistoryFolded. */
    fun isInputHistoryFold() = inputHistoryFolded

    /**
     * Listeners are notified in the order they were added; addListener rejects duplicates, and
     * only reset clears the list.
     */
    private val listeners = ArrayList<GuidePresenter>()

    // Registers the input history listener only once.
    fun ensureInitialized() {
        // reset does not clear this flag, so however many times the page is re-entered, the
        // history listener is added only once.
        if (initialized) {
            return
        }
        val historyListener = InputHistoryChangeListener()
        InputHistoryManager.getInstance().addListener(historyListener)
        initialized = true
    }

    fun addListener(listener: GuidePresenter) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun dispatchLayoutValue(layoutValue: Int) {
        // Listeners are notified from a copy of the list, so one can register during dispatch
        // without changing the list being iterated.
        listeners.toList().forEach { it.onLayoutValueChanged(layoutValue) }
    }

    fun changeSearchModel(model: AiSearchModelConfig.AiModelItem?) {
        // A null model, or the model already selected, is ignored; onEnter2 therefore sets
        // currentModel to null first so that listeners still hear about the pick.
        if (currentModel != model && model != null) {
            Logger2.log("changeSearchModel: ${model.title}, toolId: ${model.toolId}, modality: ${model.modality}")
            currentModel = model
            listeners.toList().forEach { it.onSearchModelChanged(model) }
            EventDispatcher2.getInstance().sendNotification(NotificationIds.SEARCH_MODEL_CHANGED)

            // A missing modality is reported as an empty string.
            val modality = model.modality ?: ""
            val data = JSONObject()
            // JSONObject.put can throw; the exception is swallowed, so the model switch and
            // listener notices above stay in effect either way.
            try {
                data.put("switch", 1)
                data.put("modality", modality)
                val clickListener = WelleVex2CloseClickListener(data)
                ThreadManager.execute(clickListener)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    fun changeAskingMode(isAsking: Boolean) {
        // The tip is dropped on every call with false, even when asking mode was already off and
        // no listener is notified.
        if (!isAsking) {
            searchTip = ""
        }
        if (askingMode == isAsking) {
            return
        }
        Logger2.log("切换追问状态 ：" + "changeAskingMode " + isAsking)
        askingMode = isAsking
        for (listener in listeners.toList()) {
            listener.onAskingModeChanged(isAsking)
        }
    }

    /**
     * 出现 ai 浮层
     */
    fun changeAiPanelState2(toolId: String) {
        // No state is kept and no equality check is made; listeners are called on every call,
        // straight from the live list.
        Logger2.log("changeAiPanelState() called with: mode = $toolId")
        for (listener in listeners) {
            listener.onAiPanelStateChanged(toolId)
        }
    }

    fun setAssociateVisible(visible: Boolean) {
        if (associateVisible == visible) {
            return
        }
        Logger2.log("onAssociateVisibleChanged() called: visible = $visible")
        associateVisible = visible
        for (listener in listeners.toList()) {
            listener.onAssociateVisibilityChanged(visible)
        }
    }

    fun onEnter2(
        from: String?,
        prepareAiToolId: String?,
        searchTip: String?,
        searchActionParam: SearchPageController.SearchActionParam?,
    ) {
        Logger2.logWithTag("SearchPageModel", "onEnter() called with: from = $from, searchTip = $searchTip")
        this.searchTip = searchTip ?: ""
        inputText = ""
        // A missing param list or "page_style" key leaves the style at 0.
        pageStyle = searchActionParam?.params?.get("page_style")?.toInt() ?: 0
        val hasSearchTip = !searchTip.isNullOrEmpty()
        val receiver = TextHashReceiver(hasSearchTip)
        val clipboardManager = ClipboardManager2.getInstance()
        // When the CMS switch is on (it defaults to true), the clipboard read is handed to
        // ThreadManager with a follow-up that delivers the text to the receiver; otherwise the
        // text is read and delivered right here.
        if (CmsUtil.isPelreToSwitchOn("cms_async_clipboard_switch", true)) {
            ThreadManager.post(1, { clipboardManager.readClipboard() }) {
                clipboardManager.deliverClipboardText(receiver)
            }
        } else {
            receiver.onReceiveValue(clipboardManager.getClipboardText())
        }

        AiSearchModelConfigManager.instance.modelList
        val toolId = AiSearchToolUtils.getToolId()
        // The model is resolved in order: prepareAiToolId, then the tool id from
        // AiSearchToolUtils, then the first configured model. Each branch clears currentModel so
        // changeSearchModel notifies even when the same model is picked again.
        var model = AiSearchModelConfigManager.instance.findByToolIdOrDefault(prepareAiToolId)
        if (model != null) {
            currentModel = null
            changeSearchModel(model)
        } else {
            model = AiSearchModelConfigManager.instance.findByToolIdOrDefault(toolId)
            if (model != null) {
                currentModel = null
                changeSearchModel(model)
            } else {
                val fail = AiSearchModelConfigManager.instance.modelList
                model = fail.firstOrNull()
                if (model != null) {
                    currentModel = null
                    changeSearchModel(model)
                }
            }
        }
        // Asking mode turns on only when the preference switch is on and a tip was passed; false
        // also clears searchTip through changeAskingMode.
        changeAskingMode(PrefsUtil.getBoolean("cms_search_page_querybar_switch", false) && this.searchTip.isNotEmpty())
        val customPageId = searchActionParam?.params?.get("page_id")
        val customBizId = searchActionParam?.params?.get("biz_id")
        // Both ids are cleared first, so common mode always ends with them empty.
        bizId = ""
        pageId = ""
        // Custom mode needs page_id "search_customization" and page data for biz_id. For example,
        // page_id "search_customization" with an unknown biz_id falls back to COMMON, and the ids
        // stay empty.
        var newMode = if ("search_customization" == customPageId) PageMode.CUSTOM else PageMode.COMMON
        if (newMode == PageMode.CUSTOM) {
            val config = SearchCustomizePageConfig.INSTANCE.getPageData(customBizId)
            if (config != null) {
                this.bizId = customBizId ?: ""
                this.pageId = customPageId ?: ""
            } else {
                newMode = PageMode.COMMON
            }
        }
        pageMode = newMode
        Logger2.logWithTag("SearchPageModel", "onPageModeChanged() called with: mode = $newMode")
        // Page mode listeners are notified on every enter, even when the mode has not changed.
        listeners.toList().forEach { it.onPageModeChanged(newMode) }
    }

    /**
     * pageStyle and the initialized flag are left as they are; the next onEnter2 sets pageStyle
     * again.
     */
    fun reset() {
        pageMode = PageMode.COMMON
        askingMode = false
        currentModel = null
        pageId = ""
        bizId = ""
        searchTip = ""
        inputText = ""
        searchAction = SearchAction.SEARCH
        aiToolId = ""
        fileListVisible = false
        associateVisible = false
        inputHistoryVisible = false
        inputHistoryFolded = false
        listeners.clear()
    }

    @JvmStatic
    fun notifyAiStatus(success: Boolean, code: String) {
        listeners.toList().forEach {
            it.onAiStatusChanged(success, code)
        }
    }

    fun onCopyTipVisibilityChanged(visible: Boolean) {
        Logger2.log("onCopyTipViewVisibilityChanged() called with: visible = $visible")
        listeners.toList().forEach {
            it.onCopyTipVisibilityChanged(visible)
        }
    }

    fun setFileListVisible(visible: Boolean) {
        if (fileListVisible == visible) {
            return
        }
        Logger2.log("onFileListVisibilityChanged() called with: visible = $visible")
        fileListVisible = visible
        listeners.toList().forEach {
            it.onFileListVisibilityChanged(visible)
        }
    }

    fun setAiToolVisible(toolId: String, visible: Boolean) {
        // Hiding maps to an empty id. setAiToolVisible("a", false) while "b" is shown clears
        // aiToolId and still notifies with ("a", false).
        val prepareToolId = if (visible) toolId else ""
        if (aiToolId == prepareToolId) {
            return
        }
        Logger2.log("onAiViewVisibilityChanged() called with: toolId = $toolId, visible = $visible")
        aiToolId = prepareToolId
        listeners.toList().forEach {
            it.onAiViewVisibilityChanged(toolId, visible)
        }
    }

    fun switchSearchAction(newAction: SearchAction) {
        // Repeating the current action is ignored unless it is CANCEL or PRESET_HINT, or asking
        // mode is on; a repeated OPEN_URL still notifies listeners, but without a log line.
        if (newAction == searchAction
            && newAction != SearchAction.CANCEL &&
            newAction != SearchAction.PRESET_HINT &&
            !askingMode
        ) {
            if (newAction == SearchAction.OPEN_URL) {
                listeners.toList().forEach { it.onSearchActionChanged(newAction) }
            }
            return
        }
        // Only a real change is logged, though listeners below are notified for every call that
        // gets this far.
        if (searchAction != newAction) {
            Logger2.logWithTag("SearchPageModel", "switchSearchAction: newAction=$newAction")
        }
        searchAction = newAction
        listeners.toList().forEach { it.onSearchActionChanged(newAction) }
    }

    fun setInputHistoryVisible(visible: Boolean) {
        if (inputHistoryVisible == visible) {
            return
        }
        Logger2.log("onInputHistoryVisibleChanged() called with: visible = $visible")
        inputHistoryVisible = visible
        listeners.toList().forEach {
            it.onInputHistoryVisibleChanged(visible)
        }
    }

    fun setInputHistoryFolded(isFold: Boolean) {
        if (inputHistoryFolded == isFold) {
            return
        }
        Logger2.log("onInputHistoryFoldChanged() called with: fold = $isFold")
        inputHistoryFolded = isFold
        listeners.toList().forEach {
            it.onInputHistoryFoldChanged(isFold)
        }
    }

    fun setInputText(text: String) {
        // Unlike the other setters, there is no equality check here, so listeners hear every call,
        // including one with the same text.
        inputText = text
        listeners.toList().forEach {
            it.onInputTextChanged(text)
        }
    }

}
