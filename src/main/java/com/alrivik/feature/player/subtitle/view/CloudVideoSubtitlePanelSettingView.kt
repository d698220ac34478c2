/*
 * Builds the subtitle settings panel and acts as a two-way bridge between its controls and a
 * single SettingListener. User actions (size and color radio buttons, position tiles, delay
 * buttons, reset, tip) are forwarded to the listener. applySettingInfo pushes stored settings back
 * into the controls. After every change, refreshResetButton compares the visible control state
 * against the defaults to choose the reset button's tint. Views are looked up once in init, so
 * every later method works on those cached fields and quietly skips any id the layout lacks.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.subtitle.SubtitleConfigReader
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables
import java.util.Locale

class CloudVideoSubtitlePanelSettingView(context: Context) : FrameLayout(context) {

    /**
     * inflate with this as the root attaches the layout to this FrameLayout and returns the root,
     * so rootView is this panel itself.
     */
    private val rootView: View = inflate(context, R.layout.cloud_video_subtitle_panel_setting_view, this)

    private var ivTip: ImageView? = null
    private var ivReset: ImageView? = null
    private var tvReset: TextView? = null
    private var ivTextDelayReduce: ImageView? = null
    private var ivTextDelayAdd: ImageView? = null
    private var textSizeGroup: RadioGroup? = null
    private var textColorGroup: RadioGroup? = null
    private var textBackgroundSeekBar: SeekBar? = null
    /**
     * Exposed as an internal JVM field so code elsewhere in the module can write the percentage
     * label directly. It is also read as text by refreshResetButton.
     */
    @JvmField
    internal var textBackgroundValue: TextView? = null
    private var clTextPositionBottom: ConstraintLayout? = null
    private var ivTextPositionBottomSelected: ImageView? = null
    private var clTextPositionMiddle: ConstraintLayout? = null
    private var ivTextPositionMiddleSelected: ImageView? = null
    private var clTextPositionTop: ConstraintLayout? = null
    private var ivTextPositionTopSelected: ImageView? = null
    private var tvTextDelayValue: TextView? = null
    /**
     * Only one listener is held; setListener replaces it. While it is null, every handler below
     * does nothing except update the panel's own views.
     */
    @JvmField
    internal var listener: SettingListener? = null
    /**
     * While true, applySettingInfo leaves the background seek bar and its label alone, so a drag
     * in progress is not overwritten by incoming settings.
     */
    @JvmField
    internal var userSeeking: Boolean = false

    init {
        // consume clicks so they do not fall through the panel
        rootView.setOnClickListener { }
        // The corner values given here select which corners are rounded on the panel background.
        background = ShapeDrawables.createRoundedShape(Color.parseColor("#ff222222"), 8f, 0f, 0f, 8f)

        ivTip = rootView.findViewById(R.id.iv_tip)
        ivTip?.setOnClickListener { onTipClick(this, it) }
        ivTip?.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_video_subtitle_setting_tip.svg", Color.parseColor("#959495"), 480))

        ivReset = rootView.findViewById(R.id.iv_reset)
        ivReset?.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_video_subtitle_setting_reset.svg", Color.parseColor("#959495"), 480))

        tvReset = rootView.findViewById(R.id.tv_reset)
        ivReset?.setOnClickListener { onResetIconClick(this, it) }
        tvReset?.setOnClickListener { onResetTextClick(this, it) }

        rootView.findViewById<ImageView?>(R.id.iv_text_position_bottom)
            ?.setImageDrawable(ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_position_bottom.png"))
        rootView.findViewById<ImageView?>(R.id.iv_text_position_top)
            ?.setImageDrawable(ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_position_top.png"))
        rootView.findViewById<ImageView?>(R.id.iv_text_position_middle)
            ?.setImageDrawable(ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_position_middle.png"))

        ivTextDelayReduce = rootView.findViewById(R.id.iv_text_delay_setting_reduce)
        ivTextDelayReduce?.setImageDrawable(ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_delay_reduce.png"))

        ivTextDelayAdd = rootView.findViewById(R.id.iv_text_delay_setting_add)
        ivTextDelayAdd?.setImageDrawable(ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_delay_add.png"))

        textSizeGroup = rootView.findViewById(R.id.rg_text_size_setting)
        textSizeGroup?.setOnCheckedChangeListener { group, checkedId -> onTextSizeChanged(this, group, checkedId) }

        textColorGroup = rootView.findViewById(R.id.rg_text_color_setting)
        textColorGroup?.setOnCheckedChangeListener { group, checkedId -> onTextColorChanged(this, group, checkedId) }

        textBackgroundSeekBar = rootView.findViewById(R.id.sb_text_background_setting)
        textBackgroundValue = rootView.findViewById(R.id.tv_text_background_value)
        // The seek bar listener receives this view rather than a lambda, so it can reach the
        // panel's fields.
        textBackgroundSeekBar?.setOnSeekBarChangeListener(CloudSeekBarListener(this))

        clTextPositionBottom = rootView.findViewById<ConstraintLayout?>(R.id.cl_text_position_bottom)?.apply {
            setOnClickListener { onBottomPositionClick(this@CloudVideoSubtitlePanelSettingView, it) }
        }
        ivTextPositionBottomSelected = rootView.findViewById(R.id.iv_text_position_bottom_selected)

        clTextPositionMiddle = rootView.findViewById<ConstraintLayout?>(R.id.cl_text_position_middle)?.apply {
            setOnClickListener { onMiddlePositionClick(this@CloudVideoSubtitlePanelSettingView, it) }
        }
        ivTextPositionMiddleSelected = rootView.findViewById(R.id.iv_text_position_middle_selected)

        clTextPositionTop = rootView.findViewById<ConstraintLayout?>(R.id.cl_text_position_top)?.apply {
            setOnClickListener { onTopPositionClick(this@CloudVideoSubtitlePanelSettingView, it) }
        }
        ivTextPositionTopSelected = rootView.findViewById(R.id.iv_text_position_top_selected)

        tvTextDelayValue = rootView.findViewById(R.id.tv_text_delay_setting_value)

        ivTextDelayAdd?.setOnClickListener { onDelayAddClick(this, it) }
        ivTextDelayReduce?.setOnClickListener { onDelayReduceClick(this, it) }
    }

    /**
     * Derives the reset state purely from what the controls show, not from stored settings. Every
     * one of the five checks must hold: default size, white color, label "50%", delay text "0.00s"
     * after trimming, and the bottom marker at visibility 0 (View.VISIBLE). Only then are the
     * label and icon tinted with the same color used at init. Any deviation switches both to
     * white.
     */
    fun refreshResetButton() {
        val result = textSizeGroup?.checkedRadioButtonId == R.id.rb_text_size_default &&
            textColorGroup?.checkedRadioButtonId == R.id.rb_text_color_white &&
            textBackgroundValue?.text == "50%" &&
            tvTextDelayValue?.text?.trim() == "0.00s" &&
            ivTextPositionBottomSelected?.visibility == 0

        if (result) {
            tvReset?.setTextColor(Color.parseColor("#959495"))
            ivReset?.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_video_subtitle_setting_reset.svg", Color.parseColor("#959495"), 320))
        } else {
            tvReset?.setTextColor(Color.parseColor("#FFFFFF"))
            ivReset?.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_video_subtitle_setting_reset.svg", Color.parseColor("#FFFFFF"), 320))
        }
    }

    /**
     * Converts milliseconds to seconds with two decimals and adds a plus sign only for positive
     * values. For example, 1500 gives "+1.50", -250 gives "-0.25", and 0 gives "0.00". The result
     * is inserted into the unit string resource. The fallback keeps a leading space, which the
     * trim in refreshResetButton removes.
     */
    private fun updateDelayText(delayMs: Long) {
        tvTextDelayValue?.let {
            it.text = resources.getString(
                R.string.video_subtitle_offset_time_value_unit,
                try {
                    val value = delayMs / 1000.0
                    // String.format uses Locale.US, so the decimal separator is always a dot and
                    // matches the "0.00s" test in refreshResetButton.
                    val formatted = String.format(Locale.US, "%.2f", value)
                    if (value > 0) "+$formatted" else formatted
                } catch (e: Exception) {
                    " 0.00"
                }
            )
        }
        refreshResetButton()
    }

    /**
     * Matches floats exactly: 0.92f selects top, 0.5f selects middle, and every other value,
     * including 0.06f or anything slightly off, falls to bottom. Each branch highlights one tile,
     * shows its marker, and resets the other two tiles' backgrounds, hiding their markers and
     * clearing their images with resource 0.
     */
    private fun updatePositionSelection(position: Float) {
        when (position) {
            0.92f -> {
                clTextPositionTop?.setBackgroundResource(R.drawable.cloud_video_subtitle_text_position_selector_bg)
                ivTextPositionTopSelected?.visibility = View.VISIBLE
                ivTextPositionTopSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                clTextPositionBottom?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                ivTextPositionBottomSelected?.visibility = View.GONE
                ivTextPositionBottomSelected?.setImageResource(0)
                clTextPositionMiddle?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                ivTextPositionMiddleSelected?.visibility = View.GONE
                ivTextPositionMiddleSelected?.setImageResource(0)
            }
            0.5f -> {
                clTextPositionMiddle?.setBackgroundResource(R.drawable.cloud_video_subtitle_text_position_selector_bg)
                ivTextPositionMiddleSelected?.visibility = View.VISIBLE
                ivTextPositionMiddleSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                clTextPositionBottom?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                ivTextPositionBottomSelected?.visibility = View.GONE
                ivTextPositionBottomSelected?.setImageResource(0)
                clTextPositionTop?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                ivTextPositionTopSelected?.visibility = View.GONE
                ivTextPositionTopSelected?.setImageResource(0)
            }
            else -> {
                clTextPositionBottom?.setBackgroundResource(R.drawable.cloud_video_subtitle_text_position_selector_bg)
                ivTextPositionBottomSelected?.visibility = View.VISIBLE
                ivTextPositionBottomSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                clTextPositionMiddle?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                ivTextPositionMiddleSelected?.visibility = View.GONE
                ivTextPositionMiddleSelected?.setImageResource(0)
                clTextPositionTop?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                ivTextPositionTopSelected?.visibility = View.GONE
                ivTextPositionTopSelected?.setImageResource(0)
            }
        }
        refreshResetButton()
    }

    /**
     * Pushes stored settings into the controls. The check() calls here trigger the radio group
     * callbacks, but the buttons are not pressed, so nothing is echoed back to the listener. Sizes
     * other than 16, 18, 20 or 24, and colors outside the eight listed, leave the current
     * selection unchanged.
     */
    fun applySettingInfo(settingInfo: SubtitleSettingInfo) {
        when (settingInfo.textSize) {
            16 -> textSizeGroup?.check(R.id.rb_text_size_small)
            18 -> textSizeGroup?.check(R.id.rb_text_size_default)
            20 -> textSizeGroup?.check(R.id.rb_text_size_big)
            24 -> textSizeGroup?.check(R.id.rb_text_size_large)
        }
        refreshResetButton()

        when (settingInfo.textColor) {
            "#FFFFFF" -> textColorGroup?.check(R.id.rb_text_color_white)
            "#0A96FF" -> textColorGroup?.check(R.id.rb_text_color_blue)
            "#13D3F5" -> textColorGroup?.check(R.id.rb_text_color_cyan)
            "#9BD5FF" -> textColorGroup?.check(R.id.rb_text_color_light_blue)
            "#FFE69B" -> textColorGroup?.check(R.id.rb_text_color_yellow)
            "#FF453A" -> textColorGroup?.check(R.id.rb_text_color_red)
            "#FF4299" -> textColorGroup?.check(R.id.rb_text_color_pink)
            "#A9A1FF" -> textColorGroup?.check(R.id.rb_text_color_purple)
        }
        refreshResetButton()

        // Alpha is a fraction scaled to a percent and truncated: 0.5 gives progress 50 and "50%",
        // and 0.555 gives 55.
        val alpha = settingInfo.textAlpha
        if (!userSeeking) {
            textBackgroundSeekBar?.progress = (alpha * 100).toInt()
            textBackgroundValue?.text = "${(alpha * 100).toInt()}%"
            refreshResetButton()
        }

        updatePositionSelection(settingInfo.textPosition)
        updateDelayText(settingInfo.delayTime)
    }

    /**
     * Fires on every detach from a window, so re-attaching and detaching the same panel notifies
     * the listener again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDismiss()
    }

    fun setListener(listener: SettingListener) {
        this.listener = listener
    }

    companion object {
        const val DEFAULT_VALUE = 0
        @JvmStatic
        private fun onTipClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            view?.listener?.onTipRequested()
        }

        @JvmStatic
        private fun onResetIconClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            view?.listener?.onReset()
        }

        @JvmStatic
        private fun onResetTextClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            view?.listener?.onReset()
        }

        /**
         * A lookup that returns null, as with a cleared group, also passes the check, but only the
         * four listed ids reach the listener. The reset tint is refreshed either way.
         */
        @JvmStatic
        private fun onTextSizeChanged(view: CloudVideoSubtitlePanelSettingView?, group: RadioGroup?, checkedId: Int) {
            // programmatic check() calls leave the button unpressed and are ignored
            val button: CompoundButton? = group?.findViewById(checkedId)
            if (button == null || button.isPressed) {
                when (checkedId) {
                    R.id.rb_text_size_small -> view?.listener?.onTextSizeSelected(16)
                    R.id.rb_text_size_default -> view?.listener?.onTextSizeSelected(18)
                    R.id.rb_text_size_big -> view?.listener?.onTextSizeSelected(20)
                    R.id.rb_text_size_large -> view?.listener?.onTextSizeSelected(24)
                }
                view?.refreshResetButton()
            }
        }

        /**
         * Same pressed-button filter as the size handler. Each color id is passed to the listener
         * as the hex string that applySettingInfo maps back to that id.
         */
        @JvmStatic
        private fun onTextColorChanged(view: CloudVideoSubtitlePanelSettingView?, group: RadioGroup?, checkedId: Int) {
            // programmatic check() calls leave the button unpressed and are ignored
            val button: CompoundButton? = group?.findViewById(checkedId)
            if (button == null || button.isPressed) {
                when (checkedId) {
                    R.id.rb_text_color_white -> view?.listener?.onColorSelected("#FFFFFF")
                    R.id.rb_text_color_blue -> view?.listener?.onColorSelected("#0A96FF")
                    R.id.rb_text_color_cyan -> view?.listener?.onColorSelected("#13D3F5")
                    R.id.rb_text_color_light_blue -> view?.listener?.onColorSelected("#9BD5FF")
                    R.id.rb_text_color_yellow -> view?.listener?.onColorSelected("#FFE69B")
                    R.id.rb_text_color_red -> view?.listener?.onColorSelected("#FF453A")
                    R.id.rb_text_color_pink -> view?.listener?.onColorSelected("#FF4299")
                    R.id.rb_text_color_purple -> view?.listener?.onColorSelected("#A9A1FF")
                }
                view?.refreshResetButton()
            }
        }

        /**
         * The listener is told first, then the tiles are updated locally without waiting for
         * settings to come back.
         */
        @JvmStatic
        private fun onBottomPositionClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            view?.listener?.onPositionSelected(0.06f)
            view?.updatePositionSelection(0.06f)
        }

        @JvmStatic
        private fun onMiddlePositionClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            view?.listener?.onPositionSelected(0.5f)
            view?.updatePositionSelection(0.5f)
        }

        @JvmStatic
        private fun onTopPositionClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            view?.listener?.onPositionSelected(0.92f)
            view?.updatePositionSelection(0.92f)
        }

        /**
         * The step comes from SubtitleConfigReader and is negated here. The listener returns the
         * resulting total delay, which is what gets displayed. With a step of 500 and a current
         * delay of 0, the display shows "-0.50". With no listener the result is 0, so the display
         * resets to "0.00".
         */
        @JvmStatic
        private fun onDelayReduceClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            val delay = view?.listener?.adjustDelay(-SubtitleConfigReader.getSubDelayTimeChange().toLong())
            view?.updateDelayText(delay ?: 0L)
        }

        /**
         * Mirrors the reduce handler with a positive step. For example, a 500 step from a total of
         * 1000 returns 1500 and shows "+1.50".
         */
        @JvmStatic
        private fun onDelayAddClick(view: CloudVideoSubtitlePanelSettingView?, view2: View?) {
            val delay = view?.listener?.adjustDelay(SubtitleConfigReader.getSubDelayTimeChange().toLong())
            view?.updateDelayText(delay ?: 0L)
        }
    }

    /**
     * Implemented by the panel's owner. Sizes arrive as 16/18/20/24, colors as hex strings, and
     * positions as the fractions 0.06, 0.5 or 0.92. adjustDelay must return the new total delay in
     * milliseconds.
     */
    interface SettingListener {
        fun onDismiss()

        fun onReset()

        fun onTipRequested()

        fun onTextSizeSelected(size: Int)

        fun onColorSelected(color: String)

        fun onPositionSelected(position: Float)

        fun onAlphaChanged(alpha: Float)

        fun adjustDelay(delta: Long): Long
    }
}
