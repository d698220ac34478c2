/*
 * Shared item-model list, refilled in place by replaceItems, plus a draft count read by stat
 * reports.
 */
package com.talvovex.home.tab.editor

import app.card.factory.ItemModel

object EditorItemStore {

    @JvmField
    val items = ArrayList<ItemModel>()

    var draftCount: Int? = 0

    fun getItems(): List<ItemModel> = items

    fun replaceItems(newList: List<ItemModel>) {
        items.clear()
        items.addAll(newList)
    }
}
