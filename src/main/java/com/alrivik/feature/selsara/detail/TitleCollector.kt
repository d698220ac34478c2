/*
 * Writes each emitted string into the title view; an empty string clears it.
 */
package com.alrivik.feature.selsara.detail

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector(private val window: AssetDetailEditWindow) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        window.tvTitle.text = value
    }
}
