/*
 * Shows one styled text bubble inside a frame, pinned to the bottom-start corner with fixed
 * margins. Everything is built in init. Callers change the text with setTipText or style the label
 * further through getBubbleTextView.
 */
package com.alrivik.feature.video.player.view.setanchor

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import video.setanchor.ui.BubbleTextViewFactory

class CyveNiaBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The factory builds the label on first access. Init reads it right away, so it exists as soon
     * as construction ends.
     */
    private val mTvTitle by lazy(BubbleTextViewFactory(context))

    fun getBubbleTextView(): TextView {
        return mTvTitle
    }

    fun setTipText(tipText: String?) {
        mTvTitle.text = tipText
    }

    init {
        mTvTitle.apply {
            id = ViewId.FULL_SET_ANCHOR_BTN.id
            gravity = Gravity.CENTER
            setTextColor(-0x1)
            // The size is in pixels converted from dp, so the user's font-scale setting does not
            // enlarge the text.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dp(11f).toFloat())
            // This is only a default label. It stays until setTipText replaces it, and passing
            // null clears it.
            text = "跳过片头"
            background = GradientDrawable().apply {
                setColor(0x80000000.toInt())
                cornerRadius = ResourceUtil.dp(7f).toFloat()
                setStroke(DimenUtil.dp(1.17f), 0x8CFFFFFF.toInt())
            }
            setPadding(
                DimenUtil.dp(12f),
                DimenUtil.dp(6f),
                DimenUtil.dp(12f),
                DimenUtil.dp(6f)
            )
        }
        addView(
            mTvTitle,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // With bottom gravity the margins place the bubble 96dp above the bottom and 107dp
                // in from the start edge.
                gravity = Gravity.BOTTOM
                bottomMargin = DimenUtil.dp(96f)
                setMarginStart(DimenUtil.dp(107f))
            }
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
