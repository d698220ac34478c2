/*
 * Handles a click on the forbid control. When the selection is valid, it logs a panel-specific
 * stat, restores the original state and clears the selected node; otherwise it does nothing.
 */
package com.brarelor.panel.resource

import android.view.View
import ai.editor.stat.BrareLorStats

class ForbidClickListener(private val panel: FlatResourcePanel<*>) : View.OnClickListener {

    override fun onClick(view: View) {
        val viewModel = panel.viewModel
        if (!viewModel.isSelectionValid()) return

        val panelName = panel.routeParams.panelConfig.panelKey
        // Only the one-tap beauty and filter panels log a stat, while other panels go straight to
        // restore and deselect.
        if (panelName == "beauty_oneclickeffect") {
            BrareLorStats.statExpose(
                "beautify_onetap_panel",
                "onetap_forbid_click"
            )
        } else if (panelName == "filter") {
            BrareLorStats.statExpose("filter_panel", "filter_forbid_click")
        }

        val currentViewModel = panel.viewModel
        if (currentViewModel.isSelectionValid()) {
            currentViewModel.restoreOrigin()
        }
        panel.viewModel.selectNode(null)
    }
}
