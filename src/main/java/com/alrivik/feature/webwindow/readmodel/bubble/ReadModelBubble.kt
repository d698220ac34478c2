/*
 * Builds a read-mode tip bubble as a full-width frame whose 42 dp strip sits 66 dp above the
 * frame's bottom edge. The strip holds a rounded text label aligned right, with a small arrow
 * image under it. The strip starts hidden, and nothing shows until showInWindow attaches the
 * bubble to a read-model web window. showInWindow then makes the strip visible and starts an
 * animation. startEnterAnimation runs the same animation with the 0 and 1 arguments swapped and
 * hands the runnable to BubbleDismissListener.
 */
package com.alrivik.feature.webwindow.readmodel.bubble

import reader.display.ReaderWebViewHelper as ReadModelChecker
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import app.context2.ScreenInfo
import com.alrivik.feature.webwindow.view.AnimationHelper
import app.sysinfo.DimenUtil
import app.readmodel.BubbleDismissListener
import app.readmodel.RunnableDismissListener

class ReadModelBubble(context: Context, tip: String) : FrameLayout(
    context
) {
    /**
     * Corner radius for all four corners of the label background, 8 dp in pixels.
     */
    private var cornerRadius: Int
    /**
     * Horizontal label padding, 12 dp; the same value is also used as the label's text size and as
     * the top of its auto-size range.
     */
    private var textPadding: Int
    private var sidePadding: Int
    /**
     * Gap between the strip and the bottom of the bubble frame, 66 dp.
     */
    private var bottomOffset: Int
    private var container: RelativeLayout? = null
    private var titleView: AppCompatTextView? = null
    /**
     * Horizontal anchor handed to every animation call; it is fixed once in init from the display
     * width.
     */
    private var anchorX: Int

    val tip: String

    init {
        cornerRadius = DimenUtil.dpToPx(8.0f)
        textPadding = DimenUtil.dpToPx(12.0f)
        sidePadding = DimenUtil.dpToPx(10.0f)
        bottomOffset = DimenUtil.dpToPx(66.0f)
        this.tip = tip
        container = RelativeLayout(getContext())
        container!!.setId(generateViewId())
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(42.0f)
        )
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.leftMargin = sidePadding
        layoutParams.rightMargin = sidePadding
        layoutParams.bottomMargin = bottomOffset
        // Kept GONE until showInWindow makes it visible, so a bubble that is created but never
        // shown draws nothing.
        container!!.visibility = GONE
        addView(container, layoutParams)
        titleView = AppCompatTextView(getContext())
        titleView!!.setId(generateViewId())
        val params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36.0f)
        )
        // The label hugs the strip's right edge, and the arrow below it is also placed relative to
        // the right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        titleView!!.setGravity(Gravity.CENTER_VERTICAL)
        titleView!!.setPadding(textPadding, 0, textPadding, 0)
        titleView!!.setText(tip)
        titleView!!.setMaxLines(1)
        titleView!!.setTextColor(ResourceUtil.getColor("popups_view_title_ffffff", 1.0f))
        // The text starts at 12 dp in pixels, and auto-size may shrink it to 8 dp in 1 px steps so
        // the single line fits.
        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPadding.toFloat())
        titleView!!.setBackground(
            ResourceUtil.getRoundRectDrawable(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                ResourceUtil.getColor("popups_view_bg_FF0D53FF", 1.0f)
            )
        )
        if (titleView != null) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                titleView!!, DimenUtil.dpToPx(8.0f), textPadding, 1, TypedValue.COMPLEX_UNIT_PX
            )
        }
        container!!.addView(titleView, params)
        // Example: a 1080 px wide display at density 3 gives 1080 - 282 = 798; anchorX becomes 798
        // - 30 = 768.
        val words = ScreenInfo.displayMetrics.widthPixels - DimenUtil.dpToPx(94.0f)
        // With the same 1080 px screen width, 1080 - 798 - 30 - 18 = 234 px, the arrow's distance
        // from the strip's right edge.
        val arrowMarginRight = ScreenMetrics.instance.screenWidth - words - sidePadding - DimenUtil.dpToPx(6.0f)
        val arrow = ImageView(getContext())
        anchorX = words - sidePadding
        val arrowLayoutParams = RelativeLayout.LayoutParams(
            DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(6.0f)
        )

        arrowLayoutParams.addRule(RelativeLayout.BELOW, titleView!!.getId())
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        arrowLayoutParams.rightMargin = arrowMarginRight
        // The negative top margin pulls the arrow up 1 dp so that it overlaps the label's lower
        // edge and no gap shows.
        arrowLayoutParams.topMargin = -DimenUtil.dpToPx(1.0f)
        arrow.setImageDrawable(ResourceUtil.getDrawable("popups_arrow.png"))
        container!!.addView(arrow, arrowLayoutParams)
    }

    companion object {
        @JvmField var sState = 0
        const val defaultState = 0

        /**
         * 根据动画关闭气泡
         */
        @JvmStatic
        fun startEnterAnimation(bubble: ReadModelBubble, runnable: Runnable?) {
            // Passes the 1 and 0 values in the reverse order to showInWindow, with the same
            // anchorX and 42 dp height; the listener gets both the runnable and the bubble.
            AnimationHelper.getInstance().startAnimation(
                bubble.container,
                1,
                defaultState,
                1,
                defaultState,
                1,
                defaultState,
                bubble.anchorX,
                DimenUtil.dpToPx(42.0f),
                BubbleDismissListener(runnable, bubble)
            )
        }

        /**
         * 气泡添加到 window内
         *
         * @param bubble   bubble
         * @param runnable runnable
         * @param window   window
         */
        @JvmStatic
        fun showInWindow(bubble: ReadModelBubble, runnable: Runnable?, window: AbsWindow?) {
            // For any other window the bubble is not attached, no animation starts and the
            // runnable is not handed to anything.
            if (ReadModelChecker.isReadModelWindow(window)) {
                (window as WebWindow).getWebPageLayer().addOverlay(bubble)
                // Shows the strip first so the animation runs on a visible view.
                bubble.container?.visibility = VISIBLE
                AnimationHelper.getInstance().startAnimation(
                    bubble.container,
                    defaultState,
                    1,
                    defaultState,
                    1,
                    defaultState,
                    1,
                    bubble.anchorX,
                    DimenUtil.dpToPx(42.0f),
                    RunnableDismissListener(runnable)
                )
            }
        }
    }
}
