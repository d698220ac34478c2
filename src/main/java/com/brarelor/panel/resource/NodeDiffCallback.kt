/*
 * Tells DiffUtil when node list entries are the same item: the wrapped node and the panel id must
 * both match, so a node reused across panels counts as distinct.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.DiffUtil
import node.NodeUIWrapper as NodeUiWrapper

class NodeDiffCallback : DiffUtil.ItemCallback<NodeUiWrapper>() {

    override fun areItemsTheSame(oldNode: NodeUiWrapper, newNode: NodeUiWrapper): Boolean {
        return oldNode.nodeWrapper == newNode.nodeWrapper &&
                oldNode.panelId == newNode.panelId
    }

    override fun areContentsTheSame(oldNode: NodeUiWrapper, newNode: NodeUiWrapper): Boolean {
        return oldNode == newNode
    }
}
