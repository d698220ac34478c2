/*
 * Passes a list of effect nodes to a render delegate and suspends until the delegate reports back,
 * turning its callback into an AsResult for the caller.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.effect

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import image.result.AsResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable
import app.logging2.AppLogger
import app.logging2.LogLevel

/**
 * 滤镜节点
 */
@Serializable
data class EffectNode(
    var node: String = "",
    var path: String = "",
    var intensityList: List<Intensity>,
) {
    companion object {
        suspend fun applyEffect(
            list: List<EffectNode>,
            delegate: RenderDelegate? = null,
        ): AsResult<String> =
            suspendCancellableCoroutine { cont ->
                val log = "\uD83D\uDCDD 开始渲染【 nodes：$list hasImpl:${delegate != null} 】"
                AppLogger.log(LogLevel.INFO, "RenderHandler-effect", log)
                // Without a delegate, the call fails at once rather than suspending with nothing
                // to resume it.
                if (delegate == null) {
                    cont.resume(AsResult.failure("impl is null")) { _, _, _ -> }
                } else {
                    // When applyEffect is null, the elvis branch resumes with a success holding
                    // null.
                    delegate.applyEffect?.invoke(list) {
                        cont.resume(it) { _, _, _ -> }
                    } ?: cont.resume(AsResult.success(null)) { _, _, _ -> }
                }
            }
    }
}
