/*
 * A subtitle settings panel that turns taps, radio selections and seek bar drags into
 * SubtitleIntent calls on the shared SubtitleController, and redraws its widgets from a
 * SubtitleSettingInfo through applySettingInfo. User input flows out as intents. Position changes
 * are then drawn at once, delay labels are re-read from the controller's subtitleSetting after the
 * intent, and the opacity label is re-read when a drag ends. The radio groups and seek bar ignore
 * changes they did not get from the user, so applySettingInfo can set widgets without sending
 * intents back. Detaching the panel sends a dismiss intent.
 */
package com.alrivik.feature.player.subtitle.view.kmp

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
import java.util.Locale
import app.subtitle.SubtitleConfigReader
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables
import video.subtitle2.SubtitleIntent

/**
 * Holds no copy of the settings beyond what its widgets show; the only extra state is isDragging
 * and the last progress value kept in the seek bar's tag.
 */
class CloudVideoSubtitlePanelSettingView(
    context: Context,
    private val subtitleController: SubtitleController,
) : FrameLayout(context) {

    companion object {
        /**
         * Default value for the seek bar.
         */
        const val DEFAULT_UNSET_VALUE = 0
    }

    /**
     * Because inflate is given this view as the parent, the returned view is this FrameLayout
     * itself, so rootView and the click listener set on it refer to the whole panel.
     */
    private lateinit var rootView: View
    // 重置与提示按钮
    private var resetIcon: ImageView? = null
    private var resetText: TextView? = null
    private var tipIcon: ImageView? = null

    // 延时调整相关
    private var delayReduceIcon: ImageView? = null
    private var delayAddIcon: ImageView? = null
    private var delayValueText: TextView? = null

    // 字体大小设置相关
    private var textSizeGroup: RadioGroup? = null

    // 字体颜色设置相关
    private var textColorGroup: RadioGroup? = null

    // 字体背景不透明度设置相关
    private var textBackgroundSeekBar: SeekBar? = null
    private var textBackgroundValue: TextView? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while it is set,
     * applySettingInfo leaves the seek bar and its percentage label alone, so settings pushed
     * mid-drag do not move the thumb under the user's finger.
     */
    private var isDragging: Boolean = false

    // 字体位置设置相关
    private var topPositionLayout: ConstraintLayout? = null
    private var topPositionSelected: ImageView? = null
    private var middlePositionLayout: ConstraintLayout? = null
    private var middlePositionSelected: ImageView? = null
    private var bottomPositionLayout: ConstraintLayout? = null
    private var bottomPositionSelected: ImageView? = null

    init {
        rootView = inflate(context, R.layout.cloud_video_subtitle_panel_setting_view, this)
        rootView.setOnClickListener(SettingClickListener())
        background = ShapeDrawables.createRoundedShape(
            Color.parseColor("#ff222222"),
            8f,
            0f,
            0f,
            8f
        )
        tipIcon = rootView.findViewById(R.id.iv_tip)
        tipIcon?.setOnClickListener {
            // Only forwards the request; the panel shows nothing itself.
            subtitleController.handleIntent(SubtitleIntent.ShowSubtitleSettingTipsIntent)
        }
        tipIcon?.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "cloud_video_subtitle_setting_tip.svg",
                Color.parseColor("#959495"),
                480
            )
        )
        // 重置按钮
        resetIcon = rootView.findViewById(R.id.iv_reset)
        // updateResetButton later replaces this drawable with the same asset, tinted by reset
        // state and built with a different final argument.
        resetIcon?.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "cloud_video_subtitle_setting_reset.svg",
                Color.parseColor("#959495"),
                480
            )
        )
        resetText = rootView.findViewById(R.id.tv_reset)
        // Neither reset handler touches any widget; the panel changes only when new settings reach
        // it through applySettingInfo.
        resetIcon?.setOnClickListener {
            subtitleController.handleIntent(SubtitleIntent.ResetSubtitleSettingIntent)
        }
        resetText?.setOnClickListener {
            subtitleController.handleIntent(SubtitleIntent.ResetSubtitleSettingIntent)
        }

        // 字幕位置设置相关
        rootView.findViewById<ImageView>(R.id.iv_text_position_bottom)?.setImageDrawable(
            ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_position_bottom.png")
        )
        rootView.findViewById<ImageView>(R.id.iv_text_position_top)?.setImageDrawable(
            ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_position_top.png")
        )
        rootView.findViewById<ImageView>(R.id.iv_text_position_middle)?.setImageDrawable(
            ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_position_middle.png")
        )
        // 字幕延时调整相关
        delayReduceIcon = rootView.findViewById(R.id.iv_text_delay_setting_reduce)
        delayReduceIcon?.setImageDrawable(
            ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_delay_reduce.png")
        )

        delayAddIcon = rootView.findViewById(R.id.iv_text_delay_setting_add)
        delayAddIcon?.setImageDrawable(
            ResourceUtil.getDrawable("cloud_video_subtitle_setting_text_delay_add.png")
        )

        // 字幕大小设置相关
        textSizeGroup = rootView.findViewById(R.id.rg_text_size_setting)
        textSizeGroup?.setOnCheckedChangeListener { group, checkedId ->
            // 如果当前是程序设置的，不是点击触发的则不处理
            val selectedButton = group.findViewById<CompoundButton>(checkedId)
            // RadioGroup.check() fires this listener without the button being pressed, so checks
            // made by applySettingInfo return here and send no intent; if checkedId matches no
            // button (for example -1 after a clear), the guard passes, no branch of the when
            // matches, and only the reset state is refreshed.
            if (selectedButton != null && !selectedButton.isPressed) {
                return@setOnCheckedChangeListener
            }
            // These sizes must match the values applySettingInfo maps back to buttons; 18
            // (rb_text_size_default) is the size updateResetButton treats as the default.
            when (checkedId) {
                R.id.rb_text_size_small -> {
                    subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextSizeIntent(16))
                }

                R.id.rb_text_size_default -> {
                    subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextSizeIntent(18))
                }

                R.id.rb_text_size_big -> {
                    subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextSizeIntent(20))
                }

                R.id.rb_text_size_large -> {
                    subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextSizeIntent(24))
                }
            }
            updateResetButton()
        }

        // 字幕颜色设置相关
        textColorGroup = rootView.findViewById(R.id.rg_text_color_setting)
        textColorGroup?.setOnCheckedChangeListener { group, checkedId ->
            // 如果当前是程序设置的，不是点击触发的则不处理
            val selectedButton = group.findViewById<CompoundButton>(checkedId)
            if (selectedButton != null && !selectedButton.isPressed) {
                return@setOnCheckedChangeListener
            }
            // The hex strings must equal, character for character, the strings applySettingInfo
            // compares against, or a saved color will not re-check its button; white is the
            // default for updateResetButton.
            when (checkedId) {
                R.id.rb_text_color_white -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#FFFFFF")
                    )
                }

                R.id.rb_text_color_blue -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#0A96FF")
                    )
                }

                R.id.rb_text_color_cyan -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#13D3F5")
                    )
                }

                R.id.rb_text_color_light_blue -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#9BD5FF")
                    )
                }

                R.id.rb_text_color_yellow -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#FFE69B")
                    )
                }

                R.id.rb_text_color_red -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#FF453A")
                    )
                }

                R.id.rb_text_color_pink -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#FF4299")
                    )
                }

                R.id.rb_text_color_purple -> {
                    subtitleController.handleIntent(
                        SubtitleIntent.UpdateSubtitleTextColorIntent("#A9A1FF")
                    )
                }
            }
            updateResetButton()
        }

        // 字幕背景不透明度设置相关
        textBackgroundSeekBar = rootView.findViewById(R.id.sb_text_background_setting)
        textBackgroundValue = rootView.findViewById(R.id.tv_text_background_value)
        textBackgroundSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Sends the new opacity while dragging but leaves the percentage label alone; the
            // label is refreshed from the controller only in onStopTrackingTouch.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    // The tag holds the last progress seen, boxed, so comparing it with progress
                    // is value equality; on the first call the tag is null and never equal.
                    val oldValue = it.tag
                    // 非拖动条拖动修改值不向外通知
                    if (!fromUser || oldValue == progress) {
                        it.tag = progress
                        return
                    }
                    it.tag = progress
                    // For example, progress 35 gives an alpha of 0.35.
                    val alphaValue = progress / 100f
                    // 更新字幕背景不透明度
                    subtitleController
                        .handleIntent(SubtitleIntent.UpdateSubtitleTextBgAlphaIntent(alphaValue))

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isDragging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isDragging = false
                // 更新字幕背景不透明度的显示
                subtitleController.subtitleSetting.textAlpha.let { alpha ->
                    textBackgroundValue?.text = "${(alpha * 100).toInt()}%"
                    updateResetButton()
                }
            }
        })

        // 字幕位置设置相关
        // 底部文字位置
        bottomPositionLayout = rootView.findViewById(R.id.cl_text_position_bottom)
        bottomPositionSelected = rootView.findViewById(R.id.iv_text_position_bottom_selected)
        bottomPositionLayout?.setOnClickListener {
            // The three position values 0.06, 0.5 and 0.92 must stay in step with the branches in
            // updatePositionState, where only 0.5 and 0.92 have their own branch and every other
            // value marks bottom.
            subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextPositionIntent(0.06f))
            updatePositionState(0.06f)
        }
        // 居中文字位置
        middlePositionLayout = rootView.findViewById(R.id.cl_text_position_middle)
        middlePositionSelected = rootView.findViewById(R.id.iv_text_position_middle_selected)
        middlePositionLayout?.setOnClickListener {
            subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextPositionIntent(0.5f))
            updatePositionState(0.5f)
        }
        // 顶部文字位置
        topPositionLayout = rootView.findViewById(R.id.cl_text_position_top)
        topPositionSelected = rootView.findViewById(R.id.iv_text_position_top_selected)
        topPositionLayout?.setOnClickListener {
            subtitleController.handleIntent(SubtitleIntent.UpdateSubtitleTextPositionIntent(0.92f))
            updatePositionState(0.92f)
        }

        // 延时调整相关
        delayValueText = rootView.findViewById(R.id.tv_text_delay_setting_value)
        // 点击增加偏移时间
        delayAddIcon?.setOnClickListener {
            // The step size comes from SubtitleConfigReader; the label then shows whatever
            // delayTime the controller holds once handleIntent returns.
            subtitleController.handleIntent(
                SubtitleIntent.UpdateSubtitleOffsetTimeIntent(
                    SubtitleConfigReader.getSubDelayTimeChange()
                )
            )
            val settingInfo = subtitleController.subtitleSetting
            updateDelayText(settingInfo.delayTime)
        }
        // 点击减少偏移时间
        delayReduceIcon?.setOnClickListener {
            // Same step as the add button, negated, so one tap on each returns to the starting
            // delay.
            subtitleController.handleIntent(
                SubtitleIntent.UpdateSubtitleOffsetTimeIntent(
                    -SubtitleConfigReader.getSubDelayTimeChange()
                )
            )
            val settingInfo = subtitleController.subtitleSetting
            updateDelayText(settingInfo.delayTime)
        }
    }

    /**
     * 更新是否可以重置的显示状态
     */
    private fun updateResetButton() {
        // Treats the panel as at defaults only when all five widgets match: default size, white, a
        // "50%" label, a delay label that trims to "0.00s", and a visible bottom marker. It reads
        // rendered text and visibility, not the model, so changing any label format or the delay
        // string resource changes this result.
        if (textSizeGroup?.checkedRadioButtonId == R.id.rb_text_size_default
            && textColorGroup?.checkedRadioButtonId == R.id.rb_text_color_white
            && textBackgroundValue?.text == "50%"
            && delayValueText?.text?.trim() == "0.00s"
            && bottomPositionSelected?.visibility == View.VISIBLE
        ) {
            // Gray means there is nothing to reset; white in the else branch means at least one
            // setting differs from the defaults.
            resetText?.setTextColor(Color.parseColor("#959495"))
            resetIcon?.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "cloud_video_subtitle_setting_reset.svg",
                    Color.parseColor("#959495"),
                    320
                )
            )
        } else {
            resetText?.setTextColor(Color.parseColor("#FFFFFF"))
            resetIcon?.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "cloud_video_subtitle_setting_reset.svg",
                    Color.parseColor("#FFFFFF"),
                    320
                )
            )
        }
    }

    /**
     * 更新延时调整的文本
     */
    private fun updateDelayText(delayTime: Long) {
        delayValueText?.let {
            // Converts milliseconds to seconds: 1500 becomes 1.5 and is formatted "1.50", then
            // "+1.50"; -250 gives "-0.25" from the format itself; 0 gives "0.00" with no sign.
            val delaySec = delayTime / 1000.0
            val formatValue = try {
                // Formatted with Locale.US so the decimal separator is the "." that
                // updateResetButton expects.
                var formattedDelay = String.format(Locale.US, "%.2f", delaySec)
                // Only positive delays get a sign added here; negative values already carry their
                // minus sign from the format.
                if (delaySec > 0) {
                    formattedDelay = "+$formattedDelay"
                }
                formattedDelay
            } catch (e: Exception) {
                " 0.00"
            }
            // If formatting fails, the fallback " 0.00" begins with a space, and the trim in
            // updateResetButton lets such a label still count as the default.
            it.text = resources.getString(R.string.video_subtitle_offset_time_value_unit, formatValue)
        }
        // Refreshed here so every caller, including applySettingInfo's last step, leaves the reset
        // control current.
        updateResetButton()
    }

    /**
     * 更新字幕位置状态
     */
    private fun updatePositionState(position: Float) {
        // Matches on exact Float equality: 0.5f selects middle, 0.92f selects top, and anything
        // else, including 0.06f or an unexpected value such as 0.3f, selects bottom. The chosen
        // item gets the selector background and a visible check icon, the other two get the plain
        // background and a hidden, cleared icon.
        when (position) {
            0.5f -> {
                middlePositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_text_position_selector_bg)
                middlePositionSelected?.visibility = View.VISIBLE
                middlePositionSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                // 底部选择
                bottomPositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                bottomPositionSelected?.visibility = View.GONE
                bottomPositionSelected?.setImageResource(0)
                // 顶部选择
                topPositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                topPositionSelected?.visibility = View.GONE
                topPositionSelected?.setImageResource(0)
            }

            0.92f -> {
                topPositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_text_position_selector_bg)
                topPositionSelected?.visibility = View.VISIBLE
                topPositionSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                // 底部选择
                bottomPositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                bottomPositionSelected?.visibility = View.GONE
                bottomPositionSelected?.setImageResource(0)
                // 居中选择
                middlePositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                middlePositionSelected?.visibility = View.GONE
                middlePositionSelected?.setImageResource(0)
            }

            else -> {
                bottomPositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_text_position_selector_bg)
                bottomPositionSelected?.visibility = View.VISIBLE
                bottomPositionSelected?.setImageResource(R.drawable.cloud_anthology_selected_icon)
                // 居中选择
                middlePositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                middlePositionSelected?.visibility = View.GONE
                middlePositionSelected?.setImageResource(0)
                // 顶部选择
                topPositionLayout?.setBackgroundResource(R.drawable.cloud_video_subtitle_setting_item_bg)
                topPositionSelected?.visibility = View.GONE
                topPositionSelected?.setImageResource(0)
            }
        }
        updateResetButton()
    }

    /**
     * Pushes a settings model into the widgets without sending intents, relying on the guards in
     * the radio and seek bar listeners.
     */
    fun applySettingInfo(settingInfo: SubtitleSettingInfo) {
        // 更新字幕大小
        when (settingInfo.textSize) {
            // A size with no matching branch, such as 22, leaves the previous radio selection in
            // place.
            16 -> textSizeGroup?.check(R.id.rb_text_size_small)
            18 -> textSizeGroup?.check(R.id.rb_text_size_default)
            20 -> textSizeGroup?.check(R.id.rb_text_size_big)
            24 -> textSizeGroup?.check(R.id.rb_text_size_large)
        }
        // Calls to updateResetButton follow each section so the reset control reflects every field
        // applied so far.
        updateResetButton()

        // 更新字幕颜色
        when (settingInfo.textColor) {
            "#FFFFFF" -> textColorGroup?.check(R.id.rb_text_color_white)
            "#0A96FF" -> textColorGroup?.check(R.id.rb_text_color_blue)
            "#13D3F5" -> textColorGroup?.check(R.id.rb_text_color_cyan)
            "#9BD5FF" -> textColorGroup?.check(R.id.rb_text_color_light_blue)
            "#A9A1FF" -> textColorGroup?.check(R.id.rb_text_color_purple)
            "#FF4299" -> textColorGroup?.check(R.id.rb_text_color_pink)
            "#FF453A" -> textColorGroup?.check(R.id.rb_text_color_red)
            "#FFE69B" -> textColorGroup?.check(R.id.rb_text_color_yellow)
        }
        updateResetButton()

        val textAlpha = settingInfo.textAlpha
        // 更新字幕背景不透明度，拖动中不覆盖
        if (!isDragging) {
            // For example, an alpha of 0.35 gives progress 35 and the label "35%"; setting
            // progress triggers onProgressChanged with fromUser false, which only updates the tag.
            textBackgroundSeekBar?.progress = (100 * textAlpha).toInt()
            textBackgroundValue?.text = "${(textAlpha * 100).toInt()}%"
            // 更新重置按钮的状态
            updateResetButton()
        }

        // 更新字幕的位置
        updatePositionState(settingInfo.textPosition)

        // 更新字幕的延时
        updateDelayText(settingInfo.delayTime)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Tells the controller the panel has closed each time the view leaves the window, whatever
        // removed it.
        subtitleController.handleIntent(SubtitleIntent.OnSubtitleSettingPanelDismissIntent)
    }
}
