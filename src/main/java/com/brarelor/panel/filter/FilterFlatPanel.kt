/*
 * Second-level flat panel for picking a filter, backed by a FilterResourceViewModel built from the
 * route params. It reports an exposure stat when created and then builds its views. Each bottom
 * button reports the selected node before the base panel handles the click. The override flag
 * follows whether the current history layer carries filter render data.
 */
package com.brarelor.panel.filter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.FilterResourceViewModel
import com.brarelor.panel.resource.FlatResourcePanel
import com.brarelor.panel.resource.FlatResourceViewModel
import com.google.gson.Gson
import app.render.layers.FilterLayer
import ai.editor.stat.BrareLorStats

/**
 * 过滤器 - 平铺
 */
@SuppressLint("ViewConstructor")
class FilterFlatPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : FlatResourcePanel<FilterLayer>(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    /**
     * Declared above the init block, so it is already set when initViews runs, because Kotlin runs
     * initializers and init blocks in source order.
     */
    override val viewModel: FlatResourceViewModel<FilterLayer> = FilterResourceViewModel(routeParams)

    override fun getPanelLevel(): ToolPanelLevel =
        ToolPanelLevel.SECOND

    init {
        BrareLorStats.instance.reportFilterPanelExpose(Gson().toJson(editorContext.statParams()))
        initViews()
    }

    override fun onBottomRightClick(action: (() -> Unit)?) {
        // Only the first selected node is reported; with no selection nothing is sent, but the
        // base click still runs.
        val node = viewModel.getCurrentNodes().find { it.isSelected }
        node?.let {
            // sort is the node's 1-based index in its tab's list from the main history, so index 2
            // gives "3"; a missing list or an absent node both give "0".
            BrareLorStats.instance.statExpose(
                "filter_panel",
                "filter_confirm_click",
                hashMapOf(
                    "filter_name" to it.nodeWrapper.displayName,
                    "tab_name" to it.tabName,
                    "sort" to ((viewModel.findNodes(
                        routeParams.panelConfig.mainHistory,
                        it.nodeWrapper.tabId
                    )?.indexOf(it) ?: -1) + 1).toString()
                )
            )
        }
        super.onBottomRightClick(action)
    }

    override fun getOverrideFlag(backText: Boolean): Boolean? {
        // backText is ignored; the result is false when there is no current record or it has no
        // render data.
        return (viewModel.getHistory()?.current?.layerParams as FilterLayer?)?.renderData != null
    }

    override fun onBottomLeftClick() {
        // Same report as the confirm button, under the cross-click event name.
        val node = viewModel.getCurrentNodes().find { it.isSelected }
        node?.let {
            BrareLorStats.instance.statExpose(
                "filter_panel",
                "filter_cross_click",
                hashMapOf(
                    "filter_name" to it.nodeWrapper.displayName,
                    "tab_name" to it.tabName,
                    "sort" to ((viewModel.findNodes(
                        routeParams.panelConfig.mainHistory,
                        it.nodeWrapper.tabId
                    )?.indexOf(it) ?: -1) + 1).toString()
                )
            )
        }
        super.onBottomLeftClick()
    }
}
