/*
 * Shows a UBox panel in a popup anchored to a node of a calling document and relays the panel's
 * actions. openPanel reads its parameters from a query URL, records the caller's document and
 * callback, then requests the template. openPopup shows a document in a ScrollablePopupWindow, and
 * onUBoxAction handles options, closing and refresh. Dismissing the window calls resetState, which
 * runs the saved callback and clears everything.
 */
package com.alrivik.feature.searchpage.ubox

import android.app.Activity
import android.content.Context
import android.view.View
import codec.UrlCodec
import com.uc.ubox.delegate.IUBoxActionListener
import com.uc.ubox.samurai.SADocument
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import com.alrivik.feature.searchpage.cms.SearchAiToolTemplateCache
import com.ucweb.common.util.network.URLUtil

class AiToolUBoxPopupPresenter(val context: Context) : IUBoxActionListener {

    private var popupWindow: ScrollablePopupWindow? = null
    /**
     * The document shown in the current popup; refreshData reads from it and openPanel destroys
     * it.
     */
    private var activeDocument: SADocument? = null

    /** 调用方的 document，弹窗关闭时在它上面执行回调 */
    private var currentDocument: SADocument? = null
    /**
     * Name of a script function in currentDocument, called on reset with currentOptions as its
     * argument.
     */
    private var currentCallback = ""
    private var currentOptions = ""

    fun openPopup(document: SADocument, anchor: View) {
        popupWindow = ScrollablePopupWindow(context, document.view, this).apply {
            showAnchored(anchor)
        }
        this.activeDocument = document
    }

    fun closePopup() {
        popupWindow?.dismiss()
    }

    fun resetState() {
        if (currentCallback.isNotEmpty()){
            // For callback onClose and options {"a":1} this builds onClose({"a":1}); with no
            // options chosen it builds onClose().
            val js = "$currentCallback($currentOptions)"
            currentDocument?.evaluateScriptLayout(js)
        }

        currentDocument = null
        currentCallback = ""
        currentOptions = ""
        this.popupWindow = null
        this.activeDocument = null
    }

    /** 为调用方创建并展示一个 UBox 面板，[prevDocument] 用于查找锚点视图并接收关闭回调 */
    fun openPanel(prevDocument: SADocument, toolData: SearchAiToolCmsData.AiToolData, query: String) {
        // Returns without showing anything in any of these cases: the context is not an Activity,
        // templateId, nodeId or the URL-decoded data parameter is missing or empty, or the node
        // has no view.
        if (context !is Activity) return

        val templateId = URLUtil.getParamFromUrl(query, "templateId")
        val nodeId = URLUtil.getParamFromUrl(query, "nodeId")
        val jsData = UrlCodec.decode(URLUtil.getParamFromUrl(query, "data"))

        if (templateId.isNullOrEmpty() || nodeId.isNullOrEmpty() || jsData.isNullOrEmpty()) return

        val targetView = prevDocument.findViewByNodeId(nodeId)?.innerView ?: return

        val callback = URLUtil.getParamFromUrl(query, "callback")

        this.currentDocument = prevDocument
        this.currentCallback = callback
        this.currentOptions = ""

        // 关掉旧面板
        popupWindow?.dismiss()
        activeDocument?.destroy()

        SearchAiToolTemplateCache.requestTemplate(toolData, templateId, DocumentHtmlCallback(this, jsData, targetView))
    }

    /**
     * Returns true only for the three recognized action prefixes; a null, empty or other action
     * returns false.
     */
    override fun onUBoxAction(action: String?, param: Any?): Boolean {
        param.toString()
        if (action.isNullOrEmpty()) return false

        when {
            // 弹窗点击选项，更新 currentOptions
            action.startsWith("falcon://www.bririlin.cn/search/updateOptions")-> {
                // The decoded data parameter becomes the argument passed to the callback when the
                // popup is dismissed.
                currentOptions = UrlCodec.decode(URLUtil.getParamFromUrl(action, "data"))
                return true
            }
            // 关闭弹窗
            action.startsWith("falcon://www.bririlin.cn/search/closePanel") -> {
                this.closePopup()
                return true
            }
            // 刷新：用当前 _global_state 重新加载数据
            action.startsWith("falcon://www.bririlin.cn/search/refreshData") -> {
                activeDocument?.scriptEngine?.executeJs("JSON.stringify(_global_state)"){ json ->
                    activeDocument?.reloadData(json);
                }
                return true
            }
        }
        return false
    }
}
