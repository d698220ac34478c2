/*
 * Subtitle settings panel with three seek bars (text size, position and background alpha), a
 * bilingual switch, a reset action and delay buttons. The constructor renders each bar with its
 * label function and gives the switch and buttons listener objects built with this view.
 * bindSettings later writes a VideoSubtitleSettingInfo into those controls. The SettingListener
 * passed to setListener is only stored here.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo

class VideoSubtitlePanelSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Pairs of subtitle text size and its label, in bar order: progress n shows entry n - 1.
     */
    private val textSizeOptions = listOf(
        16 to ResourceUtil.getString(R.string.video_subtitle_text_size_small),
        20 to ResourceUtil.getString(R.string.video_subtitle_text_size_default),
        26 to ResourceUtil.getString(R.string.video_subtitle_text_size_big),
        32 to ResourceUtil.getString(R.string.video_subtitle_text_size_large)
    )

    /**
     * Callbacks for each control on the panel, plus a stat report that carries the text size
     * label.
     */
    interface SettingListener {
        fun onTextSizeChanged(size: Int)

        fun onTextAlphaChanged(alpha: Float)

        fun onTextPositionChanged(position: Float)

        /** Adds [increment] to the subtitle delay and returns the new delay. */
        fun onDelayTimeChanged(increment: Long): Long

        fun onBilingualChanged(isShowOriginal: Boolean)

        fun onReset()

        fun reportTextSizeStat(textSizeName: String)
    }

    private var listener: SettingListener? = null

    private val resetView: View

    init {
        View.inflate(context, R.layout.video_subtitle_panel_setting_view, this)
        isClickable = true
        resetView = findViewById(R.id.tv_reset)
        val offsetTimeTv = findViewById<TextView>(R.id.tv_video_subtitle_setting_item_offset_time)
        val switch = findViewById<SwitchCompat>(R.id.switch_show_bilingual_subtitle)
        switch.setOnCheckedChangeListener(SettingCheckedListener(this))
        switch.setTrackResource(R.drawable.video_subtitle_switch_track_background)
        switch.setThumbResource(R.drawable.video_common_switch_thumb)
        val textSizeSeekBar = findViewById<VideoSubtitlePanelSettingSeekBarView>(R.id.seek_bar_text_size)
        val textPositionSeekBar = findViewById<VideoSubtitlePanelSettingSeekBarView>(R.id.seek_bar_text_position)
        val textBgAlpha = findViewById<VideoSubtitlePanelSettingSeekBarView>(R.id.seek_bar_text_bg_alpha)
        // Passing the option count makes this bar stepped with a minimum of 1, which
        // handleUpdateTextSize relies on to index the list.
        textSizeSeekBar.render(
            ResourceUtil.getString(R.string.video_subtitle_text_size),
            this@VideoSubtitlePanelSettingView::handleUpdateTextSize,
            textSizeOptions.size
        )
        textPositionSeekBar.render(
            ResourceUtil.getString(R.string.permission_group_location),
            this@VideoSubtitlePanelSettingView::handleUpdateTextPosition
        )
        textBgAlpha.render(
            ResourceUtil.getString(R.string.video_subtitle_background_alpha),
            this@VideoSubtitlePanelSettingView::handleUpdateTextBgAlpha
        )
        resetView.setOnClickListener(SettingClickListener(this))
        val increaseTimeImageView = findViewById<ImageView>(R.id.iv_subtitle_offset_time_increase)
        increaseTimeImageView.setImageDrawable(ResourceUtil.getDrawableByName("video_subtitle_time_increase.png"))
        increaseTimeImageView.setOnClickListener(SettingResetClickListener(this))
        val reduceTimeImageView = findViewById<ImageView>(R.id.iv_subtitle_offset_time_reduce)
        reduceTimeImageView.setImageDrawable(ResourceUtil.getDrawableByName("video_subtitle_time_reduce.png"))
        reduceTimeImageView.setOnClickListener(SettingDefaultClickListener(this))
    }

    private fun handleUpdateTextSize(value: Int): String {
        // Progress 1 to 4 maps to entries 0 to 3. The bar's minimum of 1 keeps value - 1 from
        // going below zero.
        return textSizeOptions[value - 1].second
    }

    // 9% is the default subtitle position
    private fun handleUpdateTextPosition(value: Int): String {
        // Progress 9 gives 9 / 100f, which equals 0.09f, so only that position gets a label. Every
        // other position shows an empty label.
        return when (value / 100f) {
            0.09f -> "默认"
            else -> ""
        }
    }

    private fun handleUpdateTextBgAlpha(value: Int): String {
        // Alpha progress is shown directly as a percent, so 60 shows as "60%".
        return "$value%"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setListener(listener: SettingListener) {
        this.listener = listener
    }

    /**
     * Shows [settingInfo] in the bars, the bilingual switch and the delay text. The bilingual
     * switch is offered only when [showBilingual] is set (an AI subtitle translated into another
     * language).
     */
    fun bindSettings(settingInfo: VideoSubtitleSettingInfo, showBilingual: Boolean) {
        // A size missing from textSizeOptions falls back to progress 2, the 20 entry. A size of 26
        // gives index 2 and progress 3.
        val sizeIndex = textSizeOptions.indexOfFirst { it.first == settingInfo.textSize }
        findViewById<VideoSubtitlePanelSettingSeekBarView>(R.id.seek_bar_text_size)
            .setProgress(if (sizeIndex >= 0) sizeIndex + 1 else 2)
        // Position and alpha are stored as fractions and scaled by 100, so 0.5 becomes progress
        // 50. toInt drops any fractional remainder.
        findViewById<VideoSubtitlePanelSettingSeekBarView>(R.id.seek_bar_text_position)
            .setProgress((settingInfo.textPosition * 100).toInt())
        findViewById<VideoSubtitlePanelSettingSeekBarView>(R.id.seek_bar_text_bg_alpha)
            .setProgress((settingInfo.textAlpha * 100).toInt())
        val switch = findViewById<SwitchCompat>(R.id.switch_show_bilingual_subtitle)
        switch.visibility = if (showBilingual) View.VISIBLE else View.GONE
        // The checked state is set even when the switch is hidden. As with any CompoundButton, a
        // change of state here calls the SettingCheckedListener attached in init.
        switch.isChecked = settingInfo.showBilingualSubtitle
        // Same form as the cloud setting panel: 1500 ms shows as "+1.50", zero as "0.00".
        val delaySec = settingInfo.delayTime / 1000.0
        // Only positive delays get a "+". Negative values carry their own sign, so -500 ms shows
        // as "-0.50".
        val delayText = String.format("%.2f", delaySec)
        findViewById<TextView>(R.id.tv_video_subtitle_setting_item_offset_time).text =
            if (delaySec > 0) "+$delayText" else delayText
    }

    /** Same as [bindSettings]. */
    fun bindSettingInfo(settingInfo: VideoSubtitleSettingInfo, showBilingual: Boolean) {
        bindSettings(settingInfo, showBilingual)
    }

    companion object {
        const val defaultValue = 0
        const val DEFAULT_TYPE = defaultValue
    }
}
