package com.brarelor.panel.resource

/**
 * Callback for handling tab selection in the resource panel.
 *
 * @param router The FilterResourceViewModel that resolves the selected tab
 */
class TabSelectionCallback(private val router: FilterResourceViewModel) :
    (String, String) -> Any? {
    
    /**
     * Delegates to the router; the result type is whatever resolveTab returns.
     */
    override fun invoke(panelId: String, tabId: String): Any? {
        return router.resolveTab(panelId, tabId)
    }
}
