/*
 * Builds a full black overlay for when a video preview ends, entirely in code. It has a back icon
 * at the top start and a vertically centred column with a tip line, a filled action button and a
 * restart label. show() makes the overlay visible and picks the texts by whether the file is
 * saved, while showSaveComplete() swaps to the saved texts without touching visibility. Clicks do
 * nothing until setActionListener wires them, and a restart click notifies the listener and then
 * hides the overlay.
 */
package com.alrivik.feature.video.player.manipulator.videopreview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class VideoPreviewFinishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object { const val DEFAULT_STATE = 0 }

    /**
     * Property initializers run in declaration order, so the back icon is added first and draws
     * beneath the centred column wherever they overlap.
     */
    private val mIvBack = ImageView(context).apply {
        setImageDrawable(ResourceUtil.getDrawable("white_back.svg"))
        val pad = DimenUtil.dpToPx(12f)
        setPadding(pad, pad, pad, pad)
    }.also {
        // A 48dp square with 12dp padding on every side leaves a 24dp area for the icon.
        addView(
            it, LayoutParams(
                DimenUtil.dpToPx(48f), DimenUtil.dpToPx(48f)
            ).apply {
                marginStart = DimenUtil.dpToPx(36f)
                topMargin = DimenUtil.dpToPx(12f)
            }
        )
    }

    private val llButton = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = DimenUtil.dpToPx(48f)
        setPadding(pad, pad, pad, pad)
        gravity = Gravity.CENTER_HORIZONTAL
    }.also {
        // The column spans the full width and is centred vertically by the FrameLayout gravity.
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    }

    /**
     * This view must stay declared after llButton, because its also-block adds it to llButton,
     * which would not yet be initialized otherwise.
     */
    private val mTvTips = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(Color.WHITE)
        setTypeface(Typeface.DEFAULT_BOLD)
        gravity = Gravity.CENTER
    }.also {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the tip spans the column and wraps its
        // height.
        llButton.addView(it, LinearLayout.LayoutParams(-1, -2))
    }

    private val mTvSave = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(Color.WHITE)
        setTypeface(Typeface.DEFAULT_BOLD)
        background = GradientDrawable().apply {
            setColor(0xFF0D53FF.toInt())
            cornerRadius = ResourceUtil.dpToPxFloat(10f)
        }
        gravity = Gravity.CENTER
    }.also {
        llButton.addView(it, LinearLayout.LayoutParams(DimenUtil.dpToPx(123f), DimenUtil.dpToPx(40f)).apply {
            topMargin = DimenUtil.dpToPx(20f)
        })
    }

    private val mTvRestart = TextView(context).apply {
        text = "重新试看"
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(Color.WHITE)
        setTypeface(Typeface.DEFAULT_BOLD)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_preview_restart, 0, 0, 0)
        compoundDrawablePadding = DimenUtil.dpToPx(6f)
    }.also {
        llButton.addView(
            it, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtil.dpToPx(20f)
            })
    }

    init {
        setBackgroundColor(0xFF000000.toInt())
    }

    /**
     * Each call replaces all three click handlers, and the views keep a reference to the listener.
     */
    fun setActionListener(listener: ActionListener) {
        mTvSave.setOnClickListener {
            listener.onSaveClick()
        }
        mTvRestart.setOnClickListener {
            listener.onRestartClick()
            // The overlay hides itself after notifying, so the listener does not need to hide it.
            isGone = true
        }
        mIvBack.setOnClickListener {
            listener.onBackClick()
        }
    }

    /**
     * With saved true, the completion texts are set and restart is hidden; with false, the
     * preview-ended texts are set and restart is shown.
     */
    private fun updateTexts(saved: Boolean) {
        (if (saved) "文件保存完成，可以观看完整视频" else "2分钟试看体验结束，保存网盘后可观看完整视频").also {
            mTvTips.text = it
        }
        (if (saved) "立即播放" else "保存网盘").also {
            mTvSave.text = it
        }
        mTvRestart.isVisible = !saved
    }

    /**
     * Visibility is left as it is, so a gone overlay stays gone and only its texts change.
     */
    fun showSaveComplete() {
        updateTexts(true)
    }

    fun show(saved: Boolean) {
        isVisible = true
        updateTexts(saved)
    }

    interface ActionListener {
        fun onSaveClick()
        fun onRestartClick()
        fun onBackClick()
    }
}
