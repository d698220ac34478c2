package com.alrivik.feature.searchpage.mellazo.promptselect

import app.velvavio.SearchFileItem

/**
 * Relays the reference-picture selection of the prompt panel to the one listener the open panel
 * registers. Events are passed on only while the bridge is enabled; [reset] forgets the listener,
 * the cached navigation data and the loading state.
 */
object PromptSelectBridge {

    interface PromptSelectListener {
        fun onSelectAllChanged(selectAll: Boolean)
        fun onItemSelected(item: SearchFileItem)
        fun onItemRemoved(item: SearchFileItem)
        fun onLoadingChanged(loading: Boolean)
        fun onRefresh()
    }

    var listener: PromptSelectListener? = null

    var isEnabled: Boolean = false

    /** Navigation data of the page that opened the panel (read for stat and url parameters). */
    var cachedData: Map<String, Any?>? = null

    var isLoading: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (isEnabled) listener?.onLoadingChanged(value)
        }

    fun onSelectAllChanged(selectAll: Boolean) {
        if (isEnabled) listener?.onSelectAllChanged(selectAll)
    }

    fun onItemSelected(item: SearchFileItem) {
        if (isEnabled) listener?.onItemSelected(item)
    }

    fun onItemRemoved(item: SearchFileItem) {
        if (isEnabled) listener?.onItemRemoved(item)
    }

    fun onRefresh() {
        if (isEnabled) listener?.onRefresh()
    }

    fun reset() {
        listener = null
        cachedData = null
        isLoading = false
        isEnabled = false
    }
}
