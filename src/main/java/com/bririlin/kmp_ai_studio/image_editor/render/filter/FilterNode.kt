/*
 * Wraps a callback-based render delegate in a suspend call, so that a filter node's result can be
 * awaited as an AsResult.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.filter

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import logging.Logger as logger
import image.result.AsResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable

@Serializable
data class FilterNode(
    var node: String = "",
    var path: String = "",
    var intensity: Float = 0f,
    var source: String = ""
) {

    companion object {
        /**
         * The delegate can return its result through a callback, so the function suspends until
         * one of the resume calls below runs.
         */
        suspend fun applyFilter(node: FilterNode?,delegate: RenderDelegate?): AsResult<String> {
            return suspendCancellableCoroutine { continuation ->
                logger.log("RenderHandler-filter", "📝 开始渲染【 node：${node} hasImpl:${delegate!=null} 】")
                if (delegate == null) {
                    // The empty cancellation handler means nothing extra happens if the coroutine
                    // was already cancelled.
                    continuation.resume(AsResult.failure("impl is null")) { _, _, _ -> }
                } else {
                    // A null applyFilter leads to the elvis branch, which resumes with
                    // AsResult.default.
                    delegate.applyFilter?.invoke(node) {
                        continuation.resume(it) { _, _, _ -> }
                    } ?: continuation.resume(AsResult.default<String>()) { _, _, _ -> }
                }
            }
        }

    }
}
