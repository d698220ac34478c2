package com.alrivik.feature.video.player.view.subtitleai

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitleSettingView
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo

/**
 * The settings page of the AI subtitle view: a back row, the bilingual switch (AI translation shown together with
 * the source text) and the regular subtitle settings (text size, delay) of VideoSubtitleSettingView. The subtitle
 * panel gives the listeners of both (setSettingListeners); bindData / showSettings fill them in.
 */
class VideoSubtitleAISettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = INITIAL_VALUE
) : LinearLayout(context, attrs, defStyleAttr) {

    private val backView = TextView(context)
    private val bilingualSwitch = Switch(context)
    private val settingView = VideoSubtitleSettingView(context)
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        orientation = VERTICAL
        val padding = DimenUtil.dpToPx(12f)
        backView.text = "<"
        backView.setTextColor(Color.WHITE)
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        backView.setPadding(padding, padding, padding, padding)
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The label NewVideoSubtitlePanel uses for this option ("已打开AI字幕双语展示").
        bilingualSwitch.text = "AI字幕双语展示"
        bilingualSwitch.setTextColor(Color.WHITE)
        bilingualSwitch.setPadding(padding, padding, padding, padding)
        addView(bilingualSwitch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(settingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setSettingListeners(
        settingListener: VideoSubtitleSettingView.SettingListener,
        checkedChangeListener: CompoundButton.OnCheckedChangeListener
    ) {
        settingView.setSettingListener(settingListener)
        this.checkedChangeListener = checkedChangeListener
        bilingualSwitch.setOnCheckedChangeListener(checkedChangeListener)
    }

    /** Shows the settings for data: the bilingual switch at showBilingual, the subtitle settings of settingInfo. */
    fun bindData(
        data: PlayerCallBackData?,
        showBilingual: Boolean,
        settingInfo: VideoSubtitleSettingInfo?,
        onBackAction: () -> Unit
    ) {
        backView.setOnClickListener { onBackAction() }
        // Filling the switch in is no user change: the listener hears only the user's taps.
        bilingualSwitch.setOnCheckedChangeListener(null)
        bilingualSwitch.isChecked = showBilingual
        bilingualSwitch.setOnCheckedChangeListener(checkedChangeListener)
        if (settingInfo != null) {
            settingView.setSubtitleSettingInfo(settingInfo)
        }
    }

    fun showSettings(
        data: PlayerCallBackData?,
        showBilingual: Boolean,
        settingInfo: VideoSubtitleSettingInfo?,
        onBackAction: () -> Unit
    ) {
        bindData(data, showBilingual, settingInfo, onBackAction)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
