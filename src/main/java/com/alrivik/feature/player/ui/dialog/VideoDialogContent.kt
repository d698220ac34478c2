/*
 * Base view for panel content shown in VideoDialog: it draws the background and holds an inner
 * frame, while subclasses supply the panel size and content view and fill that frame. For
 * ShowFrom.Bottom it adds a centred drag handle and a background whose first two corner radii are
 * 12 dp and last two are 0; any other side gets a flat colour.
 */
package com.alrivik.feature.player.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.sysinfo.DimenUtil
import com.alrivik.feature.player.panel.tab.TabPanelContent
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.resource.ResourceUtil

@SuppressLint("ViewConstructor")
abstract class VideoDialogContent(context: Context, val showFrom: ShowFrom) :
    FrameLayout(context), TabPanelContent {

    /**
     * Declared before init so the frame already exists when init adds it; Kotlin runs initializers
     * in source order.
     */
    private val mContentFrame: FrameLayout = FrameLayout(context)


    protected fun getContentFrame(): FrameLayout {
        return mContentFrame
    }

    init {
        if (showFrom == ShowFrom.Bottom) {
            // Drag handle on top of the bottom sheet
            val drawLine = View(getContext())
            val radius = DimenUtil.dpToPx(2.0f)
            drawLine.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, -0xc2c2c3))

            val lp = LayoutParams(DimenUtil.dpToPx(36.0f), DimenUtil.dpToPx(5.0f))
            lp.topMargin = DimenUtil.dpToPx(9.0f)
            lp.gravity = Gravity.CENTER_HORIZONTAL
            addView(drawLine, lp)

            setBackgroundDrawable(
                ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), 0, 0, -0xddddde)
            )
        } else {
            setBackgroundColor(-0xddddde)
        }

        val contentLP = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        // The handle spans 9 to 14 dp from the top, so this 24 dp margin keeps content below it on
        // every side.
        contentLP.topMargin = DimenUtil.dpToPx(24.0f)
        addView(mContentFrame, contentLP)
    }

    abstract override fun getPanelHeight(): Int

    abstract override fun getPanelWidth(): Int

    abstract override fun getContentView(): View

}
