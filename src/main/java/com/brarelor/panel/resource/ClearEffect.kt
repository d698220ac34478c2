/*
 * Clears the effect keyed by the node's id through the render handler and records any returned
 * change in the current history.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

private suspend fun clearEffect(
            model: OldResourceViewModel,
        nodeWrapper: NodeWrapper
        ) {
            model.editorContext.renderHandler.clearEffectByNodeKey(nodeWrapper.id)?.let { change ->
      model.historyStateFlow.value?.recordChange(change)
            }
        }
