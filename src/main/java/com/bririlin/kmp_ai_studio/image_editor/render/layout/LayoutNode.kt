/*
 * Turns a render delegate's callback-based layout handler into a suspending call. The call fails
 * at once without a delegate, and returns an empty result without a handler.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.layout

import app.logging2.AppLogger
import app.logging2.Logger2
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import image.result.AsResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable

@Serializable
data class LayoutNode(
    val jsonString: String = ""
) {
    companion object {
        /**
         * Every path resumes the continuation once, and the empty cancellation handlers do nothing
         * with a result that arrives after cancellation.
         */
        suspend fun applyLayout(layoutNode: LayoutNode?, impl: RenderDelegate?): AsResult<String> =
            suspendCancellableCoroutine { cont ->
                Logger2.d(AppLogger, "RenderHandler-layout", "📝 开始渲染【 node：$layoutNode hasImpl:${impl !=null} 】")
                if (impl == null) {
                    cont.resume(AsResult.failure("impl is null")) { _, _, _ -> }
                    // Returning here keeps the code below from resuming a second time.
                    return@suspendCancellableCoroutine
                }
                // Without a layout handler the call completes with an empty result
                impl.applyLayout?.invoke(layoutNode) { result ->
                    cont.resume(result) { _, _, _ -> }
                } ?: cont.resume(AsResult<String>(null)) { _, _, _ -> }
            }
    }
}
