/*
 * Describes one mosaic render step as a serializable node and turns the delegate's callback-based
 * mosaic call into a suspending call returning an AsResult of String. Callers await applyMosaic,
 * which suspends until the delegate's callback or a fallback result resumes it.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.mosaic

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable
import app.logging2.AppLogger
import image.result.AsResult

@Serializable
public data class MosaicNode(
    var brushName: String = "",
    var path: String = "",
    val canvasWidth: Float? = null,
    val canvasHeight: Float? = null,
    val layer: Int = 0
) {
    public companion object {
        /**
         * Passes node to the delegate as is, even when null.
         */
        public suspend fun applyMosaic(node: MosaicNode?, mImpl: RenderDelegate?): AsResult<String> {
            return suspendCancellableCoroutine { continuation ->
               AppLogger.log("RenderHandler-mosaic", "📝 开始渲染【 node：$node hasImpl:${mImpl !=null} 】" )

               // A missing delegate ends the call at once with an error rather than leaving it
               // suspended.
               if (mImpl == null) {
                   continuation.resume(AsResult.error("impl is null")) { _, _, _ ->
                   }
               } else {
                // The callback resumes with the delegate's own result; when no applyMosaic handler
                // is set, the call finishes as success(null).
                mImpl.applyMosaic?.invoke(node){
                    continuation.resume(it){ _, _, _ ->
                    }
                }?:continuation.resume(AsResult.success(null)){ _, _, _ ->
                }
               }
            }

        }
    }
}
