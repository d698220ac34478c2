/*
 * A CommonToolPanel variant that hides the bottom bar's right container once the base layout
 * exists.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet
import kotlin.jvm.JvmOverloads

abstract class EditSubCommonToolPanel @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    override fun initViews() {
        super.initViews()
        // Runs after super.initViews, when the bar has been attached and its callback set.
        setBottomShellChecked(false)
    }
}
