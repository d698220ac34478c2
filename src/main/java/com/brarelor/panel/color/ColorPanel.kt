/*
 * Shows the color adjustment resource panel at the second level over ColorLayer data, backed by
 * ColorResourceViewModel. It reports the adjust panel exposure when created and reports the
 * confirm click before the base panel handles the bottom-right button.
 */
package com.brarelor.panel.color

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import ai.editor.stat.BrareLorStats
import app.render.layers.ColorLayer
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.ResourcePanel
import com.brarelor.panel.resource.ResourceViewModel

@SuppressLint("ViewConstructor")
class ColorPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : ResourcePanel<ColorLayer>(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    override fun getPanelLevel(): ToolPanelLevel =
        ToolPanelLevel.SECOND
    /**
     * Initialized before the init block below, since Kotlin runs initializers in source order, so
     * initViews sees it.
     */
    override val viewModel: ResourceViewModel<ColorLayer> = ColorResourceViewModel(routeParams)
    init {
        BrareLorStats.reportAdjustPanelExpose()
        initViews()
    }

    override fun onBottomRightClick(function: (() -> Unit)?) {
        BrareLorStats.reportClick("adjust_panel", "adjust_confirm_click")
        super.onBottomRightClick(function)
    }

}
