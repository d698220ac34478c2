package com.brarelor.panel

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/**
 * Describes one draft layer and the suspend operations that create, update, remove and move it.
 * Each takes a node and the layer and returns the resulting layer.
 */
interface IResourceRenderOp<out T : DraftLayer.DraftLayerItem> {

    fun getLayer(): T

    fun getHistoryType(): HistoryType

    /**
     * UnsafeVariance allows T as a parameter even though T is declared out.
     */
    fun getCreateOp(): suspend (NodeWrapper, @UnsafeVariance T) -> T

    fun getUpdateOp(): suspend (NodeWrapper, @UnsafeVariance T) -> T

    fun getRemoveOp(): suspend (NodeWrapper, @UnsafeVariance T) -> T

    fun getMoveOp(): suspend (NodeWrapper, @UnsafeVariance T) -> T

    enum class HistoryType {
        Staged, Main
    }
}
