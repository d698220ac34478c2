/*
 * Applies the mosaic node only when the helper reports its models as both preloaded and valid. If
 * they are not preloaded, a fixed toast is shown instead. The progress dialog is hidden on every
 * path.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.alrivik.ui.toast.ToastManager
import image.result.AsResult

internal fun applyMosaicWhenReady(
    helper: LNCanvasNativeHelper,
    editorContext: EditorSession?,
    nodes: MosaicNode?,
    resultCallback: ((AsResult<String>) -> Unit)?
) {
    if (helper.isModelsPreloaded()) {
        helper.updateModelsPath(editorContext)
        if (helper.isModelsValid()) {
            // Models that are still invalid after the path update apply nothing and show no toast.
            helper.didApplyMosaic(nodes, resultCallback)
        }
    } else {
        ToastManager.getInstance().showLoadingToast("网络异常，请重试", 0)
    }
    helper.hideProgressDialog()
}
