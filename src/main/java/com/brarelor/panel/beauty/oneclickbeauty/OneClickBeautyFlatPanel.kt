/*
 * Shows the one-click beauty resource panel as a second-level panel over BeautyLayer drafts,
 * backed by BeautyResourceViewModel. Creation reports an exposure event carrying the editor's
 * input tags, then builds the views. Both bottom buttons first report the selected node's name,
 * tab and 1-based position in its tab, then hand control to the base panel.
 */
package com.brarelor.panel.beauty.oneclickbeauty

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import ai.editor.stat.BrareLorStats
import app.render.layers.BeautyLayer
import beauty.panel.BeautyResourceViewModel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.FlatResourcePanel
import com.brarelor.panel.resource.FlatResourceViewModel
import com.google.gson.Gson

@SuppressLint("ViewConstructor")
class OneClickBeautyFlatPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : FlatResourcePanel<BeautyLayer>(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    override fun getPanelLevel(): ToolPanelLevel =
        ToolPanelLevel.SECOND
    /**
     * Declared above the init block, so it is assigned before initViews runs; Kotlin runs property
     * initializers and init blocks in source order.
     */
    override val viewModel: FlatResourceViewModel<BeautyLayer> = BeautyResourceViewModel(routeParams)

    init {
        // 一键美颜暴露
        val provider = editorContext.inputTags
        // The tags are serialized to one JSON string because the stats extras map only holds
        // strings.
        val tagJson = Gson().toJson(provider)
        val extra = HashMap<String,String>().apply {
            this["onetap_input_tags"] = tagJson
        }
        BrareLorStats.reportExpose("beautify_onetap_panel", "beautify_onetap_expose", extra)
        initViews()
    }

    override fun onBottomRightClick(function: (() -> Unit)?) {
        viewModel.getCurrentNodes().firstOrNull { it.isSelected }?.let { node ->
            val name = node.nodeWrapper.displayName
            val tabName = node.tabName
            val list = viewModel.findNodes(routeParams.panelConfig.panelId, node.nodeWrapper.tabId)
            // indexOf gives -1 for a node missing from the list, and a null list falls back to -1,
            // so both report sort 0; a node at index 2 reports 3.
            val rank = 1 + (list?.indexOf(node) ?: -1)
            val extra = HashMap<String, String>().apply {
                this["onetap_name"] = name
                this["tab_name"] = tabName
                this["sort"] = "$rank"
            }
            BrareLorStats.reportClick("beautify_onetap_panel", "onetap_confirm_click", extra)
        }
        super.onBottomRightClick(function)
    }

    override fun getOverrideFlag(hasSelected: Boolean): Boolean? {
        // True only when the current history record holds a BeautyLayer with non-empty render
        // data; hasSelected is ignored, and a missing record or another layer type gives false.
        return !(viewModel.history?.current?.layerParams as? BeautyLayer)?.renderData.isNullOrEmpty()
    }

    override fun onBottomLeftClick() {
        viewModel.getCurrentNodes().firstOrNull { it.isSelected }?.let { node ->
            val name = node.nodeWrapper.displayName
            val tabName = node.tabName
            val list = viewModel.findNodes(routeParams.panelConfig.panelId, node.nodeWrapper.tabId)
            val rank = 1 + (list?.indexOf(node) ?: -1)
            val extra = HashMap<String, String>().apply {
                this["onetap_name"] = name
                this["tab_name"] = tabName
                this["sort"] = "$rank"
            }
            BrareLorStats.reportClick("beautify_onetap_panel", "onetap_cross_click", extra)
        }
        super.onBottomLeftClick()
    }
}
