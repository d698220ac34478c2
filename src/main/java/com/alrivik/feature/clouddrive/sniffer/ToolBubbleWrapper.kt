/*
 * Wraps any content in a themed bubble frame whose top strip is sized from the screen width.
 * initView inflates the bubble layout, finds its parts, applies theme colors and sets the strip
 * width, and onSizeChanged repeats the width step whenever this view's width changes. Callers fill
 * the bubble through addBubbleContent, reach its content area through the getters, and call
 * refreshTheme again to recolor it.
 */
package com.alrivik.feature.clouddrive.sniffer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class ToolBubbleWrapper : FrameLayout {

    private var topLayout: LinearLayout? = null

    private var backgroundView: View? = null

    private var rightImage: ImageView? = null

    private var contentView: FrameLayout? = null

    /** The bubble's content area; the toolbox dialog spaces its last tool row by its height. */
    val toolBubbleContentView: View?
        get() = contentView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    @Override
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Changes to height alone are ignored. The update is posted so that the layout params
        // change after the current layout pass rather than during it.
        if (w != oldw) {
            post {
                layoutBubble()
            }
        }
    }

    private fun layoutBubble() {
        updateBubbleWidth()
    }

    private fun initView() {
        val contentLayout = LayoutInflater.from(context).inflate(R.layout.layout_sniffer_tool_bubble, null)
        addView(contentLayout)
        contentView =
            contentLayout.findViewById(R.id.bubble_layout_content)
        topLayout = contentLayout.findViewById(R.id.bubble_layout_top)
        rightImage = contentLayout.findViewById(R.id.right_imageView)
        backgroundView = contentLayout.findViewById(R.id.bubble_layout_view)
        refreshTheme()
        updateBubbleWidth()
    }

    private fun updateBubbleWidth() {
        val layoutParams = topLayout?.getLayoutParams()
        // The width is based on the device screen width, not this view's width: one fifth of the
        // screen width left after 80dp, plus 16dp. For example, a 1080px screen at density 3 gives
        // (1080 - 240) / 5 + 48 = 216px.
        val width = ((ScreenMetrics.deviceInfo.screenWidth - ResourceUtil.convertDipToPixels(80f)) / 5 + ResourceUtil.convertDipToPixels(16f)).toInt()
        layoutParams?.width = width
        topLayout?.layoutParams = layoutParams
    }

    fun addBubbleContent(view: View, params: FrameLayout.LayoutParams) {
        contentView?.addView(view, params)
    }

    fun getToolBubbleContentView(): FrameLayout? {
        return contentView
    }

    fun refreshTheme() {
        backgroundView?.setBackgroundColor(ResourceUtil.getColor("toolbox_icon_bg_color", 1f))
        rightImage?.setImageDrawable(ResourceUtil.getDrawable("toolbox_bubble_right.png"))
        // The first corner radius is 0 and the other three are 12dp, so one corner of the content
        // area stays square.
        contentView?.background = ResourceUtil.getRoundRectDrawable(
            0, DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f), ResourceUtil.getColor("toolbox_icon_bg_color", 1f)
        )
        // Tinting the arrow image with the background color makes it match the bubble body in the
        // current theme.
        rightImage?.setColorFilter(ResourceUtil.getColor("toolbox_icon_bg_color", 1f))
    }
}
