/*
 * Calls the callback with the node directly inside bind, so every bind reports its node. No click
 * listener is set, and the two selection flags play no part.
 */
package app.panel.nodes

import android.view.View
import node.NodeUIWrapper as NodeUiWrapper

class PlainNodeViewHolder(
    thirdLevelNodeView: View,
    private val callback: NodeViewHolder.NodeCallback
) : NodeViewHolder(thirdLevelNodeView) {

    private val nodeView = thirdLevelNodeView

    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isSelected: Boolean,
        isManualSelected: Boolean
    ) {
        callback.onNodeClick(nodeUIWrapper)
    }
}
