/*
 * Turns one resource's states into combined progress under resourceUrl, like
 * ProgressMergeCollector but forwarding progress only. Error throws AbortResourceException, while
 * both Finish and UnInit are dropped. The shared maxProgress ref keeps the emitted value from ever
 * going lower.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.flow.FlowCollector

class ProgressOnlyCollector(
    private val maxProgress: Ref.FloatRef,
    private val offset: Ref.IntRef,
    private val total: Ref.IntRef,
    private val downstream: FlowCollector<ResourceState>,
    private val resourceUrl: String
) : FlowCollector<ResourceState> {
    override suspend fun emit(state: ResourceState) {
        when (state) {
            is ResourceState.Error -> throw AbortResourceException(state)
            is ResourceState.Progress -> {
                // For offset 2, total 3 and progress 0.25, this gives 2.25 / 3 = 0.75.
                maxProgress.element =
                    max(maxProgress.element, (offset.element + state.progress) / total.element)
                downstream.emit(
                    ResourceState.Progress(
                        url = resourceUrl,
                        progress = maxProgress.element
                    )
                )
            }

            is ResourceState.Finish -> Unit
            is ResourceState.UnInit -> Unit
        }
    }
}
