/*
 * Routes query-tip callbacks to the editor's presenter: delete, confirm and show forward to it.
 * Copy puts the text on the clipboard and shows a success toast, and hide switches off
 * SearchPageModel's asking mode. Every callback does nothing while the editor has no presenter,
 * even copy and hide, which never call it.
 */
package com.alrivik.feature.searchpage.searchbar

import android.widget.Toast
import clipboard.ClipboardManager2
import app.ai.search.SearchPageModel
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.searchbar.querytip.QueryTipView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

class AiAgentTaskDataListener(private val editor: SearchEditor) : QueryTipView.QueryTipCallback {

    override fun onDelete(type: String) {
        editor.presenter?.showTipForQuery(type)
    }

    override fun onConfirm(text: String, type: String) {
        editor.presenter?.setInputAndTip(text, type)
    }

    override fun onShow(type: String) {
        editor.presenter?.showQueryTip(type)
    }

    override fun onCopy(text: String, type: String) {
        if (editor.presenter != null) {
            ClipboardManager2.getInstance().setText(text)
            ToastManager.getInstance()
                    .showToast(
                            ResourceUtil.getString(R.string.search_page_query_tip_copy_success),
                            Toast.LENGTH_SHORT
                    )
        }
    }

    /**
     * With no presenter attached, hiding leaves the asking mode unchanged.
     */
    override fun onHide() {
        if (editor.presenter != null) {
            SearchPageModel.changeAskingMode(false)
        }
    }
}
