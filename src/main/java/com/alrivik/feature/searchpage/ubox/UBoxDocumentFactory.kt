/*
 * Builds an SADocument from HTML and data, attaches the listeners, loads the data, and returns the
 * document only if it produced a view. Otherwise it returns null and destroys the partly built
 * document.
 */
package com.alrivik.feature.searchpage.ubox

import android.content.Context
import com.uc.ubox.delegate.IUBoxActionListener
import com.uc.ubox.delegate.IUBoxRenderListener
import com.uc.ubox.samurai.SADocument
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager
import kotlin.jvm.JvmStatic

object UBoxDocumentFactory {

    @JvmStatic
    fun createDocument(
        context: Context,
        html: String?,
        data: String?,
        actionListener: IUBoxActionListener?,
        renderListener: IUBoxRenderListener?,
    ): SADocument? {
        // Null or empty input for either argument returns null before any document is constructed.
        if (html.isNullOrEmpty() || data.isNullOrEmpty()) {
            return null
        }
        val doc = SADocument(
            context,
            html,
            null,
            0f,
            0f,
            SearchAiToolConfigManager.getInstance().torleNiaPath,
            null,
            null,
            null,
            null,
            true,
        )
        // The listeners are attached before reloadData so they are in place while the data loads.
        doc.addActionListener(actionListener)
        doc.setRenderListener(renderListener)
        doc.reloadData(data)
        // A document without a view is destroyed here, so callers only ever receive documents that
        // have a view.
        if (doc.view == null) {
            doc.destroy()
            return null
        }
        return doc
    }
}
