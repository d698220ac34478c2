/*
 * Backs one beauty sub-panel that is keyed by the route's panel id, and builds its render op, a
 * BeautyTabSelector as the secondary panel and a BeautyHistoryStrategy as the primary panel, all
 * from that same id. Resource requests narrow ResourceData to its beautyTab group. Node keys
 * become breadcrumb titles chosen by panel id. Selection is kept only when the current history
 * record's BeautyLayer already renders one of the effect ids listed for this panel under the
 * "beauty" resource names.
 */
package com.brarelor.panel.beauty

import com.brarelor.panel.DraftResolver as AiModelSupport
import com.brarelor.panel.BreadcrumbFormatter
import com.brarelor.panel.DraftResultProvider
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.ToolPanelNavigator.RouteParams
import com.brarelor.panel.resource.ResourceViewModel
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import app.functions.BooleanCallback
import app.render.layers.BeautyLayer
import node.NodeUIWrapper as NodeUiWrapper

class BeautyPanelViewModel(routeParams: RouteParams) : ResourceViewModel<BeautyLayer>(routeParams) {
    private val renderOp = BeautyRenderOp(routeParams.panelConfig.getPanelId())
    private var selectionProvider: DraftResultProvider<BeautyLayer>? =
        BeautyTabSelector(routeParams.panelConfig.getPanelId())
    /**
     * The two lambdas hand the strategy this view model's own findFirstLevelTab and
     * loadSecondLevelNodes, so it resolves tabs and nodes through them.
     */
    private val dataSource: AiModelSupport<BeautyLayer>? = BeautyHistoryStrategy(
        routeParams.panelConfig.getPanelId(),
        {
            findFirstLevelTab(it)
        },
        { panelId, tabId ->
            loadSecondLevelNodes(panelId, tabId)
        }
    )

    override fun getNodeKey(nodeUIWrapper: NodeUiWrapper): String {
        // Any id not listed, including beauty_oneclickeffect, gets an empty prefix. The last
        // argument is false only for beauty_smooth: beauty_whiten shares its prefix with
        // beauty_smooth but passes true.
        return BreadcrumbFormatter.buildTitle(
            when(routeParams.panelConfig.getPanelId()) {
                "beauty_makeup" -> "美颜·美妆"
                "beauty_smooth", "beauty_whiten" -> "美颜"
                "beauty_reshape" -> "美颜·面部重塑"
                else -> ""
            }, nodeUIWrapper, routeParams.panelConfig.getPanelId() != "beauty_smooth")
    }

    override fun getRenderOp(): IResourceRenderOp<BeautyLayer> = renderOp

    // 资源请求：取资源数据里的美颜分组 (GUESS: as the colour panel takes colorTab)
    override fun getRequestFlow(): BooleanCallback<ResourceData, ResourceGroup?> =
        object : BooleanCallback<ResourceData, ResourceGroup?> {
            override fun invoke(p: ResourceData): ResourceGroup? = p.beautyTab
        }

    /**
     * Each effect id is matched by substring, so effect id "smooth_v2" keeps the selection if any
     * render item has renderId "smooth". The result is false when the names, this panel's entry,
     * the current record or a BeautyLayer is missing.
     */
    override fun shouldKeepSelection(): Boolean {
        val panelIds = AsEditorDataProvider.getInstance().resourceNames?.get("beauty")
        panelIds?.get(routeParams.panelConfig.getPanelId())?.let {
            getHistory()?.current?.let { record ->
                val layer = record.layerParams as? BeautyLayer
                it.forEach { effectId ->
                    if (layer?.renderData?.find { renderedItem -> effectId.contains(renderedItem.renderId) }!=null) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun getSecondaryPanel(): DraftResultProvider<BeautyLayer>? = selectionProvider

    override fun getPrimaryPanel(): AiModelSupport<BeautyLayer>? = dataSource

    /**
     * Restore is enabled only for the beauty_oneclickeffect panel.
     */
    override fun isRestoreEnabled() = routeParams.panelConfig.getPanelId()=="beauty_oneclickeffect"
}
