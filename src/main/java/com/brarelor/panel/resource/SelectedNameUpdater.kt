/*
 * Listener that ignores its key and value and rewrites the title bar with the mosaic prefix plus
 * the first selected node's name. It leaves the title unchanged when items are missing or none is
 * selected.
 */
package com.brarelor.panel.resource

import com.brarelor.panel.TitleBarController

class SelectedNameUpdater(
    private val panel: OldResourcePanel
) : (String, Any?) -> Unit {

    override fun invoke(key: String, value: Any?) {
        val items = panel.viewModel.nodeItems().value ?: return
        val selectedItem = items.firstOrNull { it.isSelected() } ?: return

        val selectedName = selectedItem.nodeWrapper.name
        (panel.viewModel.titleBar() as TitleBarController)
            .setText("马赛克·${selectedName}")
    }
}
