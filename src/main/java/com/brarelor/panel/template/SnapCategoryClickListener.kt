/*
 * Handles a snap category click. A blank key is ignored; otherwise the node is marked selected in
 * the view model, and a click stat is sent with the snap tab name, or empty text when there is
 * none.
 */
package com.brarelor.panel.template

import node.NodeUIWrapper as NodeUiWrapper
import app.panel.nodes.NodeViewHolder as SaveListener
import ai.editor.stat.BrareLorStats

class SnapCategoryClickListener(private val panel: AbsFlatTemplatePanel):SaveListener.NodeCallback {
    override fun onNodeClick(nodeUIWrapper: NodeUiWrapper) {
        if (nodeUIWrapper.nodeWrapper.key.isBlank()){
            return
        }
        panel.viewModel.markNodeSelected(nodeUIWrapper, true)
        // runCatching keeps a failure in the stats call from breaking the click.
        runCatching {
            val snapTabName = (panel.viewModel.getSnapTabName(nodeUIWrapper.nodeWrapper.tabId)?: "")
            BrareLorStats.statExpose("snap_panel", "snap_category_click", hashMapOf("snap_tab_name" to snapTabName))
        }
    }

}
