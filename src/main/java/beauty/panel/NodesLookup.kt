/*
 * Adapts the view model's getSpecialNodes into a function the node navigator uses to look up nodes
 * by panel and tab.
 */
package beauty.panel

import node.NodeUIWrapper as NodeUiWrapper

class NodesLookup(
    private val osc: BeautyResourceViewModel,
) : (String, String) -> List<NodeUiWrapper>? {
    override fun invoke(
        panelId: String,
        tabId: String,
    ): List<NodeUiWrapper>? {
        return osc.getSpecialNodes(panelId, tabId)
    }
}
