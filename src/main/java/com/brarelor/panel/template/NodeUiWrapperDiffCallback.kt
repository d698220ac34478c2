/*
 * Tells DiffUtil that two node entries are the same item when both the wrapped node and the panel
 * id match, and that they are unchanged only when the whole wrappers are equal.
 */
package com.brarelor.panel.template

import androidx.recyclerview.widget.DiffUtil
import node.NodeUIWrapper as NodeUiWrapper

class NodeUiWrapperDiffCallback : DiffUtil.ItemCallback<NodeUiWrapper>() {
    override fun areItemsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
        return oldItem.nodeWrapper == newItem.nodeWrapper && oldItem.panelId == newItem.panelId
    }

    override fun areContentsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
        return oldItem == newItem
    }
}
