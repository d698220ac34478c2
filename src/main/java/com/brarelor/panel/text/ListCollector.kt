/*
 * Passes each emitted list through mergeTextNodes and sends the result to the panel; a null value
 * is ignored.
 */
package com.brarelor.panel.text

import kotlinx.coroutines.flow.FlowCollector

internal class ListCollector<T>(private val model: TextPanelViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        (value as List<*>?)?.let { nodes: List<*> ->
            model.mergeTextNodes(nodes)?.let {
                model.textPanel.updateTextNodes(it)
            }
        }
    }
}
