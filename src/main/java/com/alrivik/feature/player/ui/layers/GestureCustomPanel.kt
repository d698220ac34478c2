/*
 * Shows two pairs of video gesture choices, single-tap versus double-tap pause and vertical paging
 * versus the volume-light option, each pair backed by one boolean in SettingsManager. A click on
 * an unselected option writes the new value, calls clickListener with the container briefly
 * carrying a ViewId, then calls focusContent. focusContent re-reads both booleans, refreshes the
 * cached flags and restyles the options. Clicks on the panel itself are passed straight to
 * clickListener.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import ui.drawable.ShapeDrawables
import settings.SettingsManager

class GestureCustomPanel(context: Context) : AbstractVideoPanel(context), View.OnClickListener {

    private lateinit var container: View
    private lateinit var topLineView: View
    private lateinit var tapPauseLayout: View
    private lateinit var tapPauseIcon: View
    private lateinit var doublePauseLayout: View
    private lateinit var doublePauseIcon: View
    private lateinit var pagingLayout: View
    private lateinit var pagingIcon: View
    private lateinit var volumeLightLayout: View
    private lateinit var volumeLightIcon: View
    var clickListener: View.OnClickListener? = null

    /**
     * Copies of the two settings as last read by focusContent. They guard the enable and disable
     * methods, so clicking the option that is already selected writes nothing and notifies no one.
     */
    private var doublePauseOn = false
    private var pagingOn = false

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        container = LayoutInflater.from(context).inflate(R.layout.gesture_custom_panel, this, true)
        topLineView = container.findViewById(R.id.top_line_view)
        topLineView.background = ShapeDrawables.createRoundedShape(Color.parseColor("#3D3D3D"), 2f)
        tapPauseLayout = container.findViewById(R.id.ll_tap_pause)
        tapPauseIcon = container.findViewById(R.id.iv_tap_pause)
        doublePauseLayout = container.findViewById(R.id.ll_double_pause)
        doublePauseIcon = container.findViewById(R.id.iv_double_pause)
        pagingLayout = container.findViewById(R.id.ll_paging)
        pagingIcon = container.findViewById(R.id.iv_paging)
        volumeLightLayout = container.findViewById(R.id.ll_volume_light)
        volumeLightIcon = container.findViewById(R.id.iv_volume_light)
        this.setOnClickListener(this)
        // Each pair sets one boolean: the tap-pause option clears double pause and its partner
        // sets it; the paging option sets paging and the volume-light option clears it.
        tapPauseLayout.setOnClickListener { disableDoublePause() }
        doublePauseLayout.setOnClickListener { enableDoublePause() }
        pagingLayout.setOnClickListener { enablePaging() }
        volumeLightLayout.setOnClickListener { disablePaging() }
    }

    private fun enablePaging() {
        if (!pagingOn) {
            SettingsManager.getInstance().setBoolean("setting_video_vertical_move_paging", true)
            // Swapping the id lets clickListener tell which setting changed by reading
            // container.id. The old id is put back right after the direct onClick call, so the
            // change lasts only for that callback.
            val oldId = container.id
            container.id = ViewId.FULL_CUSTOM_PAGING_GESTURE.id
            clickListener?.onClick(container)
            container.id = oldId
            // pagingOn is refreshed only here, after the listener has run, so the cached flag
            // never runs ahead of the stored value.
            focusContent()
        }
    }

    private fun enableDoublePause() {
        if (!doublePauseOn) {
            SettingsManager.getInstance().setBoolean("setting_video_gesture_double_pause", true)
            val oldId = container.id
            container.id = ViewId.FULL_CUSTOM_TAP_GESTURE.id
            clickListener?.onClick(container)
            container.id = oldId
            focusContent()
        }
    }

    /**
     * Works like enablePaging with the opposite value. Enable and disable send the same ViewId, so
     * a listener that needs the direction must read the setting, which is already written by then.
     */
    private fun disablePaging() {
        if (pagingOn) {
            SettingsManager.getInstance().setBoolean("setting_video_vertical_move_paging", false)
            val oldId = container.id
            container.id = ViewId.FULL_CUSTOM_PAGING_GESTURE.id
            clickListener?.onClick(container)
            container.id = oldId
            focusContent()
        }
    }

    /**
     * Runs only while double pause is on; it stores false and reuses the tap-gesture id that
     * enableDoublePause also sends.
     */
    private fun disableDoublePause() {
        if (doublePauseOn) {
            SettingsManager.getInstance().setBoolean("setting_video_gesture_double_pause", false)
            val oldId = container.id
            container.id = ViewId.FULL_CUSTOM_TAP_GESTURE.id
            clickListener?.onClick(container)
            container.id = oldId
            focusContent()
        }
    }

    /**
     * Both settings default to true when unset, so with nothing stored, double pause and paging
     * show as selected. In each pair the selected option gets its icon and a white stroke of width
     * 1 with corner radius 8, and the other gets a plain rounded fill of the same gray.
     */
    override fun focusContent() {
        doublePauseOn = SettingsManager.getInstance().getBoolean("setting_video_gesture_double_pause", true)
        pagingOn = SettingsManager.getInstance().getBoolean("setting_video_vertical_move_paging", true)
        if (doublePauseOn) {
            doublePauseIcon.visibility = View.VISIBLE
            doublePauseLayout.background = ShapeDrawables.createStrokedShape(Color.parseColor("#333333"), Color.WHITE, 1f, 8f)
            tapPauseIcon.visibility = View.GONE
            tapPauseLayout.background = ShapeDrawables.createRoundedShape(Color.parseColor("#333333"), 8f)
        } else {
            doublePauseIcon.visibility = View.GONE
            doublePauseLayout.background = ShapeDrawables.createRoundedShape(Color.parseColor("#333333"), 8f)
            tapPauseIcon.visibility = View.VISIBLE
            tapPauseLayout.background = ShapeDrawables.createStrokedShape(Color.parseColor("#333333"), Color.WHITE, 1f, 8f)
        }

        if (pagingOn) {
            pagingIcon.visibility = View.VISIBLE
            pagingLayout.background = ShapeDrawables.createStrokedShape(Color.parseColor("#333333"), Color.WHITE, 1f, 8f)
            volumeLightIcon.visibility = View.GONE
            volumeLightLayout.background = ShapeDrawables.createRoundedShape(Color.parseColor("#333333"), 8f)
        } else {
            volumeLightIcon.visibility = View.VISIBLE
            volumeLightLayout.background = ShapeDrawables.createStrokedShape(Color.parseColor("#333333"), Color.WHITE, 1f, 8f)
            pagingIcon.visibility = View.GONE
            pagingLayout.background = ShapeDrawables.createRoundedShape(Color.parseColor("#333333"), 8f)
        }
        // The top line is hidden on every refresh, although init has already given it a
        // background.
        topLineView.visibility = View.GONE
    }

    override fun getPanelHeight(): Int {
        // Shown from the bottom, the panel wraps its height and fills the width. Otherwise it
        // fills the height, and its width is the smaller of device width and 60% of device height:
        // a 1080×2400 device gives min(1080, 1440) = 1080, and a 2400×1080 device gives min(2400,
        // 648) = 648.
        return if (mShowFrom === ShowFrom.Bottom) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom === ShowFrom.Bottom) FrameLayout.LayoutParams.MATCH_PARENT else ScreenMetrics.instance.deviceWidth.coerceAtMost(
            (0.6 * ScreenMetrics.instance.deviceHeight).toInt()
        )
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }
}
