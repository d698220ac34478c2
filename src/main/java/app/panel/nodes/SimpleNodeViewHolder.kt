/*
 * Shows a node in a ThirdLevelNodeSimpleView, passes taps on it to a NodeCallback, and gives the
 * view an optional node filter. The listener and the filter are both set once in init. Each bind
 * then stores the node that taps will report, pushes the node's data to the view, and sets the
 * left and right margins from isSelected and isManualSelected.
 */
package app.panel.nodes

import android.view.View
import app.functions.BooleanCallback
import click.SafeClickListener
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeSimpleView
import node.NodeUIWrapper as NodeUiWrapper

class SimpleNodeViewHolder(
    thirdLevelNodeView: ThirdLevelNodeSimpleView,
    private val callback: NodeViewHolder.NodeCallback,
    private val nodeFilter: BooleanCallback<NodeUiWrapper, Boolean>?
) : NodeViewHolder(thirdLevelNodeView) {

    private val nodeView = thirdLevelNodeView
    /**
     * This holds the most recently bound node and is null before the first bind.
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
        // The filter, which may be null, is set on the view once at construction, not on each
        // bind.
        nodeView.showUseTag = nodeFilter
    }

    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isSelected: Boolean,
        isManualSelected: Boolean
    ) {
        selectedNode = nodeUIWrapper
        nodeView.setData(nodeUIWrapper)
        if (isSelected) {
            nodeView.applyLeftMargin()
        } else {
            nodeView.resetLeftMargin()
        }
        if (isManualSelected) {
            nodeView.applyRightMargin()
        } else {
            nodeView.resetRightMargin()
        }
    }
}
