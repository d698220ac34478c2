/*
 * Configures a flat resource panel for beauty layers, wiring a render op, a secondary provider and
 * a primary resolver that all share the route's panel id. The primary resolver finds nodes by
 * calling back into this view model's getSpecialNodes through NodesLookup. Loaded resource data is
 * narrowed to its one-click effect group by ResourceDataMapper. isSelectionValid checks the
 * configured beauty ids against the current history layer.
 */
package beauty.panel

import app.functions.BooleanCallback
import com.brarelor.panel.BreadcrumbFormatter
import com.brarelor.panel.DraftResolver
import com.brarelor.panel.DraftResultProvider
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.beauty.BeautyRenderOp
import com.brarelor.panel.beauty.BeautyTabSelector
import com.brarelor.panel.resource.FlatResourceViewModel
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import app.render.layers.BeautyLayer
import node.NodeUIWrapper as NodeUiWrapper

class BeautyResourceViewModel(
    private val routeParams: ToolPanelNavigator.RouteParams,
) : FlatResourceViewModel<BeautyLayer>(routeParams) {

    private val renderOpInstance: IResourceRenderOp<BeautyLayer> =
        BeautyRenderOp(routeParams.panelConfig.panelId)

    override fun getRenderOp(): IResourceRenderOp<BeautyLayer> = renderOpInstance

    private val detailOp: DraftResultProvider<BeautyLayer> =
        BeautyTabSelector(routeParams.panelConfig.panelId)

    /**
     * NodesLookup keeps a reference to this view model, so node lookups go through getSpecialNodes
     * at the time the resolver runs.
     */
    private val nodePanel: DraftResolver<BeautyLayer> =
        PanelNodeNavigator(
            routeParams.panelConfig.panelId,
            TabLookup(),
            NodesLookup(this)
        )

    override fun getRequestFlow(): BooleanCallback<ResourceData, ResourceGroup> = ResourceDataMapper()

    override fun getPrimaryPanel(): DraftResolver<BeautyLayer>? = nodePanel

    override fun getSecondaryPanel(): DraftResultProvider<BeautyLayer>? = detailOp

    override fun buildTitle(nodeUIWrapper: NodeUiWrapper): String =
        BreadcrumbFormatter.buildTitle("美颜·一键美颜", nodeUIWrapper)

    /**
     * Returns false when there is no beauty entry for this panel, the current history has no
     * BeautyLayer, or no configured id contains a rendered renderId. For example, a configured id
     * "x_abc" matches a rendered renderId "abc".
     */
    override fun isSelectionValid(): Boolean {
        // A configured beauty id counts as selected when it contains the id of any rendered item
        val selectedId = AsEditorDataProvider.getInstance().resourceNames
            ?.get("beauty")
            ?.get(routeParams.panelConfig.panelId)
            ?.firstOrNull { id ->
                val layer = getHistory()?.current?.layerParams as? BeautyLayer
                layer?.renderData?.any { id.contains(it.renderId) } == true
            }
        return selectedId != null
    }

}
