package com.alrivik.feature.searchweb.window.suggest

import android.text.TextUtils
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager
import app.history.InputHistoryManager as InputHistoryStore
import app.oblabex.info.OblaBexInfo

/**
 * Keeps marker positions of suggestions so that input history entries can be updated.
 * bindings: k-id, v-map of key to marker pos
 * positions: k-item source, v-marker pos
 * */
class CallbackRegistry {
    /**
     * Outer map is keyed by id; each inner map maps a key to its marker position and loses that
     * key once it is used.
     */
    private val bindings: MutableMap<Int, MutableMap<String, Int>> = LinkedHashMap()
    /**
     * Last known marker position per item source, reused when a later call's key has no binding.
     */
    private val positions: MutableMap<String, Int> = LinkedHashMap()

    fun updateHistory(id: Int, key: String?, info: OblaBexInfo) {
        val saved = bindings[id] ?: return
        // Falls back to the source of the last item of the last child; no fallback if children or
        // items is empty.
        val markerPos = saved[key] ?: positions[info.info?.children?.lastOrNull()?.items?.lastOrNull()?.source]
        ?: return
        if (markerPos == -1) {
            return
        }

        // Recording the position under this source lets a later call for the same source find it
        // without a key.
        val source = info.info?.children?.lastOrNull()?.items?.lastOrNull()?.source
        if (!TextUtils.isEmpty(source)) {
            source?.let { positions[it] = markerPos }
        }
        saved.remove(key)
        InputHistoryManager.getInstance()
        val query = info.queryText
        // pageId "1" or "true" both mark the latest page.
        val isLatest = info.pageId == "1" || "true" == info.pageId
        if (markerPos != -1 && !TextUtils.isEmpty(query)) {
            InputHistoryStore.getInstance().updateHistoryItem(markerPos, query, source, isLatest)
        }
    }

    fun register(id: Int, key: String?, value: Int) {
        // Null or empty keys and -1 positions are never stored, so -1 stays reserved for "no
        // position".
        if (key.isNullOrEmpty() || value == -1) {
            return
        }
        if (!bindings.containsKey(id)) {
            bindings[id] = LinkedHashMap()
        }
        if (bindings[id] != null) {
            bindings[id]?.set(key, value)
        }
    }
}
