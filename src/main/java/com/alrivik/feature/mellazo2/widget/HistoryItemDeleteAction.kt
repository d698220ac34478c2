package com.alrivik.feature.mellazo2.widget

/**
 * Confirmed delete of one history row: takes the entry at the bound position out of the list.
 */
class HistoryItemDeleteAction(
    private val adapter: MellaZoHistoryAdapter,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        adapter.removeItem(position)
    }
}
