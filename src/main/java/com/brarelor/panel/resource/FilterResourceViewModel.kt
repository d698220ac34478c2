/*
 * Adapts the flat resource view model to the filter panel by fixing its title prefix, render op
 * and draft resolvers. The primary panel is a node locator keyed by the panel key. No secondary
 * panel is offered, and selection validity comes from the undo history.
 */
package com.brarelor.panel.resource

import app.functions.BooleanCallback
import app.render.layers.FilterLayer
import com.brarelor.panel.BreadcrumbFormatter
import com.brarelor.panel.DraftResolver
import com.brarelor.panel.DraftResultProvider
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.UndoableDraftPanel
import com.brarelor.panel.filter.FilterNodeLocator
import com.brarelor.panel.filter.FilterRenderOp
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import node.NodeUIWrapper as NodeUiWrapper

/**
 * 滤镜面板的 ViewModel
 */
class FilterResourceViewModel(
    routeParams: ToolPanelNavigator.RouteParams
) : FlatResourceViewModel<FilterLayer>(routeParams) {

    /**
     * One render op is created per view model, and every getRenderOp call returns that same
     * instance.
     */
    private val renderOpInstance: IResourceRenderOp<FilterLayer> = FilterRenderOp()

    /**
     * Built during construction, so the tab selection callback receives this view model before the
     * constructor finishes.
     */
    private val filterController: DraftResolver<FilterLayer>? =
        FilterNodeLocator(routeParams.panelConfig.panelKey, NullStringMapper(), TabSelectionCallback(this))

    override fun buildTitle(node: NodeUiWrapper): String {
        return BreadcrumbFormatter.buildTitle("滤镜", node)
    }

    override fun isSelectionValid(): Boolean {
        // The selection is valid only when the history, its current entry and the layer's render
        // data all exist; undo or redo availability then decides. A non-null layer of another type
        // makes this cast throw.
        val layer = getHistory()?.current?.layerParams as FilterLayer?
        layer?.renderData ?: return false
        return UndoableDraftPanel.UndoableDraftHelpers.canUndoOrRedo(this)
    }

    override fun getRequestFlow(): BooleanCallback<ResourceData, ResourceGroup?> {
        return ResourceDataMapper()
    }

    override fun getPrimaryPanel(): DraftResolver<FilterLayer>? {
        return this.filterController
    }

    override fun getSecondaryPanel(): DraftResultProvider<FilterLayer>? {
        return null
    }

    override fun getRenderOp(): IResourceRenderOp<FilterLayer> {
        return renderOpInstance
    }
}
