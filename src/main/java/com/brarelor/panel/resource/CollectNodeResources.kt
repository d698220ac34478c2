/*
 * Watches one node's resource flow from the editor session and keeps the model's node list in step
 * with it. When the kind of state changes, that node's wrapper is replaced, and the list is cached
 * by tab id and emitted. On Success, the node is rendered if selected, and then the collecting
 * scope is cancelled.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import app.logging2.AppLogger
import node.NodeUIWrapper as NodeUiWrapper

private suspend fun CoroutineScope.collectNodeResources(
            model: OldResourceViewModel,
       nodeWrapper: NodeWrapper,
        nodeUIWrapper: NodeUiWrapper,
        render: () -> Job
        ) {
    // Seeded with the current value, so an emission of the same kind causes no refresh; falls back
    // to UnInit when there is no session or flow.
    var lastResourceState = EditorSession.getInstance()?.resourceManager?.getNodeResourceFlow(nodeWrapper)?.value ?: ResourceState.UnInit("")
       EditorSession.getInstance()?.resourceManager?.getNodeResourceFlow(nodeWrapper)?.collectLatest { resourceState ->
            if (!isActive) {
                return@collectLatest
            }
            AppLogger.d("ResourceViewModel", "applyNodeWrapper resourceState: $resourceState")
            // Refresh the node list only when the kind of resource state changes
            if (resourceState.javaClass != lastResourceState.javaClass) {
               val updated = model.nodeUiWrappersFlow.value?.map {
                    // The wrapper for this node gets its latest state, read again from the
                    // flow rather than taken from the emission.
                    if (it.nodeWrapper != nodeWrapper) it else
                    it.copy(resourceState = EditorSession.getInstance()?.resourceManager?.getNodeResourceFlow(nodeWrapper)?.value ?: ResourceState.UnInit(""), resourceUpdated = true)
                }
                // If the model held no list, updated is null, and that null is both cached and
                // emitted.
                model.nodeUiWrappersCache.put(nodeUIWrapper.nodeWrapper.tabId, updated)
                model.nodeUiWrappersFlow.emit(updated)
            }
           lastResourceState = resourceState
            if (resourceState is ResourceState.Success) {
                if (nodeUIWrapper.isSelected) {
                   render()
                }
               // Cancels the receiver scope itself, so no later states are handled after Success;
               // other work in that scope stops too.
               cancel()
            }
        }
        }
