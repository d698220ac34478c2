/*
 * Handles a first-level tab click by logging a category-click stat for the one-tap beauty or
 * filter panel, then selecting the tab on the panel; other panels only select.
 */
package com.brarelor.panel.resource

import ai.editor.stat.BrareLorStats
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import node.UiTabWrapper
import ui.secondlevel.tab.SecondLevelTabViewHolder

class TabClickListener(
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val panel: FlatResourcePanel<DraftLayer.DraftLayerItem>
) : SecondLevelTabViewHolder.TabClickCallback {

    override fun onTabClick(tab: UiTabWrapper) {
        val panelName = routeParams.panelConfig.panelKey
        // The one-tap stat carries the tab title under its own key, while the filter panel uses a
        // dedicated report call.
        if (panelName == "beauty_oneclickeffect") {
            val titleName = tab.uiTab.title
            BrareLorStats.statExpose(
                "beautify_onetap_panel",
                "onetap_category_click",
                hashMapOf("onetap_tab_name" to titleName)
            )
        } else if (panelName == "filter") {
            BrareLorStats.reportFilterCategoryClick(tab.uiTab.title)
        }

        panel.selectFirstLevelUiTab(tab, true)
    }
}
