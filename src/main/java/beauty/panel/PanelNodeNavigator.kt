/*
 * Resolves which beauty node the panel shows as selected, using the current history layer.
 * buildPrimary takes the last rendered item and looks up nodes for its tab through nodesFinder. It
 * passes the matched node's wrapper to the layer's syncNodeProperties and returns the node with no
 * tab. Any missing step yields a pair of nulls, and buildSecondary always yields nulls.
 */
package beauty.panel

import com.brarelor.panel.DraftResolver
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import app.render.layers.BeautyLayer
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

class PanelNodeNavigator(
    private val panelId: String,
    private val tabFinder: (String) -> UiTabWrapper?,
    private val nodesFinder: (String, String) -> List<NodeUiWrapper>?,
) : DraftResolver<BeautyLayer> {

    override fun buildPrimary(
        history: HistoryProvider<HistoryLayerRecord>,
        record: HistoryLayerRecord?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        val layer = history.current?.layerParams as? BeautyLayer ?: return null to null
        // Only the last rendered item is considered; an empty or null render list selects nothing.
        val rendered = layer.renderData?.lastOrNull() ?: return null to null
        // The last rendered item selects the node whose tab id and node id both match it
        val matched = nodesFinder(panelId, rendered.tabId)
            ?.find { rendered.tabId == it.nodeWrapper.tabId && rendered.renderId == it.nodeWrapper.key }
            ?: return null to null
        layer.syncNodeProperties(matched.nodeWrapper)
        return null to matched
    }

    override fun buildSecondary(
        history: HistoryProvider<HistoryLayerRecord>,
        record: HistoryLayerRecord?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> = null to null
}
