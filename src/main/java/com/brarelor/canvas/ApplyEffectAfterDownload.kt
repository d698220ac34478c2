/*
 * Starts model preloading through the shared downloader, then passes the effect nodes to
 * applyEffectWhenReady on the main thread.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import image.result.AsResult

suspend fun applyEffectAfterDownload(
    helper: LNCanvasNativeHelper,
    editorContext: EditorSession?,
    nodes: List<EffectNode>,
    resultCallback: ((AsResult<String>) -> Unit)?
) {
    val downloader = AsRDownloader.getInstance()
    downloader.initAndPreload()
    // Continue on the main scope once the models are ready
    MainScope().launch {
        // The launch runs in a fresh MainScope, so it is not a child of the caller's coroutine and
        // this function returns without waiting for it.
        applyEffectWhenReady(helper, editorContext, nodes, resultCallback)
    }
}
