package com.talvovex.home.tab.editor

import editortab.EditorTabItem

/**
 * Shared in-memory list of editor tab items and the draft count read by the stat reporter.
 */
object EditorItemStore {

    private val items = ArrayList<EditorTabItem>()

    var draftCount: Int? = 0

    /**
     * Returns the live list, so callers see later replaceItems changes.
     */
    fun getItems(): List<EditorTabItem> = items

    fun replaceItems(newList: List<EditorTabItem>) {
        items.clear()
        items.addAll(newList)
    }
}
