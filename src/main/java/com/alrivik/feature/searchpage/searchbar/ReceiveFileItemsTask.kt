/*
 * Runnable that hands a fixed file-item list to the editor's onReceiveFileItems when run.
 */
package com.alrivik.feature.searchpage.searchbar

import app.velvavio.SearchFileItem

internal class ReceiveFileItemsTask(
    private val editor: SearchEditor,
    private val fileItems: List<SearchFileItem?>,
) : Runnable {

    override fun run() {
        editor.onReceiveFileItems(fileItems)
    }
}
