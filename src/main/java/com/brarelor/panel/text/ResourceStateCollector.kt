/*
 * Forwards each emitted value to the panel as a resource load state.
 */
package com.brarelor.panel.text

import com.brarelor.panel.resource.ResourceLoadState
import kotlinx.coroutines.flow.FlowCollector

internal class ResourceStateCollector<T>(private val model: TextPanelViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a ResourceLoadState throws ClassCastException here.
        model.textPanel.updateResourceState(value as ResourceLoadState)
    }
}
