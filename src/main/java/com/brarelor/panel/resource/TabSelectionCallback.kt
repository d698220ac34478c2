package com.brarelor.panel.resource

import node.NodeUIWrapper

/**
 * Callback for handling tab selection in the resource panel.
 *
 * @param router The FilterResourceViewModel that resolves the selected tab
 */
class TabSelectionCallback(private val router: FilterResourceViewModel) :
    (String, String) -> List<NodeUIWrapper>? {
    
    /**
     * Delegates to the router: the nodes of [tabId] under the panel's first-level tab [panelId].
     */
    override fun invoke(panelId: String, tabId: String): List<NodeUIWrapper>? {
        return router.getSpecialNodes(panelId, tabId)
    }
}
