/*
 * Builds the full-screen subtitle panel: a master on/off switch, a content area of stacked 105dp
 * sub-panels and a setting button that opens second-level panels through a caller-supplied
 * showLevel2Panel callback. refreshContent is the entry point: it syncs the switch with the stored
 * subtitle state and fills the content area from PlayerCallBackData, whose retryTimes chooses
 * which sub-panels appear. Every user choice ends by writing playerData.selectedSubtitle and then
 * sending message codes to the MessageHandler set through setObserver. setObserver must therefore
 * run before any user interaction. The companion functions are the listener bodies; each receives
 * the panel explicitly.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children

import app.subtitle.IxvaTecManager
import app.subtitle.SubtitleAiInfo
import app.subtitle.SubtitleSettings
import app.subtitle.SubtitleStats
import app.subtitle.SubtitleUtils

import app.sysinfo.DimenUtil

import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelExternalView
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelInlineView
import com.alrivik.feature.player.subtitle.view.VideoSubtitlePanelSettingView
import com.alrivik.feature.video.player.view.subtitleai.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.video.player.view.subtitleai.VideoSubtitlePanelAiView
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil

import util.pool2.MessageData
import util.pool2.MessageHandler

/**
 * Fills the parent in both directions and leaves focus and show-from handling empty.
 */
class NewVideoSubtitlePanel(context: Context) : AbstractVideoPanel(context) {

    private val subtitleSwitch: SwitchCompat
    private val contentLayout: LinearLayout
    private val settingText: TextView
    /**
     * Assigned only by setObserver; every path that sends a message reads it, so using the panel
     * before setObserver throws UninitializedPropertyAccessException.
     */
    internal lateinit var mObserver: MessageHandler

    /** The shared subtitle settings the setting view is bound to (SubtitleSettingListener edits them in place). */
    internal val settingInfo: VideoSubtitleSettingInfo?
        get() = SubtitleSettings.getInstance().setting

    /**
     * Inflates the layout and looks up child views once; the setting button gets a 1dp stroke with
     * 6dp corners built in code rather than from a drawable resource.
     */
    init {
        View.inflate(context, R.layout.video_new_subtitle_panel, this)
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
        setBackgroundColor(-0x27000000)
        setPadding(DimenUtil.dp(80f), 0, DimenUtil.dp(80f), 0)

        subtitleSwitch = findViewById(R.id.switch_subtitle)
        subtitleSwitch.setTrackResource(R.drawable.video_subtitle_switch_track_background)
        subtitleSwitch.setThumbResource(R.drawable.video_common_switch_thumb)
        // Starts checked; refreshContent overwrites this with the stored switch state before the
        // user sees it.
        subtitleSwitch.isChecked = true
        contentLayout = findViewById(R.id.ll_subtitle_content)
        settingText = findViewById(R.id.tv_subtitle_setting)
        val settingBackground = GradientDrawable()
        settingBackground.setStroke(DimenUtil.dp(1f), -0x70686869)
        settingBackground.cornerRadius = ResourceUtil.dp(6f).toFloat()
        settingText.background = settingBackground
    }

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getPanelWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun requestPanelFocus() {
    }

