/*
 * Draws a floating pill near the bottom start of the player, holding a tip text and a save button
 * on a translucent rounded background. Its bottom margin rises while `shown` is true, to clear
 * whatever sits below, and drops when hide() is called. show(), hide() and updateTextSize() all
 * recompute the margin through updateMargin, which applies the first value at once and animates
 * later changes. The tip text is chosen once at construction, from whether guest playback is
 * time-limited, and includes the preview length. The whole pill is clickable through
 * setOnSaveListener.
 */
package com.alrivik.feature.video.player.manipulator.videopreview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.zenvadex.PreviewCloudSaver
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.ui.resource.ResourceUtil
import formatutil.FloatFormatUtil
import app.sysinfo.DimenUtil

@SuppressLint("SetTextI18n")
class VideoPreviewTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val playerData: PlayerCallBackData
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The pill keeps this exact params object, so writing its margins and then requesting layout
     * moves the pill without reassigning params.
     */
    private val mlp =  LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
    )

    private val mLlTips = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }.also {
        addView(it, mlp)
    }

    private val mTvTips = TextView(context).apply {
        // getText() runs during property initialization, which works because playerData, as a
        // constructor property, is assigned before body initializers run.
        text = this@VideoPreviewTipsView.getText()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(Color.WHITE)
    }.also {
        mLlTips.addView(it, LinearLayout.LayoutParams(-2, -2).apply {
            marginStart = DimenUtil.dpToPx(12f)
        })
    }

    private val mTvButton = TextView(context).apply {
        text = "保存网盘"
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(Color.WHITE)
        setPadding(
            DimenUtil.dpToPx(8f), DimenUtil.dpToPx(4f),
            DimenUtil.dpToPx(8f), DimenUtil.dpToPx(4f)
        )
        background = GradientDrawable().apply {
            setColor(0xFF437AFF.toInt())
            cornerRadius = ResourceUtil.dpToPxFloat(6f)
        }
    }.also {
        mLlTips.addView(
            it, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = DimenUtil.dpToPx(8f)
                marginEnd = DimenUtil.dpToPx(4f)
                topMargin = DimenUtil.dpToPx(4f)
                bottomMargin = DimenUtil.dpToPx(4f)
            }
        )
    }

    init {
        mLlTips.background = GradientDrawable().apply {
            setColor(0x80000000.toInt())
            cornerRadius = ResourceUtil.dpToPxFloat(10f)
        }
        // true is passed explicitly because `shown` is declared after this init block, so its
        // initializer has not run and it would still read false here.
        updateMargin(true)
    }

    // The first margin is applied directly; later changes are animated.
    private fun updateMargin(shown: Boolean = this.shown) {
        mlp.leftMargin = DimenUtil.dpToPx(20f)
        var endMargin = DimenUtil.dpToPx(24f)
        if (shown) {
            if (isPortrait()) {
                // Hidden gives 24dp; shown gives 101dp in portrait and 108dp in landscape.
                endMargin = DimenUtil.dpToPx(48f + 53f)
            } else {
                endMargin = DimenUtil.dpToPx(48f + 60f)
            }
        }
        // A bottom margin of 0 means no margin has been set yet, and since endMargin is never 0
        // this branch fires only on the first call.
        if (mlp.bottomMargin == 0) {
            mlp.bottomMargin = endMargin
        } else if(mlp.bottomMargin != endMargin) {
            // Over 180ms, each frame writes the interpolated margin into mlp and re-lays out the
            // pill, and an equal margin skips the animation.
            ValueAnimator.ofInt(mlp.bottomMargin, endMargin).setDuration(180L).also {
                it.addUpdateListener { animation ->
                    mlp.bottomMargin = animation.animatedValue as Int
                    mLlTips.requestLayout()
                }
            }.start()
        }
        // This covers the immediate first-call assignment, and for animated changes it lays out
        // the starting frame.
        mLlTips.requestLayout()
    }

    private var shown = true

    private fun getText(): String {
        // The text is fixed at construction, so later changes to the limit or to the preview
        // duration are not shown unless showSaveComplete() replaces it.
        return if (CloudDriveHelper.isGuestDurationLimited(playerData.isBusinessType307())) {
            "试看${getTimeStr()}，观看完整视频请"
        } else {
            "切换更多清晰度请"
        }
    }

    private fun getTimeStr(): String {
        val previewMillions = PreviewCloudSaver.getVideoPreviewDuration(playerData)
        // Minutes and seconds both come from the rounded total seconds, and whole hours stay in the
        // minutes; e.g. 150000 ms gives 2 and 30, formatted as "2分30秒".
        val startMinutes = FloatFormatUtil.toRoundedInt(previewMillions / 1000.0) / 60
        val startSeconds = FloatFormatUtil.toRoundedInt(previewMillions / 1000.0) % 60

        // For example, 120000 ms gives 2 and 0 and takes the whole-minute form, 45000 ms gives 0
        // and 45 and takes the seconds-only form, and 125000 ms pads the seconds to "05".
        return if (startMinutes > 0 && startSeconds > 0) {
            String.format("%01d分%02d秒", startMinutes, startSeconds)
        } else if (startMinutes > 0) {
            String.format("%01d分钟", startMinutes)
        } else {
            "${startSeconds}秒"
        }
    }

    fun setOnSaveListener(listener: OnClickListener) {
        // The button has no listener of its own and is not clickable, so taps on it also reach
        // this pill-wide listener.
        mLlTips.setOnClickListener(listener)
    }

    /**
     * Only the texts change here, while visibility, margins and the click listener stay as they
     * are.
     */
    fun showSaveComplete() {
        mTvTips.text = "文件保存完成，可以观看完整视频"
        mTvButton.text = "立即播放"
    }

    private fun isPortrait(): Boolean {
        // This throws ClassCastException unless the view's context is an Activity.
        return ScreenMetrics.helper.isScreenPortrait(context as Activity)
    }


    fun updateTextSize() {
        // Portrait uses 12dp text and landscape uses 14dp, and the margin is then recomputed for
        // the new orientation with the current `shown`.
        val textSize = if (isPortrait()) 12f else 14f
        mTvButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        updateMargin()
    }

    fun hide() {
        // Hiding does not make the view invisible; it only slides the pill down to the 24dp
        // margin.
        shown = false
        updateMargin()
    }

    fun show() {
        shown = true
        // Visibility is set at once while the margin change animates afterwards.
        isVisible = true
        updateMargin()
    }
}
