/*
 * Shows an AI subtitle panel. In it the user picks a source language, can add a translation
 * language, and can open subtitle settings. Each choice is passed to
 * VideoSubtitlePanel.loadIxvaTec. bindCallBackData and setLanguages feed mCurrentLanguageCode, and
 * its setter derives the translation offered in the translate row. updateSwitchGroupState then
 * shows either the language list or the main panel. The main panel, the language list and the
 * settings view are shown one at a time, and updatePanelViews always brings back the main panel
 * and refreshes it from the four language fields and the IxvaTecManager status. Any listener
 * passed to setOnSelectListener must be a VideoSubtitleAIViewListener, because every load call
 * casts to it and the cast throws for any other SelectListener.
 */
package com.alrivik.feature.video.player.view.subtitleai

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.functions.BooleanCallback

import cms.PelreTo

import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoSubtitleAIViewListener
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoSubtitlePanel
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData
import com.alrivik.ui.resource.ResourceUtil

import app.subtitle.IxvaTecManager
import app.subtitle.SubtitleSettings

/**
 * AI字幕视图
 * 管理视频播放器中的 AI 字幕功能展示和切换。
 */
class VideoSubtitleAIView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** AI 字幕视图的事件监听器接口 */
    interface SelectListener

    // UI 组件和回调属性
    private val selectLanguageView: VideoSubtitleAISelectLanguageView
    private val languageText: TextView
    private val translateText: TextView
    private val settingView: VideoSubtitleAISettingView
    /**
     * Invoked only by a click on the header, which is visible only while the switch group is
     * hidden.
     */
    private var onBackCallback: (() -> Unit)? = null
    private var selectListener: SelectListener? = null
    /**
     * Gets View.GONE whenever the language list or settings view covers the main panel, and
     * mSwitchGroupVisibility when updatePanelViews restores it.
     */
    private var switchGroupVisibilityController: BooleanCallback<in Int, Unit>? = null
    /**
     * Holds the subtitleAiCheck data. Most handlers and the mCurrentLanguageCode setter do nothing
     * useful until bindCallBackData has set it.
     */
    private var callBackData: PlayerCallBackData? = null

    // 语言选择和状态
    private var mCurrentLanguageCode: String = ""
        set(value) {
            // Besides storing the code, the setter recomputes pendingTranslateLanguage, the
            // translation offered in the translate row.
            field = value
            // A translation already in effect wins and is offered again unchanged.
            if (translateLanguage.isNotBlank()) {
                pendingTranslateLanguage = translateLanguage
            } else {
                // Without check data or a translate list, the setter returns after storing the
                // code, and pendingTranslateLanguage keeps its previous value.
                val data = callBackData?.subtitleAiCheck ?: return
                val translateList = data.supportTranslateList ?: return
                val currentLang = field
                // 中英互译优先，否则取第一个与当前语言不同的可翻译语言
                val recommendedLang = when (currentLang) {
                    "cn" -> "en"
                    "en" -> "cn"
                    else -> ""
                }
                // Example: current "cn" with list ["en","ja"] gives "en". Current "ja" with list
                // ["ja","ko"] gives "ko". Current "fr" with list ["fr"] gives "", which hides the
                // translate row.
                pendingTranslateLanguage = if (translateList.contains(recommendedLang)) {
                    recommendedLang
                } else {
                    translateList.firstOrNull { it != currentLang } ?: ""
                }
            }
        }
    /**
     * The source language last loaded or restored. When it is blank, the setting row and the
     * source highlight stay off.
     */
    private var sourceLanguage: String = ""
    /**
     * The translation currently loaded. Blank means source-only subtitles.
     */
    private var translateLanguage: String = ""
    /**
     * The translation shown in the translate row, even when it is not loaded yet.
     */
    private var pendingTranslateLanguage: String = ""
    /**
     * Set only by updateSwitchGroupState. It decides the switch group visibility, the header
     * visibility and whether the setting row is hidden.
     */
    private var switchGroupHidden = false

    // 动态属性
    private val mBilingual get() = if (translateLanguage.isNotBlank()) 1 else 0
    private val mSwitchGroupVisibility get() = if (switchGroupHidden) View.GONE else View.VISIBLE
    val isShowBilingualSubtitle get() = translateLanguage.isNotBlank()
    /**
     * Status 1 gives the generating text. Status 2 gives the source name, then ">" and the
     * translation name when a translation is set. Any other status gives an empty string.
     */
    val generateStatusText: String
        get() = when (IxvaTecManager.instance.status) {
            1 -> ResourceUtil.getString(R.string.video_subtitle_generating)
            2 -> {
                buildString {
                    append(VideoSubtitleAICheckData.lookupLanguageName(sourceLanguage))
                    if (translateLanguage.isNotBlank()) {
                        append(">${VideoSubtitleAICheckData.lookupLanguageName(translateLanguage)}")
                    }
                }
            }
            else -> ""
        }

    /**
     * The layout must be inflated before the findViewById initializers below. Kotlin runs
     * initializers and init blocks in declaration order, so this block sits above them.
     */
    init {
        View.inflate(context, R.layout.video_subtitle_panel_ai_view, this)
    }

    // UI 视图引用
    private val mainPanel: LinearLayout =
        findViewById(R.id.ll_subtitle_ai_view)
    private val headerView: View =
        findViewById(R.id.fl_subtitle_ai_view_header)
    private val selectLanguageContainer: View
    private val languageContainer: View = findViewById(R.id.fl_subtitle_ai_view_language_container)
    private val languageConfirmIcon: ImageView = findViewById(R.id.iv_subtitle_ai_view_language_confirm)
    private val languageRightCorner: ImageView = findViewById(R.id.iv_subtitle_ai_view_language_right_corner)
    private val languageGeneratingText: TextView = findViewById(R.id.tv_subtitle_ai_view_language_generating)
    private val translateRightCorner: ImageView = findViewById(R.id.iv_subtitle_ai_view_translate_right_corner)
    private val translateContainer: View = findViewById(R.id.fl_subtitle_ai_view_translate_container)
    private val translateGeneratingText: TextView = findViewById(R.id.tv_subtitle_ai_view_translate_generating)
    private val translateConfirmIcon: ImageView = findViewById(R.id.iv_subtitle_ai_view_translate_confirm)
    private val settingContainer: View

    /**
     * The UI fields are all assigned by this point, so every click handler here can touch them
     * safely.
     */
    init {
        selectLanguageView = findViewById(R.id.subtitle_ai_select_language_view)
        settingView = findViewById(R.id.subtitle_ai_setting_view)
        languageText = findViewById(R.id.tv_subtitle_ai_view_language)
        translateText = findViewById(R.id.tv_subtitle_ai_view_translate)
        headerView.setOnClickListener { onBackCallback?.invoke() }

        // 设置语言选择点击事件
        languageContainer.setOnClickListener {
            // There is nothing to load until a source language is known.
            if (mCurrentLanguageCode.isBlank()) return@setOnClickListener
            sourceLanguage = mCurrentLanguageCode
            // Clearing the translation first makes mBilingual 0, so this loads source-only
            // subtitles.
            translateLanguage = ""
            selectListener?.let {
                VideoSubtitlePanel.loadIxvaTec(
                    (it as VideoSubtitleAIViewListener).panel,
                    mCurrentLanguageCode,
                    "",
                    mBilingual
                )
            }
        }

        // 设置字幕翻译点击事件
        translateContainer.setOnClickListener {
            // The translate row is visible only when a translation is pending, so this check
            // mostly guards a stale click.
            if (pendingTranslateLanguage.isBlank()) return@setOnClickListener
            sourceLanguage = mCurrentLanguageCode
            // With pendingTranslateLanguage non-blank, mBilingual is 1 for the load below.
            translateLanguage = pendingTranslateLanguage
            selectListener?.let {
                VideoSubtitlePanel.loadIxvaTec(
                    (it as VideoSubtitleAIViewListener).panel,
                    sourceLanguage,
                    pendingTranslateLanguage,
                    mBilingual
                )
            }
        }
        selectLanguageContainer = findViewById<View>(R.id.fl_subtitle_ai_view_select_language_container).apply {
            // Reopens the source list with back allowed. Nothing happens before callBackData is
            // bound.
            setOnClickListener { callBackData?.let { showSelectLanguage(isReselect = true) } }
        }
        // Opens the translation picker in place of the main panel. Picking reloads with the new
        // translation; going back restores the main panel.
        findViewById<View>(R.id.fl_subtitle_ai_view_select_translate_container).apply {
            setOnClickListener {
                val data = callBackData ?: return@setOnClickListener
                switchGroupVisibilityController?.invoke(View.GONE)
                selectLanguageView.visibility = View.VISIBLE
                mainPanel.visibility = View.GONE
                data.subtitleAiCheck?.let { checkData ->
                    val languages = checkData.supportTranslateList.toMutableList()
                    languages.remove(mCurrentLanguageCode)
                    selectLanguageView.showLanguageList(
                        languages, translateLanguage, checkData.userRightDrawable,
                        canBack = true,
                        onSelectAction = { selectedLang ->
                            translateLanguage = selectedLang
                            pendingTranslateLanguage = selectedLang
                            selectListener?.let {
                                // translateLanguage was set just before, so mBilingual is 1 here,
                                // and the click stat records the pair selected.
                                VideoSubtitlePanel.loadIxvaTec(
                                    (it as VideoSubtitleAIViewListener).panel,
                                    sourceLanguage,
                                    pendingTranslateLanguage,
                                    mBilingual
                                )
                            }
                            val subLang = sourceLanguage
                            val transLang = translateLanguage
                            StatAgent.statClick(
                                VideoStatKeys.VideoToolIxvaTecTranslate,
                                VideoStatReporter.buildPlayerParams(data).apply {
                                    put("source_language", subLang)
                                    put("translate_language", transLang)
                                }
                            )
                        }, onBackAction = { updatePanelViews() }
                    )
                }
                // The exposure stat fires each time the picker is opened, even when
                // subtitleAiCheck is null and no list is shown.
                val subLang = sourceLanguage
                StatAgent.statExposure(
                    VideoStatKeys.VideoToolIxvaTecTranslate,
                    VideoStatReporter.buildPlayerParams(data).apply {
                        put("source_language", subLang)
                    }
                )
            }
        }

        settingContainer = findViewById(R.id.fl_subtitle_ai_view_setting_container)
        settingContainer.setOnClickListener {
            switchGroupVisibilityController?.invoke(View.GONE)
            mainPanel.visibility = View.GONE
            settingView.visibility = View.VISIBLE
            // Whether bilingual subtitles are shown is read at open time. The settings view
            // returns through onBackAction, which refreshes the panel only when data is bound.
            settingView.showSettings(
                callBackData,
                isShowBilingualSubtitle,
                SubtitleSettings.getInstance().setting,
                onBackAction = {
                    callBackData?.let { updatePanelViews() }
                }
            )
        }
    }

    /**
     * 绑定回调数据
     */
    fun bindCallBackData(callBackData: PlayerCallBackData) {
        // callBackData is stored first so the setter, run through setCurrentLanguageCode, can see
        // the translate list. A blank or missing default language keeps the current code.
        this.callBackData = callBackData
        setCurrentLanguageCode(callBackData.subtitleAiCheck?.defaultLang)
    }

    /**
     * 设置源语言和翻译语言
     */
    fun setLanguages(sourceLanguage: String?, translateLanguage: String?) {
        // Null becomes blank. translateLanguage is set before the code so the setter offers it
        // again as the pending translation.
        this.sourceLanguage = sourceLanguage.orEmpty()
        this.translateLanguage = translateLanguage.orEmpty()
        setCurrentLanguageCode(sourceLanguage)
    }

    private fun setCurrentLanguageCode(currentLanguageCode: String?) {
        // A null or blank code leaves the previous one and its pending translation in place.
        if (!currentLanguageCode.isNullOrBlank()) {
            mCurrentLanguageCode = currentLanguageCode
        }
    }

    /**
     * 设置开关组可见性
     */
    fun updateSwitchGroupState(hide: Boolean, shouldShowLanguageSelector: Boolean) {
        switchGroupHidden = hide
        // With no source language yet, the user must pick one: the list opens without back, and
        // shouldShowLanguageSelector only decides whether the exposure stat is sent.
        if (mCurrentLanguageCode.isBlank()) {
            headerView.visibility = View.GONE
            showSelectLanguage(isReselect = false, shouldShowLanguageSelector)
        } else {
            // The header serves as the back control only while the switch group is hidden.
            headerView.visibility = if (hide) View.VISIBLE else View.GONE
            updatePanelViews()
        }
    }

    fun setOnBackListener(callback: () -> Unit) {
        onBackCallback = callback
    }

    fun setOnSelectListener(listener: SelectListener) {
        selectListener = listener
    }

    fun setSwitchGroupVisibilityController(controller: BooleanCallback<in Int, Unit>) {
        switchGroupVisibilityController = controller
    }

    /**
     * 清除语言选择结果
     */
    fun clearLanguageSelection() {
        // mCurrentLanguageCode and pendingTranslateLanguage are kept, so the rows still show those
        // languages, only without highlight.
        sourceLanguage = ""
        translateLanguage = ""
    }

    /**
     * 显示语言选择器
     */
    private fun showSelectLanguage(isReselect: Boolean, reportStat: Boolean = true) {
        // The main panel and switch group are hidden even if no check data is bound, in which case
        // no list is filled.
        switchGroupVisibilityController?.invoke(View.GONE)
        selectLanguageView.visibility = View.VISIBLE
        mainPanel.visibility = View.GONE
        callBackData?.let { data ->
            data.subtitleAiCheck?.let { checkData ->
                selectLanguageView.showLanguageList(
                    checkData.supportLanguageList,
                    mCurrentLanguageCode,
                    checkData.userRightDrawable,
                    canBack = isReselect,
                    onSelectAction = { selectedLang ->
                        translateLanguage = ""
                        mCurrentLanguageCode = selectedLang
                        sourceLanguage = selectedLang
                        selectListener?.let {
                            // translateLanguage is cleared before mCurrentLanguageCode is set. The
                            // setter therefore derives a fresh translation for the new source
                            // instead of copying the old one, and mBilingual is 0 here.
                            VideoSubtitlePanel.loadIxvaTec(
                                (it as VideoSubtitleAIViewListener).panel,
                                selectedLang,
                                "",
                                mBilingual
                            )
                        }
                        VideoStatReporter.reportSubtitleSource(
                            callBackData,
                            isReselect,
                            selectedLang
                        )
                    },
                    onBackAction = { updatePanelViews() }
                )
            }
        }
        if (reportStat) {
            callBackData?.let { data ->
                StatAgent.statExposure(
                    VideoStatKeys.VideoToolIxvaTecSourceLanguage,
                    VideoStatReporter.buildPlayerParams(data).apply {
                        // Records whether the list was reached from the reselect row or shown as
                        // the first required pick.
                        put("source_entry", if (isReselect) "reselect" else "first")
                    }
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePanelViews() {
        // Every sub-view's back action ends here, which resets the panel to its main state.
        switchGroupVisibilityController?.invoke(mSwitchGroupVisibility)
        selectLanguageView.visibility = View.GONE
        settingView.visibility = View.GONE
        mainPanel.visibility = View.VISIBLE

        // Settings are offered only after a source has been loaded and while the switch group is
        // shown.
        if (sourceLanguage.isBlank() || switchGroupHidden) {
            settingContainer.visibility = View.GONE
        } else {
            settingContainer.visibility = View.VISIBLE
        }

        val language = VideoSubtitleAICheckData.lookupLanguageName(mCurrentLanguageCode)
        languageText.text = language
        languageRightCorner.setImageDrawable(callBackData?.subtitleAiCheck?.userRightDrawable)
        if (pendingTranslateLanguage.isBlank()) {
            translateContainer.visibility = View.GONE
            updateLanguageSelectionStyle()
        } else {
            // The row reads as the source name, then " > ", then the pending translation's name.
            val text =
                "$language > ${VideoSubtitleAICheckData.lookupLanguageName(pendingTranslateLanguage)}"
            translateText.text = text
            translateRightCorner.setImageDrawable(callBackData?.subtitleAiCheck?.userRightDrawable)
            translateContainer.visibility = View.VISIBLE
            updateLanguageSelectionStyle()
            // The translate row is highlighted only when its translation is loaded. Status 1 shows
            // the generating text, status 2 shows the confirm icon, and any other status shows
            // neither.
            if (translateLanguage.isNotBlank()) {
                translateContainer.background =
                    ResourceUtil.getDrawable(R.drawable.video_panel_item_select_landscape_bg)
                when (IxvaTecManager.instance.status) {
                    1 -> {
                        translateGeneratingText.visibility = View.VISIBLE
                        translateConfirmIcon.visibility = View.GONE
                    }
                    2 -> {
                        translateConfirmIcon.visibility = View.VISIBLE
                        translateGeneratingText.visibility = View.GONE
                    }
                    else -> {
                        translateConfirmIcon.visibility = View.GONE
                        translateGeneratingText.visibility = View.GONE
                    }
                }
            } else {
                translateConfirmIcon.visibility = View.GONE
                translateGeneratingText.visibility = View.GONE
                translateContainer.background = null
            }
        }

        val defaultLang = callBackData?.subtitleAiCheck?.defaultLang
        // When a default language exists, the reselect row follows the PelreTo flag under this
        // key, defaulting to true. Without a default language the row is always shown.
        val showSelectLanguage = if (defaultLang != null && defaultLang.isNotBlank()) {
            PelreTo.getBoolean(
                "video_subtitle_ai_reselect_source",
                true
            )
        } else {
            true
        }
        if (showSelectLanguage) {
            selectLanguageContainer.visibility = View.VISIBLE
        } else {
            selectLanguageContainer.visibility = View.GONE
        }
    }

    private fun updateLanguageSelectionStyle() {
        // The source row is highlighted only for source-only subtitles, so at most one of the two
        // rows carries the highlight.
        if (sourceLanguage.isNotBlank() && translateLanguage.isBlank()) {
            languageContainer.background =
                ResourceUtil.getDrawable(R.drawable.video_panel_item_select_landscape_bg)

            when (IxvaTecManager.instance.status) {
                1 -> {
                    languageGeneratingText.visibility = View.VISIBLE
                    languageConfirmIcon.visibility = View.GONE
                }
                2 -> {
                    languageConfirmIcon.visibility = View.VISIBLE
                    languageGeneratingText.visibility = View.GONE
                }
                else -> {
                    languageConfirmIcon.visibility = View.GONE
                    languageGeneratingText.visibility = View.GONE
                }
            }
        } else {
            languageConfirmIcon.visibility = View.GONE
            languageGeneratingText.visibility = View.GONE
            languageContainer.background = null
        }
    }

    /**
     * 通知语言或翻译变更
     */
    fun notifyLanguageChanged(isBilingual: Boolean) {
        // Reloads the current pair using the caller's bilingual flag, not mBilingual. For example,
        // passing false with a translation set still sends that translation with flag 0.
        selectListener?.let {
            VideoSubtitlePanel.loadIxvaTec(
                (it as VideoSubtitleAIViewListener).panel,
                sourceLanguage,
                translateLanguage,
                if (isBilingual) 1 else 0
            )
        }
    }
}
