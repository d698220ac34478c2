/*
 * Gesture help panel that fills itself from a tips layout and, each time focusContent runs,
 * adjusts its spacing and hint texts for the side it is shown from. Shown from the bottom, it
 * spans the full width, wraps its height, shows the top line and uses wider gaps. Shown from any
 * other side, it is 310dp wide and full height, with tighter gaps and the line hidden. Two boolean
 * settings choose the texts of the vertical-swipe and double-tap rows. Clicks on the
 * change-gesture row are passed on to clickListener.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import app.sysinfo.DimenUtil
import ui.drawable.ShapeDrawables
import settings.SettingsManager

/**
 * @description ("手势操作提示页面")
 */
class GestureTipPanel(context: Context) : AbstractVideoPanel(context), View.OnClickListener {

    private lateinit var mContainer: View
    private lateinit var topLineView: View
    private lateinit var titleWhole: View
    private lateinit var wholeVelocity: View
    private lateinit var titleFullScreen: View
    private lateinit var llChangeGesture: View
    private lateinit var llFullVertical: View
    private lateinit var tvFullVertical: TextView
    private lateinit var llFullHorizontal: View
    private lateinit var llDoubleTop: View
    private lateinit var tvDoubleTap: TextView
    private lateinit var titleFloat: View
    private lateinit var llFloatClose: View
    private lateinit var llFloatDown: View
    private lateinit var titleLittle: View
    private lateinit var llDoubleLittle: View
    /**
     * Gets clicks from the change-gesture row; while it is null those clicks are dropped.
     */
    var clickListener: View.OnClickListener? = null

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // With attachToRoot true, inflate returns the root, so mContainer is this panel and every
        // lookup below searches its children.
        mContainer = LayoutInflater.from(context).inflate(R.layout.gesture_new_tip_panel, this, true)
        topLineView = mContainer.findViewById(R.id.top_line_view)
        // Gives the top line a dark gray rounded-shape background.
        topLineView.setBackgroundDrawable(
            ShapeDrawables.createRoundedShape(
                Color.parseColor("#3D3D3D"), 2f
            )
        )
        titleWhole = mContainer.findViewById(R.id.title_whole)
        wholeVelocity = mContainer.findViewById(R.id.ll_whole_velocity)
        titleFullScreen = mContainer.findViewById(R.id.title_full_screen)
        llChangeGesture = mContainer.findViewById(R.id.ll_change_gesture)
        llFullVertical = mContainer.findViewById(R.id.ll_full_vertical)
        tvFullVertical = mContainer.findViewById(R.id.tv_full_vertical)
        llFullHorizontal = mContainer.findViewById(R.id.ll_full_horizontal)
        llDoubleTop = mContainer.findViewById(R.id.ll_double_tap)
        tvDoubleTap = mContainer.findViewById(R.id.tv_double_tap)
        titleFloat = mContainer.findViewById(R.id.tv_title_float)
        llFloatClose = mContainer.findViewById(R.id.ll_float_close)
        llFloatDown = mContainer.findViewById(R.id.ll_float_down)
        titleLittle = mContainer.findViewById(R.id.tv_title_little)
        llDoubleLittle = mContainer.findViewById(R.id.ll_double_little)
        // Because mContainer is this panel, this sets the panel's own id to the fixed value from
        // ViewId.
        mContainer.id = ViewId.FULL_GESTURE_TIP_PANEL.id
        // Replacing the layout id means a lookup by R.id.ll_change_gesture no longer finds this
        // row; only the ViewId value does.
        llChangeGesture.id = ViewId.FULL_CHANGE_GESTURE_ID.id
        // The panel itself listens and onClick forwards the event, so clickListener can be set or
        // swapped after construction.
        llChangeGesture.setOnClickListener(this)
    }

    /**
     * Titles get a 32dp top margin from the bottom and 22dp otherwise; rows get 12dp or 8dp. The
     * margins are changed in place on the existing LayoutParams, which does not trigger a layout
     * pass by itself.
     */
    override fun focusContent() {
        (wholeVelocity.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        (titleFullScreen.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(32f) else DimenUtil.dpToPx(22f)
        (llFullVertical.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        (llFullHorizontal.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        (llDoubleTop.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        (titleFloat.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(32f) else DimenUtil.dpToPx(22f)
        (llFloatClose.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        (llFloatDown.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        (titleLittle.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(32f) else DimenUtil.dpToPx(22f)
        (llDoubleLittle.layoutParams as LinearLayout.LayoutParams).topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtil.dpToPx(12f) else DimenUtil.dpToPx(8f)
        // Needed so the margins changed in place above take effect.
        requestLayout()
        // Both settings are read on every call, so changes made elsewhere appear the next time the
        // panel is focused; a setting that was never stored counts as true.
        val isDoubleTab = SettingsManager.getInstance().getBoolean("setting_video_gesture_double_pause", true)
        val isVerticalMove = SettingsManager.getInstance().getBoolean("setting_video_vertical_move_paging", true)
        tvFullVertical.text = if (isVerticalMove) "按住屏幕上下滑动：切换视频" else "按住屏幕上下滑动：调整音量&亮度"
        tvDoubleTap.text = if (isDoubleTab) "双击屏幕：暂停/播放" else "双击屏幕：隐藏/显示播控"
        // INVISIBLE rather than GONE keeps the line's space, so the content below does not shift
        // up when the panel is shown from the side.
        topLineView.visibility = if(mShowFrom == ShowFrom.Bottom) VISIBLE else INVISIBLE
    }

    /**
     * From the bottom the panel spans the parent's width; otherwise it is a fixed 310dp converted
     * to pixels.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.MATCH_PARENT
        } else {
            DimenUtil.dpToPx(310f)
        }
    }

    /**
     * From the bottom the height wraps the content; otherwise it matches the parent.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.WRAP_CONTENT
        } else {
            LayoutParams.MATCH_PARENT
        }
    }

    /**
     * The clicked view, which may be null, is passed on unchanged.
     */
    override fun onClick(view: View?) {
        clickListener?.onClick(view)
    }
}
