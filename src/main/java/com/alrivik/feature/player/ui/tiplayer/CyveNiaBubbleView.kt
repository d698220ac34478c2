/*
 * Builds a full-size FrameLayout holding one white, centred TextView on a rounded dark background
 * with a light outline. The text view sits at the bottom-start of the layout and is reachable
 * through bubbleTextView, so an owner such as TipLayer can attach a click listener to the text
 * alone. setTipText replaces the default label set in init.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class CyveNiaBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

        const val STYLE_NONE = 0
    }

    val bubbleTextView get() = mTvTitle;

    fun setTipText(tipText : String?){
        mTvTitle.text=tipText
    }

    /**
     * Created on first access, which is the first line of init, so every later access returns the
     * same view.
     */
    private val mTvTitle by lazy {
        TextView(context)
    }

    init {
        // The id comes from ViewId, so a click listener that receives this view can recognise it
        // by id.
        mTvTitle.id = ViewId.FULL_SET_ANCHOR_BTN.id
        mTvTitle.gravity = Gravity.CENTER
        mTvTitle.setTextColor(Color.WHITE)
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(11f))
        mTvTitle.text ="跳过片头"
        mTvTitle.background = GradientDrawable().apply {
            setColor(0x80000000.toInt())
            cornerRadius = ResourceUtil.dpToPxF(7f)
            // The hex literal is beyond Int range and so typed as Long; toInt keeps the same 32
            // bits as a signed Int.
            setStroke(DimenUtil.dp2px(1.17f), 0x8CFFFFFF.toInt())
        }
        mTvTitle.setPadding(
            DimenUtil.dp2px(12f), DimenUtil.dp2px(6f),
            DimenUtil.dp2px(12f), DimenUtil.dp2px(6f)
        )

        val tvTitlePms = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.BOTTOM
            // The margins are sums: 80 + 16 = 96 dp above the bottom edge, and 91 + 16 = 107 dp
            // from the start edge.
            it.bottomMargin = DimenUtil.dp2px(80f + 16f)
            it.marginStart = DimenUtil.dp2px(91f + 16f)
        }

        addView(
            mTvTitle, tvTitlePms
        )
    }
}
