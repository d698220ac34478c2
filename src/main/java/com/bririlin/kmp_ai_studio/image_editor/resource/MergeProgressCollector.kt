package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the progress of the font download (the third part of a text resource) and re-emits it
 * as combined progress on the shared stream. [ResourceState.Error] aborts the merge with
 * [AbortResourceException]; [ResourceState.Finish] and [ResourceState.UnInit] are ignored.
 */
internal class MergeProgressCollector(
    private val maxProgress: Ref.FloatRef,
    private val completedCount: Ref.IntRef,
    private val totalCount: Ref.IntRef,
    private val downstream: FlowCollector<ResourceState>,
    private val url: String
) : FlowCollector<ResourceState> {

    /**
     * Called once per state of the font download, which is collected last, so completedCount
     * already counts the base and effect parts when this runs.
     */
    override suspend fun emit(value: ResourceState) {
        when (value) {
            is ResourceState.Progress -> {
                // Progress never goes backwards: e.g. with three parts, a font progress of 0.5
                // gives (0.5 + 2) / 3 ≈ 0.83, and a smaller value keeps the earlier maximum.
                maxProgress.element = maxOf(
                    maxProgress.element,
                    (value.progress + completedCount.element) / totalCount.element
                )
                // Re-emitted under the base resource url so the node sees one stream, not three.
                downstream.emit(
                    ResourceState.Progress(
                        url,
                        maxProgress.element
                    )
                )
            }

            is ResourceState.Finish -> Unit

            is ResourceState.Error -> throw AbortResourceException(
                value
            )

            is ResourceState.UnInit -> {}
        }
    }
}
