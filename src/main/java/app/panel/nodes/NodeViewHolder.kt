/*
 * Base view holder that takes a node and two selection flags in bind. NodeCallback is a fun
 * interface that lets a holder pass a node out.
 */
package app.panel.nodes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import node.NodeUIWrapper as NodeUiWrapper

abstract class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(nodeUIWrapper: NodeUiWrapper, isSelected: Boolean, isManualSelected: Boolean)

    fun interface NodeCallback {
        fun onNodeClick(nodeUIWrapper: NodeUiWrapper)
    }
}
