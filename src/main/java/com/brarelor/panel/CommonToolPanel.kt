/*
 * Adds a content layout and a bottom check bar inside AbsToolPanel's content container, both
 * aligned to the bottom. The content layout is lifted by a bottom margin so it sits above the bar.
 * The bar's left and right clicks route to onBottomLeftClick and onBottomRightClick, which by
 * default navigate back with false. A subclass can place a view in the bar's center by overriding
 * getBottomLayoutCenterContainerChild, which initViews calls once.
 */
package com.brarelor.panel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter

abstract class CommonToolPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : AbsToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    companion object { const val DEFAULT_VALUE2 = 0 }
    val contentLayout by lazy { FrameLayout(context) }
    protected val bottomShellLayout by lazy { ToolPanelCheckView(context) }

    open fun getBottomLayoutCenterContainerChild(): View? {
        return null
    }

    override fun initViews() {
        // Must run first, because contentContainer is only attached to the panel inside the base
        // initViews.
        super.initViews()
        val offsets = PxConverter.toPixels(54)
        val contentParam =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
                // The margin is 54 converted through PxConverter, which keeps contentLayout clear
                // of the bar added next at the same bottom edge.
                bottomMargin = offsets
            }
        contentContainer.addView(contentLayout, contentParam)

        bottomShellLayout.setCallback(object : ToolPanelCheckView.Callback2 {
            override fun onLeftClicked() {
                onBottomLeftClick()
            }

            override fun onRightClicked() {
                onBottomRightClick()
            }
        })
        val bottomShellLayoutParam =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
        contentContainer.addView(bottomShellLayout, bottomShellLayoutParam)
        // The default returns null, so nothing is added to the center.
        getBottomLayoutCenterContainerChild()?.let {
            bottomShellLayout.addViewToCenterContainer(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    override fun refreshTheme() {
        super.refreshTheme()
        val background = ResourceUtil.getColor("ai_editor_white")
        contentLayout.setBackgroundColor(background)
        bottomShellLayout.setBackgroundColor(background)
        bottomShellLayout.applyTheme()
    }

    /**
     * Toggles only the visibility of the bar's right container. The lazy property is never null,
     * so the safe call always runs.
     */
    open fun setBottomShellChecked(isChecked: Boolean) {
        bottomShellLayout?.apply {
            this.setRightContainerVisible(isChecked)
        }
    }

    /**
     * onAnimEnd is invoked immediately after navigateBack returns; it does not wait for any
     * animation.
     */
    open fun onBottomRightClick(onAnimEnd: (() -> Unit)? = null) {
        toolPanelNavigator.navigateBack(false)
        onAnimEnd?.let { it() }
    }

    open fun onBottomLeftClick() {
        toolPanelNavigator.navigateBack(false)
    }
}
