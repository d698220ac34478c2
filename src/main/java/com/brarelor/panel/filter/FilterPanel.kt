/*
 * Second-level filter panel on the old resource panel base, which supplies its behavior; this
 * class only fixes the level and builds the views during construction.
 */
package com.brarelor.panel.filter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.OldResourcePanel

/**
 * 过滤器
 */
@SuppressLint("ViewConstructor")
class FilterPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : OldResourcePanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    override fun getPanelLevel(): ToolPanelLevel =
        ToolPanelLevel.SECOND

    init {
        initViews()
    }
}
