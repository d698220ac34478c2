package com.brarelor.panel

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/**
 * Describes one draft layer and the suspend operations a resource panel runs on it. Each takes the
 * node and the current layer (null when there is none yet) and returns the resulting layer.
 * The render ops (Filter/Color/Beauty) implement the three operations; the view models read them
 * through getRender/getManualRender (flat panels) and remoteRender/localRender (old panels), which
 * all render the node.
 */
interface IResourceRenderOp<out T : DraftLayer.DraftLayerItem> {

    fun getLayer(): T

    fun getHistoryType(): HistoryType

    /** Drops the entries of the node's tab from the layer. */
    fun clearTabOperation(): suspend (NodeWrapper, @UnsafeVariance T?) -> T?

    /** Drops every entry of the layer. */
    fun clearAllOperation(): suspend (NodeWrapper, @UnsafeVariance T?) -> T?

    /** Applies the node's render data to the layer. */
    fun renderOperation(): suspend (NodeWrapper, @UnsafeVariance T?) -> T?

    /** Moving the layer: by default the same as clearing it all (what Filter/Color ops do). */
    fun getMoveOp(): suspend (NodeWrapper, @UnsafeVariance T?) -> T? = clearAllOperation()

    /** The render a selected, downloaded node runs. */
    fun getRender(): suspend (NodeWrapper, @UnsafeVariance T?) -> T? = renderOperation()

    /** The render a manually selected node runs (no download step). */
    fun getManualRender(): suspend (NodeWrapper, @UnsafeVariance T?) -> T? = renderOperation()

    /** The render of a node whose resource comes from the server (after its download). */
    val remoteRender: suspend (NodeWrapper, @UnsafeVariance T?) -> T?
        get() = renderOperation()

    /** The render of a node whose resource is bundled (no download). */
    val localRender: suspend (NodeWrapper, @UnsafeVariance T?) -> T?
        get() = renderOperation()

    enum class HistoryType {
        Staged, Main
    }
}