    /**
     * Replaces the sub-panels with a single centered prompt and hides the setting button, since
     * there is no subtitle to configure while subtitles are off.
     */
    private fun showClosedState() {
        // Read before removeAllViews so the prompt keeps the content area's current height and the
        // panel does not collapse; before the first layout pass this height is 0.
        val contentHeight = contentLayout.height
        contentLayout.removeAllViews()
        val prompt = TextView(context)
        prompt.text = ResourceUtil.getString(R.string.video_subtitle_bubble_close)
        prompt.setTextColor(-0x7f000001)
        prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        prompt.gravity = Gravity.CENTER_HORIZONTAL
        prompt.setPadding(0, DimenUtil.dp(28f), 0, 0)
        contentLayout.addView(
            prompt,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                contentHeight,
            )
        )
        settingText.visibility = GONE
    }

    /**
     * Re-renders the panel from fresh player data; the switch listener and the setting click
     * listener are rebound on every call, so they always capture the latest data and callback.
     */
    fun refreshContent(
        data: PlayerCallBackData,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
    ) {
        // Detaches the listener before setting isChecked so the programmatic change does not run
        // onSubtitleSwitchChanged, which would report a click stat, send the toggle message and
        // render the content a second time.
        subtitleSwitch.setOnCheckedChangeListener(null)
        subtitleSwitch.isChecked = SubtitleUtils.isSubtitleSwitchEnabled()
        if (subtitleSwitch.isChecked) {
            showSubtitleContent(data, showLevel2Panel)
        } else {
            showClosedState()
        }
        subtitleSwitch.setOnCheckedChangeListener { button, isChecked ->
            onSubtitleSwitchChanged(data, this, showLevel2Panel, button, isChecked)
        }
        // Same open/closed label logic as the end of onSubtitleSwitchChanged; keep the two in
        // step.
        val statusText = findViewById<TextView>(R.id.tv_subtitle_switch_status)
        statusText.text = if (subtitleSwitch.isChecked) ResourceUtil.getString(R.string.video_subtitle_switch_open)
        else ResourceUtil.getString(R.string.video_subtitle_switch_close)
        settingText.setOnClickListener {
            onSettingClick(data, this, showLevel2Panel, it)
        }
    }

    /**
     * Sends the text under key 6 with code 29020. The pooled message is recycled as soon as
     * handleMessage returns, so the handler should not keep a reference to it.
     */
    private fun showError(message: String) {
        val msg = MessageData.obtain()
        msg.put(6, message)
        mObserver.handleMessage(29020, msg, null)
        msg.recycle()
    }

    /**
     * Adds the external-subtitle sub-panel when there are type-3 subtitles or a non-blank
     * parentDirFid. For example, no external subtitles with parentDirFid "abc" shows the panel in
     * its empty state; no subtitles with a blank parentDirFid adds nothing.
     */
    private fun showExternalPanel(playerData: PlayerCallBackData) {
        // subtitle type 3: external subtitle files
        val externalSubtitles = playerData.subtitleList.filter { it.subtitleType == 3 }
        val parentDirFid = playerData.parentDirFid
        val showEmpty = parentDirFid.isNotBlank()
        if (externalSubtitles.isNotEmpty() || showEmpty) {
            val panel = VideoSubtitlePanelExternalView(context)
            contentLayout.addView(
                panel,
                LinearLayout
                    .LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtil.dp(105f),
                    )
            )
            panel.showSubtitles(
                externalSubtitles,
                playerData.activeSubtitle,
                playerData.isDolbyVisionPlaying,
                showEmpty,
                SubtitlePanelExternalListener(this, playerData, externalSubtitles),
            )
            // The manual-add exposure is reported whenever showEmpty is true, even if external
            // subtitles are also listed.
            if (showEmpty) {
                val extra = VideoStatReporter.buildPlayerParams(playerData)
                extra.putAll(SubtitleStats.buildBaseStats(playerData))
                StatAgent.statExposure(VideoStatKeys.VideoToolSubtitleAddManully, extra)
            }
        }
    }

    /**
     * Clears the content area and rebuilds it by retryTimes: 1 shows only the AI panel; 2 shows
     * built-in subtitles (when any) and then external ones; 3 shows AI and then external. Any
     * other value leaves the area empty with the setting button visible. The order of addView
     * calls sets the stacking order of the sub-panels.
     */
    private fun showSubtitleContent(
        playerData: PlayerCallBackData,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
    ) {
        settingText.visibility = VISIBLE
        contentLayout.removeAllViews()
        when (playerData.retryTimes) {
            1 -> {
                showAiPanel(playerData, showLevel2Panel)
            }

            2 -> {
                VideoStatReporter.reportPageExtra(playerData)
                // subtitle types 1 and 2: subtitles embedded in the video
                val builtIn = playerData.subtitleList.filter {
                    it.subtitleType == 1 || it.subtitleType == 2
                }
                // The inline panel is skipped entirely when the video has no embedded subtitles,
                // so external subtitles then come first.
                if (builtIn.isNotEmpty()) {
                    val panel = VideoSubtitlePanelInlineView(context)
                    contentLayout.addView(
                        panel,
                        LinearLayout
                            .LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                DimenUtil.dp(105f),
                            ),
                    )
                    panel.bindSubtitles(
                        builtIn,
                        playerData.activeSubtitle,
                        SubtitleSelectCallback(this, playerData),
                    )
                }
                showExternalPanel(playerData)
            }

            3 -> {
                showAiPanel(playerData, showLevel2Panel)
                VideoStatReporter.reportPageExtra(playerData)
                showExternalPanel(playerData)
            }
        }
    }


    /**
     * Reports an exposure tagged with IxvaTecManager.statusLabel and adds the AI sub-panel. Its
     * first callback receives a Boolean that picks the translate picker (true) or the source
     * picker (false). Its second callback receives a source/translate pair to apply directly.
     */
    private fun showAiPanel(
        playerData: PlayerCallBackData,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
    ) {
        val panelStatData = VideoStatReporter.buildPlayerParams(playerData)
        panelStatData["show_type"] = IxvaTecManager.statusLabel
        StatAgent.statExposure(VideoStatKeys.VideoToolIxvaTecPanel, panelStatData)
        val aiPanel = VideoSubtitlePanelAiView(context)
        contentLayout.addView(
            aiPanel,
            LinearLayout
                .LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dp(105f),
                )
        )
        aiPanel.bindState(
            playerData.activeSubtitle,
            playerData.subtitleAiCheck,
            { showAiLanguagePanel(showLevel2Panel, this, playerData, it) },
            { source, translate ->
                onAiLanguagesChanged(this, playerData, source, translate)
            },
        )
    }

    /**
     * Builds a language picker inside a VideoSubtitleLevel2Panel and hands it to showLevel2Panel.
     * The picker is in translate mode when isSelectTranslate is true and in source mode otherwise.
     */
    private fun showAiLanguagePanel(
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
        videoSubtitlePanel: NewVideoSubtitlePanel,
        playerData: PlayerCallBackData,
        isSelectTranslate: Boolean
    ) {
        val activeSubtitle = playerData.activeSubtitle
        val subtitleAiCheckData = playerData.subtitleAiCheck
        val context = context
        val panel = VideoSubtitleNewAISelectLanguageView(context)
        val showTitle: String
        val showTip: String
        val currentLang: String?
        val supportTranslateList: List<String>
        // Uses the active AI subtitle's source language and falls back to the check data's
        // defaultLang when no AI subtitle is active.
        val sourceLanguage: String = activeSubtitle?.aiInfo?.sourceLanguage ?: subtitleAiCheckData.defaultLang
        val listener: (String) -> Unit
        if (isSelectTranslate) {
            val statData = VideoStatReporter.buildPlayerParams(playerData)
            statData["source_language"] = sourceLanguage
            StatAgent.statExposure(VideoStatKeys.VideoToolIxvaTecTranslate, statData)
            val sourceFormat: String =
                VideoSubtitleAICheckData.lookupLanguageName(sourceLanguage)
            showTip =
                String.format(ResourceUtil.getString(R.string.video_subtitle_ai_select_translate_tip), sourceFormat)
            showTitle = ResourceUtil.getString(R.string.video_subtitle_ai_select_translate_title)
            currentLang = activeSubtitle?.aiInfo?.translateLanguage
            val translateList = subtitleAiCheckData.supportTranslateList.toMutableList()
            // Drops the source language from the options so translating into the same language
            // cannot be picked here; only its first occurrence is removed.
            translateList.remove(sourceLanguage)
            supportTranslateList = translateList
            listener =
                { translateKey: String ->
                    onTranslateLanguageChosen(playerData, sourceLanguage, videoSubtitlePanel, translateKey)
                }
        } else {
            // A blank source means the user is choosing a language for the first time, which the
            // stat records as "first" rather than "reselect".
            val hasSourceLanguage = !sourceLanguage.isBlank()
            val statData = VideoStatReporter.buildPlayerParams(playerData)
            statData["source_entry"] = if (hasSourceLanguage) "reselect" else "first"
            StatAgent.statExposure(VideoStatKeys.VideoToolIxvaTecSourceLanguage, statData)
            showTitle = ResourceUtil.getString(R.string.video_subtitle_ai_select_language)
            showTip = ""
            currentLang = sourceLanguage
            supportTranslateList = subtitleAiCheckData.supportLanguageList
            listener =
                { first: String ->
                    onSourceLanguageSelected(playerData, hasSourceLanguage, videoSubtitlePanel, first)
                }
        }
        panel.bindData(
            supportTranslateList,
            showTitle,
            showTip,
            subtitleAiCheckData,
            currentLang,
            listener
        )
        val subtitleLevel2Panel = VideoSubtitleLevel2Panel(context)
        subtitleLevel2Panel.addView(
            panel,
            FrameLayout
                .LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ),
        )
        // Applies the theme after the picker is attached, so the child view is present when
        // onThemeChanged runs.
        subtitleLevel2Panel.onThemeChanged()
        showLevel2Panel.invoke(subtitleLevel2Panel)
    }

    /**
     * Applies an AI subtitle for the pair and stores the pair as defaults on the check data. Mode
     * 1 (bilingual) needs different languages and the bilingual setting on. For example, "en"→"fr"
     * with the setting on gives 1, while "en"→"en" always gives 0.
     */
    private fun onTranslateLanguageSelected(
        source: String,
        translate: String,
        playerData: PlayerCallBackData,
    ) {
        val mode = if (source != translate && getSettingInfo().showBilingualSubtitle) {
            1
        } else {
            0
        }
        val subtitleAiCheckData = playerData.subtitleAiCheck
        subtitleAiCheckData.defaultLanguage = source
        subtitleAiCheckData.defaultTranslate = translate
        applyIxvaTec(
            source,
            translate,
            mode,
            playerData,
            true,
            ResourceUtil.getString(R.string.video_subtitle_ai_load_success),
        )
    }

    /**
     * Reapplies the current AI language pair with the requested mode. Unlike
     * onTranslateLanguageSelected, it takes the mode straight from show without comparing the
     * languages, and it skips the switch message.
     */
    fun onShowBilingualChange(show: Boolean, playerData: PlayerCallBackData?) {
        // Returns without action when no AI subtitle is active, since there is no language pair to
        // reapply (the settings listener may hold no player data).
        if (playerData == null) return
        val aiInfo = playerData.activeSubtitle?.aiInfo ?: return
        val tip = if (show) "已打开AI字幕双语展示" else "已关闭AI字幕双语展示"
        applyIxvaTec(aiInfo.sourceLanguage, aiInfo.translateLanguage, if (show) 1 else 0, playerData, false, tip)
    }

    /**
     * Replaces the selection with a new type-4 subtitle info instead of editing the active one;
     * null languages become empty strings. selectedSubtitle is assigned before any message goes
     * out, so the handlers see the new selection.
     */
    private fun applyIxvaTec(
        sourceLanguage: String?,
        translateLanguage: String?,
        mode: Int,
        playerData: PlayerCallBackData,
        sendSwitchEvent: Boolean,
        tip: String?,
    ) {
        val subtitleInfo = VideoSubtitleInfo()
        subtitleInfo.aiInfo = SubtitleAiInfo().also {
            it.sourceLanguage = sourceLanguage ?: ""
            it.translateLanguage = translateLanguage ?: ""
            it.tip = tip
            it.mode = mode
        }
        // subtitle type 4: AI generated subtitle
        subtitleInfo.subtitleType = 4
        subtitleInfo.loadStartTime = System.currentTimeMillis()
        playerData.selectedSubtitle = subtitleInfo
        if (sendSwitchEvent) {
            // The same code selectSubtitle sends when showLoading is true; it is sent only when
            // the user picked languages, not when bilingual display is toggled.
            mObserver.handleMessage(300031, null, null)
        }
        mObserver.handleMessage(310010, null, null)
    }

    fun setObserver(observer: MessageHandler) {
        mObserver = observer
    }

    /**
     * Rejects an unsupported subtitle during Dolby Vision playback with an error, leaving the
     * current selection untouched. Otherwise it optionally sends the loading code, stores the
     * selection and sends 300032.
     */
    fun selectSubtitle(data: PlayerCallBackData, info: VideoSubtitleInfo, showLoading: Boolean = true) {
        if (info.unsupported && data.isDolbyVisionPlaying) {
            showError("杜比视界模式下不支持sup字幕")
            return
        }
        if (showLoading) {
            mObserver.handleMessage(300031, null, null)
        }
        data.selectedSubtitle = info
        mObserver.handleMessage(300032, null, null)
    }

    /**
     * Updates the first external sub-panel in place. It does nothing when there is none, for
     * example while the switch is off, when retryTimes is 1, or when showExternalPanel added no
     * panel.
     */
    fun updateExternalSubtitles(
        subtitleInfoList: List<VideoSubtitleInfo>,
        showEmpty: Boolean,
        isDolbyVisionMode: Boolean
    ) {
        val panelView = contentLayout.children.find { it is VideoSubtitlePanelExternalView }
        if (panelView != null) {
            (panelView as VideoSubtitlePanelExternalView).updateSubtitles(
                subtitleInfoList,
                showEmpty,
                isDolbyVisionMode
            )
        }
    }

    /**
     * Reads the same singleton as the settingInfo property but with a non-null return type.
     */
    fun getSettingInfo(): VideoSubtitleSettingInfo {
        return SubtitleSettings.getInstance().setting
    }

    override fun setShowFrom(showFrom: AbstractVideoPanel.ShowFrom?) {}

    companion object {
        /**
         * Reports an open/close click with base subtitle stats, sends the new state under key 89
         * with code 300039, then renders the content or the closed prompt. The status label is
         * updated last.
         */
        fun onSubtitleSwitchChanged(
            playerData: PlayerCallBackData,
            panel: NewVideoSubtitlePanel,
            showLevel2Panel: (AbstractVideoPanel) -> Unit,
            subtitleSwitch: CompoundButton,
            checked: Boolean,
        ) {
            val event = if (checked) VideoStatKeys.VideoToolSubtitlePanelOpen else VideoStatKeys.VideoToolSubtitlePanelClose
            val statData = VideoStatReporter.buildPlayerParams(playerData)
            statData.putAll(SubtitleStats.buildBaseStats(playerData))
            StatAgent.statClick(event, statData)
            val msg = MessageData.obtain()
            msg.put(89, checked)
            panel.mObserver.handleMessage(300039, msg, null)
            msg.recycle()
            if (checked) {
                panel.showSubtitleContent(playerData, showLevel2Panel)
            } else {
                panel.showClosedState()
            }
            val statusText = panel.findViewById<TextView>(R.id.tv_subtitle_switch_status)
            statusText.text = if (checked) ResourceUtil.getString(R.string.video_subtitle_switch_open)
            else ResourceUtil.getString(R.string.video_subtitle_switch_close)
        }

        /**
         * Records the chosen source/translate pair as a click, then applies it through
         * onTranslateLanguageSelected.
         */
        fun onTranslateLanguageChosen(
            playerData: PlayerCallBackData,
            sourceLanguage: String,
            panel: NewVideoSubtitlePanel,
            first: String
        ) {
            val switchStatData = VideoStatReporter.buildPlayerParams(playerData)
            switchStatData["source_language"] = sourceLanguage
            switchStatData["translate_language"] = first
            StatAgent.statClick(VideoStatKeys.VideoToolIxvaTecTranslate, switchStatData)
            panel.onTranslateLanguageSelected(sourceLanguage, first, playerData)
        }

        fun onAiLanguagesChanged(panel: NewVideoSubtitlePanel, playerData: PlayerCallBackData, sourceLanguage: String, translateLanguage: String) {
            panel.onTranslateLanguageSelected(sourceLanguage, translateLanguage, playerData)
        }

        const val DEFAULT_VALUE = 0

        /**
         * Resolves the subtitle to configure: selectedSubtitle, replaced by
         * playerData.subtitleInfo when the selection is null or still loading (index < 0) and
         * subtitleInfo exists. For example, a selection at -1 with subtitleInfo at 2 uses
         * subtitleInfo; a selection at -1 with no subtitleInfo stays at -1 and shows the loading
         * error.
         */
        fun onSettingClick(
            playerData: PlayerCallBackData,
            panel: NewVideoSubtitlePanel,
            showLevel2Panel: (AbstractVideoPanel) -> Unit,
            v: View?,
        ) {
            var selected = playerData.selectedSubtitle
            if (selected == null || (selected.index < 0 && playerData.subtitleInfo != null)) {
                selected = playerData.subtitleInfo
            }
            if (selected == null) {
                panel.showError("请先选择一个字幕")
            } else if (selected.index < 0) {
                panel.showError("字幕加载中，请稍后")
            } else if (selected.unsupported) {
                panel.showError("当前字幕暂不支持调整设置")
            } else {
                val settingStatData = VideoStatReporter.buildPlayerParams(playerData)
                settingStatData.putAll(SubtitleStats.buildBaseStats(playerData))
                StatAgent.statExposure(VideoStatKeys.VideoToolSubtitleSetting, settingStatData)
                // Counts as AI bilingual only when an AI subtitle is active and its source and
                // translate languages differ; the setting view uses this flag to decide on the
                // bilingual option.
                var isIxvaTec = playerData.activeSubtitle?.aiInfo != null
                if (isIxvaTec) {
                    isIxvaTec = playerData.activeSubtitle?.aiInfo?.sourceLanguage != playerData.activeSubtitle?.aiInfo?.translateLanguage
                    if (isIxvaTec) {
                        val aiStatData = VideoStatReporter.buildPlayerParams(playerData)
                        StatAgent.statExposure(VideoStatKeys.VideoToolIxvaTecBilingual, aiStatData)
                    }
                }
                val context = panel.context
                val settingView = VideoSubtitlePanelSettingView(context)
                val settingInfo = SubtitleSettings.getInstance().setting
                settingView.bindSettings(settingInfo, isIxvaTec)
                settingView.setListener(SubtitleSettingListener(panel, playerData, settingView, isIxvaTec))
                val level2Panel = VideoSubtitleLevel2Panel(context)
                level2Panel.addView(
                    settingView,
                    FrameLayout
                        .LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                        ),
                )
                level2Panel.onThemeChanged()
                showLevel2Panel.invoke(level2Panel)
                // Sends under key 26 whether bilingual display both applies and is turned on,
                // using code 300059, after the setting panel has been handed to showLevel2Panel.
                val msg = MessageData.obtain()
                msg.put(
                    26,
                    isIxvaTec && panel.getSettingInfo().showBilingualSubtitle
                )
                panel.mObserver.handleMessage(
                    300059,
                    msg,
                    null,
                )
                msg.recycle()
            }
        }

        /**
         * Reports the source choice, then applies the language as both source and translate.
         * Because both are equal, onTranslateLanguageSelected always picks mode 0.
         */
        fun onSourceLanguageSelected(playerData: PlayerCallBackData, isChangeSourceLanguage: Boolean, panel: NewVideoSubtitlePanel, first: String) {
            VideoStatReporter.reportSubtitleSource(
                playerData,
                isChangeSourceLanguage,
                first
            )
            panel.onTranslateLanguageSelected(first, first, playerData)
        }
    }
}
