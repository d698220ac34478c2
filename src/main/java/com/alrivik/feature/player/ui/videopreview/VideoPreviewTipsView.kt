/*
 * A floating tip bar built in code: a translucent dark rounded row holding a message and a button,
 * attached at the bottom of this FrameLayout during construction. The message shows the preview
 * length when guest playback is time-limited, and bindSavedText swaps both texts once saving is
 * done. show and hide set shown and call updateMargin, which moves the row between a low 24dp
 * bottom margin and a raised 101dp or 108dp one, depending on orientation, and animates when it
 * moves from a non-zero margin. isFromGroupPreview is passed to both cloud-drive lookups that
 * shape the message.
 */
package com.alrivik.feature.player.ui.videopreview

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
import app.zenvadex.PreviewCloudSaver
import app.sysinfo.DimenUtil
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import formatutil.FloatFormatUtil

@SuppressLint("SetTextI18n")
class VideoPreviewTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_FLAG,
    private val isFromGroupPreview: Boolean
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts true, so the first updateMargin call from init places the row at the raised margin.
     */
    private var shown = true
    private val mLlTips: LinearLayout by lazy(VideoPreviewTipsLayoutFactory(context))
    private val mTvTips: TextView by lazy(VideoPreviewTipsTitleFactory(context))
    private val mTvButton: TextView by lazy(VideoPreviewTipsTextFactory(context))
    /**
     * The same object is handed to addView, so changing its margins and calling requestLayout
     * moves the row without reassigning params.
     */
    private val mlp: LayoutParams by lazy(VideoPreviewTipsLayoutParamsFactory())

    init {
        mLlTips.orientation = LinearLayout.HORIZONTAL
        mLlTips.gravity = Gravity.CENTER_VERTICAL
        // Fixed ids from ViewId let other code find the row and its button by id.
        mLlTips.id = ViewId.FULL_PREVIEW_VIDEO_TIPS.id
        addView(mLlTips, mlp)

        mTvTips.text = getText()
        mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        mTvTips.setTextColor(Color.WHITE)
        val textParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMarginStart(DimenUtil.dpToPx(12f))
        }
        mLlTips.addView(mTvTips, textParams)

        mTvButton.text = "保存网盘"
        mTvButton.id = ViewId.FULL_PREVIEW_VIDEO_TIPS_BTN.id
        mTvButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        mTvButton.setTextColor(Color.WHITE)
        mTvButton.setPadding(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(4f))
        mTvButton.background = GradientDrawable().apply {
            setColor(0xff437aff.toInt())
            cornerRadius = ResourceUtil.dp(6f).toFloat()
        }
        val btnParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMarginStart(DimenUtil.dpToPx(8f))
            setMarginEnd(DimenUtil.dpToPx(4f))
            topMargin = DimenUtil.dpToPx(4f)
            bottomMargin = DimenUtil.dpToPx(4f)
        }
        mLlTips.addView(mTvButton, btnParams)

        mLlTips.background = GradientDrawable().apply {
            setColor(0x80000000.toInt())
            cornerRadius = ResourceUtil.dp(10f).toFloat()
        }

        updateMargin()
    }

    /**
     * The default is read at each call, so a call with no argument uses the current value of
     * shown.
     */
    private fun updateMargin(animated: Boolean = shown) {
        mlp.leftMargin = DimenUtil.dpToPx(20f)
        // Worked cases: not shown gives 24dp, shown in portrait gives 101dp, and shown in
        // landscape gives 108dp.
        val finalMargin = if (!animated) {
            DimenUtil.dpToPx(24f)
        } else if (isPortrait()) {
            DimenUtil.dpToPx(101f)
        } else {
            DimenUtil.dpToPx(108f)
        }
        // A zero margin counts as unset, so the first placement jumps straight to the target.
        // Later changes animate from the current margin, and a call with an equal target only
        // relayouts.
        if (mlp.bottomMargin == 0) {
            mlp.bottomMargin = finalMargin
        } else if (mlp.bottomMargin != finalMargin) {
            // Each animation frame writes the interpolated value into mlp and relayouts the row,
            // giving a 180 ms slide.
            ValueAnimator.ofInt(mlp.bottomMargin, finalMargin).setDuration(180).apply {
                addUpdateListener { animation: ValueAnimator ->
                    mlp.bottomMargin = animation.animatedValue as Int
                    mLlTips.requestLayout()
                }
            }.start()
        }
        // Applies the margin that was assigned directly, when no animation ran.
        mLlTips.requestLayout()
    }

    private fun getText(): String {
        // A time-limited guest sees the preview length followed by a prompt, while everyone else
        // gets a prompt about switching quality.
        return if (CloudDriveHelper.isGuestDurationLimited(isFromGroupPreview)) {
            "试看${getTimeStr()}，观看完整视频请"
        } else {
            "切换更多清晰度请"
        }
    }

    private fun getTimeStr(): String {
        val duration = PreviewCloudSaver.getSnifferPreviewDuration(isFromGroupPreview)
        // Duration is in milliseconds. For example 90500 ms gives 1 minute, and 90.5 s rounds to
        // 91, which is 31 seconds after % 60. Minutes come from the same rounded seconds, so whole
        // hours stay in the minute count.
        val minute = FloatFormatUtil.round(duration / 1000.0) / 60
        val second = FloatFormatUtil.round(duration / 1000.0) % 60
        // For example, 125 s gives 2 and 5, so "2分05秒". 120 s gives "2分钟", and 45 s gives "45秒". A
        // zero duration gives "0秒".
        return if (minute > 0 && second > 0) {
            String.format("%01d分%02d秒", minute, second)
        } else if (minute > 0) {
            String.format("%01d分钟", minute)
        } else {
            "${second}秒"
        }
    }

    private fun isPortrait(): Boolean {
        // The cast requires the view's context to be an Activity, or it throws.
        return ScreenMetrics.helper.isScreenPortrait(context as Activity)
    }

    /**
     * Only the texts change. The listeners set through setOnSaveListener stay in place.
     */
    fun bindSavedText() {
        mTvTips.text = "文件保存完成，可以观看完整视频"
        mTvButton.text = "立即播放"
    }

    /**
     * The row stays visible and only slides down to the low margin.
     */
    fun hide() {
        shown = false
        updateMargin()
    }

    fun show() {
        shown = true
        // Visibility is restored here in case other code hid the view.
        visibility = VISIBLE
        updateMargin()
    }

    /**
     * The button is clickable and would consume its own taps, so the listener is set on both the
     * row and the button.
     */
    fun setOnSaveListener(listener: OnClickListener) {
        mLlTips.setOnClickListener(listener)
        mTvButton.setOnClickListener(listener)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
