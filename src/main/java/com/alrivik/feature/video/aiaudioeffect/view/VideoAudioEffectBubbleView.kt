/*
 * A frame that holds one single-line white text bubble, anchored by gravity to its bottom-right
 * corner. The bubble's layout params are kept in a field. Both adjust methods change margins on
 * that same object and then request a layout to apply them. Each casts the context to Activity to
 * read orientation, so the view must be built with an Activity context. Both methods overwrite
 * rightMargin, so whichever runs last sets it.
 */
package com.alrivik.feature.video.aiaudioeffect.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import app.sysinfo.DimenUtil

open class VideoAudioEffectBubbleView(context: Context) : FrameLayout(context) {
    private val textView: TextView = TextView(context).apply {
        setId(ViewId.FULL_AUDIO_EFFECT_BUBBLE_VIEW.id)
        setSingleLine(true)
        setGravity(Gravity.CENTER)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.toPixelSize(11F).toFloat())
        setBackgroundDrawable(ResourceUtil.getDrawable("video_player_bottom_bubble_bg.9.png"))
        setPadding(DimenUtil.dp(10F), DimenUtil.dp(8F), DimenUtil.dp(10F), DimenUtil.dp(12F))
    }
    /**
     * Gives callers the inner text view itself, so changes made through it bypass setTipText.
     */
    val bubbleTextView: TextView
        get() = textView

    private val layoutParams = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.BOTTOM or Gravity.RIGHT
        rightMargin = DimenUtil.dp(68F)
        bottomMargin = DimenUtil.dp(56F)
    }

    init {
        addView(textView, layoutParams)
    }

    fun setTipText(tipText: String) {
        textView.setText(tipText)
    }

    /**
     * Portrait uses a fixed 24dp. Landscape uses 176dp plus 58dp for each true flag, so both flags
     * give 176 + 58 + 58 = 292dp.
     */
    fun updateRightMargin(hasExtraSide: Boolean, hasExtraTop: Boolean) {
        if (ScreenMetrics.screenHelper.isScreenPortrait(context as Activity)) {
            layoutParams.rightMargin = DimenUtil.dp(24F)
        } else {
            layoutParams.rightMargin = DimenUtil.dp(176F)
            if (hasExtraTop) {
                layoutParams.rightMargin += DimenUtil.dp(58F)
            }
            if (hasExtraSide) {
                layoutParams.rightMargin += DimenUtil.dp(58F)
            }
        }
        textView.requestLayout()
    }

    fun adjustLayoutForOrientation() {
        val isPortrait = ScreenMetrics.screenHelper.isScreenPortrait(context as Activity)
        // Sets 150dp in landscape and 106dp in portrait; bottomMargin keeps its init value of
        // 56dp.
        layoutParams.rightMargin = DimenUtil.dp(150F)
        if (isPortrait) {
            layoutParams.rightMargin = DimenUtil.dp(106F)
        }
        textView.requestLayout()
    }
}
