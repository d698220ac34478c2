/*
 * Renders a node through the render handler and records the returned change in the current history
 * only when realShouldAddCommit is true.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

internal suspend fun renderNodeWrapper(
            model: OldResourceViewModel,
        nodeWrapper: NodeWrapper,
        realShouldAddCommit: Boolean
        ) {
            model.editorContext.renderHandler.renderNodeWrapper(nodeWrapper)?.let { change ->
           val editHistory = if (realShouldAddCommit) {
              model.historyStateFlow.value
                }
               else {
                    null
                }
           // A null history leaves the change unrecorded.
           editHistory?.recordChange(change)
            }
        }
