/*
 * Builds a toolbox tip as a full-width frame whose 42 dp strip sits 47 dp in from the sides and
 * bottom. The strip holds a rounded row with an optional icon followed by one line of text. After
 * building the row, init dispatches WINDOW_UPDATE with a callback. Whenever that callback gets a
 * window, positionArrowForWindow checks the window's kind and toolbar type, then adds an arrow
 * under the row above the toolbox button. The arrow is placed BELOW the row's id, so the row must
 * already be inside the container when the arrow is added.
 */
package com.alrivik.feature.webwindow.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.addressbar.AddressBar
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import message.EventDispatcher
import message.MessageIds

@SuppressLint("ViewConstructor")
class SmartBlockToolboxTip(context: Context, tip: String, iconName: String? = "") :
    FrameLayout(context) {
    /**
     * 12 dp: outer text padding, icon left margin, text size, upper auto-size bound and arrow
     * width.
     */
    private val padding: Int
    /**
     * 47 dp margin on the left, right and bottom of the strip; the arrow offset math also
     * subtracts it.
     */
    private val sideMargin: Int
    private val iconSize: Int
    private val height: Int
    /**
     * 6 dp: arrow height, half the arrow width, and the gap between icon and text when an icon is
     * shown.
     */
    private val arrowSize: Int
    private var container: RelativeLayout? = null
    private var iconView: ImageView? = null
    val tip: String

    var iconName: String?
    private var textView: AppCompatTextView? = null

    init {
        padding = DimenUtil.dpToPx(12.0f)
        sideMargin = DimenUtil.dpToPx(47.0f)
        iconSize = DimenUtil.dpToPx(24.0f)
        height = DimenUtil.dpToPx(42.0f)
        arrowSize = DimenUtil.dpToPx(6.0f)
        this.tip = tip
        this.iconName = iconName
        container = RelativeLayout(getContext())
        container!!.setId(generateViewId())
        val layoutParams: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            height
        )
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.rightMargin = sideMargin
        // Copies the right margin so that both sides are 47 dp.
        layoutParams.leftMargin = layoutParams.rightMargin
        layoutParams.bottomMargin = sideMargin
        // Visible with the tip; callers show or hide the tip view itself.
        container!!.visibility = VISIBLE
        addView(container, layoutParams)
        val horizontalLayout = LinearLayout(getContext())
        horizontalLayout.orientation = LinearLayout.HORIZONTAL
        horizontalLayout.setId(generateViewId())
        horizontalLayout.setGravity(Gravity.CENTER_VERTICAL)
        // Without an icon the text gets the full 12 dp on its left; with an icon this drops to 6
        // dp so the text sits close to the icon.
        var textPadding = padding
        // A null or empty name, including the default "", builds no icon and leaves iconView null.
        if (iconName != null && iconName.length > 0) {
            iconView = ImageView(getContext())
            iconView!!.setImageDrawable(ResourceUtil.getDrawable(iconName))
            // The icon is 24 dp square and is inset 12 dp from the row's left edge.
            val iconLayoutParams = RelativeLayout.LayoutParams(iconSize, iconSize)
            iconLayoutParams.leftMargin = padding
            horizontalLayout.addView(iconView, iconLayoutParams)
            textPadding = arrowSize
        }
        textView = AppCompatTextView(getContext())
        val params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        textView!!.setPadding(textPadding, 0, padding, 0)
        textView!!.setText(tip)
        textView!!.setMaxLines(1)
        textView!!.setTextColor(ResourceUtil.getColor("popups_view_title_ffffff"))
        // The text starts at 12 dp in pixels, and auto-size may shrink it to 8 dp in 1 px steps.
        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding.toFloat())
        if (textView != null) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView!!, DimenUtil.dpToPx(8.0f), padding, 1, TypedValue.COMPLEX_UNIT_PX
            )
        }
        // Added after the icon, so in the horizontal row the text always appears to the icon's
        // right.
        horizontalLayout.addView(textView, params)
        val horizontalLayoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(36.0f)
        )
        // The rounded row hugs the strip's right edge, so the arrow's right margin is measured
        // from that same edge.
        horizontalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        val corner = DimenUtil.dpToPx(10.0f)
        horizontalLayout.background = ResourceUtil.getRoundRectDrawable(
            corner,
            corner,
            corner,
            corner,
            ResourceUtil.getColor("popups_view_bg_FF0D53FF")
        )
        if (container != null) {
            container!!.addView(horizontalLayout, horizontalLayoutParams)
        }
        // The callback receives the current window so the arrow can point at its toolbox button
        EventDispatcher.getInstance().dispatch(
            MessageIds.WINDOW_UPDATE,
            0,
            0,
            ValueCallback<AbsWindow> { input -> positionArrowForWindow(this, horizontalLayout, input) })
    }

    /**
     * Adds one arrow view each time it is called; repeated calls that pass the checks stack more
     * arrows. A missing toolbar or row means nothing is added.
     */
    private fun addArrowAboveToolbox(toolbar: SmartToolboxToolbar?, toolboxToolbar: LinearLayout?) {
        if (toolbar == null || toolboxToolbar == null) {
            return
        }
        // Throws if the toolbar has no toolbox button. The button's left is treated as a screen x
        // coordinate.
        val buttonCenterX: Int = toolbar.toolboxBtn!!.left + toolbar.toolboxBtn!!.width / 2
        val words = ScreenMetrics.instance.screenWidth
        // Example at density 3: screen 1080, button left 700 and width 120 give center 760, so
        // 1080 - 760 - 141 - 18 = 161. The arrow's right edge then lands at 778 and, being 36 px
        // wide, its center is at 760.
        val arrowMarginRight = words - buttonCenterX - sideMargin - arrowSize
        val arrow = ImageView(getContext())
        val arrowLayoutParams = RelativeLayout.LayoutParams(
            padding, arrowSize
        )

        arrowLayoutParams.addRule(RelativeLayout.BELOW, toolboxToolbar.id)
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        arrowLayoutParams.rightMargin = arrowMarginRight
        // Pulls the arrow up 1 dp so that it overlaps the row's lower edge.
        arrowLayoutParams.topMargin = -DimenUtil.dpToPx(1.0f)
        arrow.setImageDrawable(ResourceUtil.getDrawable("popups_arrow.png"))
        // Tints the arrow with the same color as the row background so the two read as one shape.
        arrow.setColorFilter(ResourceUtil.getColor("popups_view_bg_FF0D53FF"))
        if (container != null) {
            container!!.addView(arrow, arrowLayoutParams)
        }
    }

    companion object {
        @JvmStatic
        fun positionArrowForWindow(tip: SmartBlockToolboxTip, layout: LinearLayout?, window: AbsWindow?) {
            if (window is WebWindow) {
                val addressBar: AddressBar? = window.getAddressBar()
                if (addressBar != null) {
                    if (addressBar.getToolbarType() == 3 || addressBar.getToolbarType() == 5) {
                        val toolbar: AddressBarToolbar? = addressBar.getAddressToolbar()
                        if (toolbar != null) {
                            // Casts to SmartToolboxToolbar on the assumption that toolbar types 3
                            // and 5 always carry one; any other toolbar class makes the cast
                            // throw.
                            tip.addArrowAboveToolbox(toolbar as SmartToolboxToolbar?, layout)
                        }
                    }
                }
            } else if (window is BaseSearchWebWindow) {
                val addressBar = window.getAddressBar()
                if (addressBar != null) {
                    if (addressBar.getToolbarType() == 3 || addressBar.getToolbarType() == 5) {
                        val toolbar: AddressBarToolbar? = addressBar.getAddressToolbar()
                        if (toolbar != null) {
                            tip.addArrowAboveToolbox(toolbar as SmartToolboxToolbar?, layout)
                        }
                    }
                }
            }
        }
    }
}
