/*
 * Supplies the color-adjustment resource panel with its pieces: one render op, a
 * ColorHistoryNavigator as the primary panel, no secondary panel, and a request callback that
 * takes the color group from loaded resource data. When a node is applied, its first intensity is
 * compared with the value already stored under the same render id in the current history layer,
 * and loading shows only when that value changes. Node keys are built from a fixed prefix, the
 * display name and each intensity.
 */
package com.brarelor.panel.color

import app.functions.BooleanCallback
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.brarelor.panel.DraftResolver
import com.brarelor.panel.DraftResultProvider
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.ResourceViewModel
import app.render.layers.ColorLayer
import node.NodeUIWrapper as NodeUiWrapper

/**
 * Color 资源面板 ViewModel
 *
 * 使用 resolver/provider 架构：
 * - 一级面板 = ColorHistoryNavigator
 * - 二级面板 = null（当前资源类型无二级面板）
 */
class ColorResourceViewModel(
    routeParms: ToolPanelNavigator.RouteParams
): ResourceViewModel<ColorLayer>(routeParms) {

    /**
     * Created once, so every getRenderOp call returns this same instance.
     */
    private val renderOpInstance: IResourceRenderOp<ColorLayer> = ColorRenderOp()

    override fun getRenderOp(): IResourceRenderOp<ColorLayer> = renderOpInstance

    // 一级面板：ColorHistoryNavigator
    private val primaryPanelInstance: DraftResolver<ColorLayer>? = ColorHistoryNavigator(
        panelId = routeParms.panelConfig.panelKey,
        tabFinder = { findFirstLevelTab(it)!! },
        nodesFinder = { panelId, tabId -> loadSecondLevelNodes(panelId, tabId) }
    )

    override fun getPrimaryPanel(): DraftResolver<ColorLayer>? = primaryPanelInstance

    // 二级面板：当前资源类型无二级面板
    override fun getSecondaryPanel(): DraftResultProvider<ColorLayer>? = null

    // 资源请求：取资源数据里的调色分组（滤镜/美颜面板各取自己的分组）
    override fun getRequestFlow(): BooleanCallback<ResourceData, ResourceGroup?> =
        object : BooleanCallback<ResourceData, ResourceGroup?> {
            override fun invoke(p: ResourceData): ResourceGroup? = p.colorTab
        }

    override fun applyNodeWrapper(nodeUIWrapper: NodeUiWrapper, showLoading: Boolean) {
        // The cast is nullable, so with no history or no current entry colorLayer is null and the
        // node counts as new.
        val colorLayer = history?.current?.layerParams as ColorLayer?
        val oldValue = colorLayer?.renderData?.find { nodeUIWrapper.nodeWrapper.id == it.renderId }
        val effectIntensity = nodeUIWrapper.nodeWrapper.intensityList?.firstOrNull()?.value
        // 强度未变化时不显示加载
        val notifyLoading = if (oldValue == null) {
            effectIntensity != 0f
        } else {
            oldValue.intensityValue != effectIntensity
        }
        // Loading shows only when the caller asks for it and the intensity actually changed.
        super.applyNodeWrapper(nodeUIWrapper, notifyLoading && showLoading)
    }

    override fun getNodeKey(nodeUIWrapper: NodeUiWrapper): String {
        // Each intensity is scaled by 100 and truncated by toInt, so 0.5 and 1.0 give
        // "调色·Warm·50·100" for the name "Warm"; a blank display name is filtered out rather than
        // leaving an empty segment.
        return buildList {
            add("调色")
            add(nodeUIWrapper.nodeWrapper.displayName)
            nodeUIWrapper.nodeWrapper.intensityList?.forEach { info ->
                add((info.value * 100).toInt().toString())
            }
        }
            .filter { it.isNotBlank() }
            .joinToString("·")
    }
}
