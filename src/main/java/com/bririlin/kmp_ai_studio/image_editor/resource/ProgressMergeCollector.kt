/*
 * Turns one resource's state stream into combined progress reported under resourceUrl, using Ref
 * counters that the caller shares across resources. Error aborts collection by throwing
 * AbortResourceException, Finish emits nothing, and UnInit is forwarded as is.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.flow.FlowCollector

class ProgressMergeCollector(
    private val maxProgress: Ref.FloatRef,
    private val offset: Ref.IntRef,
    private val total: Ref.IntRef,
    private val downstream: FlowCollector<ResourceState>,
    private val resourceUrl: String
) : FlowCollector<ResourceState> {
    override suspend fun emit(state: ResourceState): Unit = when (state) {
        is ResourceState.Error -> throw AbortResourceException(state)
        is ResourceState.Progress -> {
            // Overall progress across all resources; never goes backwards
            maxProgress.element =
                max(maxProgress.element, (offset.element + state.progress) / total.element)
            // With offset 1, total 4 and progress 0.5, the value is 1.5 / 4 = 0.375, kept only if
            // above the previous maximum.
            downstream.emit(ResourceState.Progress(url = resourceUrl, progress = maxProgress.element))
        }

        is ResourceState.Finish -> Unit
        is ResourceState.UnInit -> downstream.emit(state)
    }
}
