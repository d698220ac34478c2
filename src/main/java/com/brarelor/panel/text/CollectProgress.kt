/*
 * Watches a text node's resource download state and renders the node's text once the download
 * completes. The render happens only if the node is still selected at that moment.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import app.logging2.AppLogger
import textnode.TextNodeWrapper

internal suspend fun CoroutineScope.collectProgress(
    textNodeWrapper: TextNodeWrapper,
    model: TextPanelViewModel,
) {
    // A null resourceStateFlow means nothing is collected, and the function returns at once.
    textNodeWrapper.resourceStateFlow?.collectLatest { state ->
        if (!isActive) return@collectLatest
        AppLogger.debug("TextPanelViewModel", "applyNodeWrapper resourceState: ${state}")
        when (state) {
            is AsDownloadState.Completed -> {
                if (textNodeWrapper.isSelected) {
                    model.renderText(textNodeWrapper.nodeWrapper)
                }
                // Cancelling the receiver scope stops further collection, so at most one Completed
                // state is handled.
                this.cancel()
            }

            else -> {}
        }
    }
}
