/*
 * A CommonToolPanel variant that sets newBackStyle on the bottom bar before the base layout is
 * built, and confirms by calling navigateBack with an extra true argument. onEditReady is an empty
 * hook.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet
import kotlin.jvm.JvmOverloads

abstract class EditCommonToolPanel @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    open fun onEditReady() {

    }

    override fun onBottomRightClick(onAnimEnd: (() -> Unit)?) {
        toolPanelNavigator.navigateBack(false, true)
        onAnimEnd?.let { it() }
    }

    override fun initViews() {
        // Set before super.initViews, so the flag is already in place when the bar is configured
        // and added.
        bottomShellLayout.newBackStyle = true
        super.initViews()
    }
}
