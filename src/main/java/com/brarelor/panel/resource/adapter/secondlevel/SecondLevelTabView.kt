/*
 * Builds a second-level tab cell that holds a title and an icon at the same position with the same
 * margins, and shows only one of them at a time. setData stores the tab, sets the title, and then
 * applies selection. The setSelected override recolors the title and picks which child is visible
 * by checking the stored tab's id. Until setData runs, no tab is stored, so the title is shown.
 * The expand and reset methods change only the title's horizontal margins, and callers use them to
 * widen the edge tabs.
 */
package com.brarelor.panel.resource.adapter.secondlevel

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alrivik.ui.resource.ResourceUtil
import node.UiTabWrapper
import ui.secondlevel.tab.BlackColorGetter
import ui.secondlevel.tab.Black50ColorGetter
import ui.secondlevel.tab.SpacingProvider4
import ui.secondlevel.tab.SpacingProvider16
import ui.secondlevel.tab.SpacingProvider8
import ui.secondlevel.tab.SpacingProvider16Alt
import ui.secondlevel.tab.ImageViewFactory
import ui.secondlevel.tab.TextViewFactory
import ui.secondlevel.tab.SpacingProvider5

class SecondLevelTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    companion object {
        /**
         * The companion lazies are shared by all instances and each is computed once on first use.
         */
        private val verticalMargin by lazy(SpacingProvider5())
        private val bottomMargin by lazy(SpacingProvider4())
        private val horizontalMargin by lazy(SpacingProvider8())
        private val extraMargin by lazy(SpacingProvider16())
        private val iconSize by lazy(SpacingProvider16Alt())
    }

    private val titleTV by lazy(TextViewFactory(context))
    private val originIV by lazy(ImageViewFactory(context))
    private val backColor by lazy(BlackColorGetter())
    private val back50Color by lazy(Black50ColorGetter())
    /**
     * This is null until setData runs, and isOrigin reads it each time selection is applied.
     */
    private var tabWrapper: UiTabWrapper? = null

    init {
        //文字
        titleTV.textSize = 12f
        val textLP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        textLP.leftMargin = horizontalMargin
        textLP.topMargin = verticalMargin
        textLP.rightMargin = horizontalMargin
        textLP.bottomMargin = bottomMargin
        addView(titleTV, textLP)
        //Icon
        val iconLP = LayoutParams(
            iconSize,
            iconSize,
        )
        iconLP.leftMargin = horizontalMargin
        iconLP.topMargin = verticalMargin
        iconLP.rightMargin = horizontalMargin
        iconLP.bottomMargin = bottomMargin
        addView(originIV, iconLP)
        // At this point tabWrapper is still null, so the override shows the title and hides the
        // icon.
        isSelected = false
    }

    private fun isOrigin(): Boolean {
        // If the wrapper is null, the safe calls give null, which never equals the id, so the
        // result is false.
        return tabWrapper?.uiTab?.id == "custom_tab_id_origin"
    }

    private fun setTitle(title: String?) {
        titleTV.text = title
    }

    /**
     * This changes the existing LayoutParams in place and does not request a layout, so the new
     * margin appears on the next layout pass.
     */
    fun expandTitleLeftMargin() {
        (titleTV.layoutParams as LayoutParams).leftMargin =
            horizontalMargin + extraMargin
    }

    fun expandTitleRightMargin() {
        (titleTV.layoutParams as LayoutParams).rightMargin =
            horizontalMargin + extraMargin
    }

    /**
     * This restores the margin set in init, which undoes expandTitleLeftMargin.
     */
    fun resetTitleLeftMargin() {
        (titleTV.layoutParams as LayoutParams).leftMargin =
            horizontalMargin
    }

    fun resetTitleRightMargin() {
        (titleTV.layoutParams as LayoutParams).rightMargin =
            horizontalMargin
    }

    fun setData(uiTabWrapper: UiTabWrapper) {
        this.tabWrapper = uiTabWrapper
        setTitle(uiTabWrapper.uiTab.title)
        // This must come after tabWrapper is assigned, because setSelected calls isOrigin and
        // would otherwise choose visibility from the previous tab.
        isSelected = uiTabWrapper.isSelected
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            titleTV.setTextColor(backColor)
            titleTV.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            titleTV.setTextColor(back50Color)
            titleTV.setTypeface(Typeface.DEFAULT)
        }
        // The drawable is loaded and tinted with backColor on every call in both states, so the
        // icon's look does not depend on selection.
        originIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_off_icon.png"))
        originIV.setColorFilter(backColor, PorterDuff.Mode.SRC_IN)
        if (isOrigin()) {
            titleTV.setVisibility(GONE)
            originIV.setVisibility(VISIBLE)
        } else {
            titleTV.setVisibility(VISIBLE)
            originIV.setVisibility(GONE)
        }
    }
}
