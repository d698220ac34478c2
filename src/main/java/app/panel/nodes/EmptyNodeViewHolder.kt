/*
 * A view holder whose bind ignores the node and both selection flags, leaving the view unchanged.
 */
package app.panel.nodes

import android.view.View
import node.NodeUIWrapper as NodeUiWrapper

class EmptyNodeViewHolder(itemView: View) : NodeViewHolder(itemView) {
    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isSelected: Boolean,
        isManualSelected: Boolean
    ) {
        // Nothing to bind.
    }
}
