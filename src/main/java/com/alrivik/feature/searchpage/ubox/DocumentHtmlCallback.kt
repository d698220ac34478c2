/*
 * Receives HTML asynchronously and builds a document from it, using the stored data and the
 * presenter as action listener, then opens it as a popup at anchor. When UBoxDocumentFactory
 * returns null, nothing opens.
 */
package com.alrivik.feature.searchpage.ubox

import android.view.View
import android.webkit.ValueCallback
import com.uc.ubox.samurai.SADocument

internal class DocumentHtmlCallback(
    private val presenter: AiToolUBoxPopupPresenter,
    private val data: String,
    private val anchor: View,
) : ValueCallback<String?> {

    override fun onReceiveValue(html: String?) {
        val doc = UBoxDocumentFactory.createDocument(presenter.context, html, data, presenter, null) ?: return
        presenter.openPopup(doc, anchor)
    }
}
