/*
 * Writes every collected state straight into the given MutableStateFlow; as with any StateFlow, an
 * equal repeated value does not notify observers again.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class ProgressStateCollector(private val state: MutableStateFlow<ResourceState>) :
    FlowCollector<ResourceState> {
    override suspend fun emit(value: ResourceState) {
        state.value = value
    }
}
