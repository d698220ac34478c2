/*
 * Shows a node in a ThirdLevelNodeNormalView and passes taps on that view to a NodeCallback. The
 * listener is attached once in init and reads the stored node at click time, so rebinding the
 * holder changes what a later tap reports. isSelected chooses between applyStartInset and
 * resetStartMargin, and isManualSelected independently chooses between applyEndInset and
 * resetEndMargin.
 */
package app.panel.nodes

import android.view.View
import click.SafeClickListener
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeNormalView
import node.NodeUIWrapper as NodeUiWrapper

class NormalNodeViewHolder(
    thirdLevelNodeView: ThirdLevelNodeNormalView,
    private val callback: NodeViewHolder.NodeCallback
) : NodeViewHolder(thirdLevelNodeView) {

    private val nodeView = thirdLevelNodeView
    /**
     * This stays null until bind runs, and a tap before then does nothing.
     */
    private var selectedNode: NodeUiWrapper? = null

    init {
        val safeListener = object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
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
            nodeView.applyStartInset()
        } else {
            nodeView.resetStartMargin()
        }
        if (isManualSelected) {
            nodeView.applyEndInset()
        } else {
            nodeView.resetEndMargin()
        }
    }
}
