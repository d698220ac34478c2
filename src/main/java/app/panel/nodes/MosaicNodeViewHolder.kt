/*
 * Shows a node in a ThirdLevelNodeMosaicView and passes taps on that view to a NodeCallback. The
 * click listener is attached once in init, and bind only replaces the stored node, so a tap
 * reports whichever node was bound most recently. The two flags are handled separately: isSelected
 * switches the container's left margin, and isManualSelected switches its right margin.
 */
package app.panel.nodes

import android.view.View
import click.SafeClickListener
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeMosaicView
import node.NodeUIWrapper as NodeUiWrapper

class MosaicNodeViewHolder(
    thirdLevelNodeView: ThirdLevelNodeMosaicView,
    private val callback: NodeViewHolder.NodeCallback
) : NodeViewHolder(thirdLevelNodeView) {

    private val nodeView = thirdLevelNodeView
    /**
     * This stays null until the first bind, so a tap before then reports nothing.
     */
    private var selectedNode: NodeUiWrapper? = null

    init {
        val safeListener = object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                selectedNode?.let {
                    callback.onNodeClick(it)
                }
            }
        }
        nodeView.setOnClickListener(safeListener)
    }

    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isSelected: Boolean,
        isManualSelected: Boolean
    ) {
        selectedNode = nodeUIWrapper
        nodeView.setData(nodeUIWrapper)
        if (isSelected) {
            nodeView.applyContainerLeftMargin()
        } else {
            nodeView.resetContainerLeftMargin()
        }
        if (isManualSelected) {
            nodeView.applyContainerRightMargin()
        } else {
            nodeView.resetContainerRightMargin()
        }
    }
}
