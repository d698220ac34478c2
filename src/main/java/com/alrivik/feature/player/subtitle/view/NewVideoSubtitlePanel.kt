package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import app.subtitle.SubtitleChannelHandler
import app.sysinfo.DimenUtil
import appenv.AppEnvironment
import cloudvideo.PageEvent
import app.cloudvideo.PlayerEvent2
import com.alrivik.feature.player.createLoggingScope
import com.alrivik.feature.player.subtitle.viewai.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import com.bririlin.browser.R
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SelectSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SetGlobalSubtitleEnabledReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SetSubtitleVisibleReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitlePanelReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleSwitchAction
import app.cloudvideo.CloudPlayerServiceProxy
import kotlinx.coroutines.launch
import message.EventDispatcher as MessageDispatcher
import message.MessageIds
import org.json.JSONObject
import settings.SettingsManager
import statusbar.StatusBarController
import java.net.URLEncoder

/**
 * The subtitle side panel used when the kmp subtitle panel is switched off ("cloud_subtitle_kmp_super"
 * false in ExtendLayer.showSubtitlePanel): a switch, the inline and external subtitle lists and the
 * setting entry. Its helpers (collectors in NewVideoSubtitlePanelFlows, SubtitleStateObserver,
 * SubtitleSettingDispatcher, SubtitleImportCallback, SubtitleSelectListener, PanelStatReporter) read
 * the stores and views through the members below.
 */
class NewVideoSubtitlePanel(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    private val showLevel2Panel: (AbstractVideoPanel) -> Unit
) : AbstractVideoPanel(context) {

    /** The page store: subtitle settings, page effects and the page half of the stat context. */
    internal val store: Store<CloudPlayerPageState> = pageStore

    /** The item store: the subtitle list, the selection and the player effects. */
    internal val subtitleStore: Store<CloudPlayerItemState> = itemStore

    /** Same as [store], as the import callback sends its page events to it. */
    internal val eventStore: Store<CloudPlayerPageState>
        get() = store

    /** Same as [subtitleStore], as the flow collectors read its state flow. */
    internal val stateHolder: Store<CloudPlayerItemState>
        get() = subtitleStore

    /** Same as [store]; PanelStatReporter (Java) reads it for the stat context. */
    @JvmField
    val playerStats: Store<CloudPlayerPageState> = pageStore

    /** Same as [subtitleStore]; PanelStatReporter (Java) reads it for the stat context. */
    @JvmField
    val videoInfo: Store<CloudPlayerItemState> = itemStore

    /** The subtitle settings of the page (text size, color, alpha, position, delay). */
    internal val settingInfo: SubtitleSettingInfo
        get() = store.state.value.subtitleState.setting

    /** The item's panel state: which lists are shown and whether the subtitle switch is on. */
    internal val subtitleConfig: SubtitlePanelState
        get() = subtitleStore.state.value.subtitleState.panelState

    internal var externalView: VideoSubtitlePanelExternalView? = null
    internal var inlineView: VideoSubtitlePanelInlineView? = null
    internal var aiLanguageView: VideoSubtitleNewAISelectLanguageView? = null

    private val subtitleSwitch: BooleanSettingItemViewCheckBox
    private val subtitleContentLayout: LinearLayout
    private val subtitleSettingText: TextView

    init {
        inflate(context, R.layout.cloud_video_subtitle_panel, this)
        val flPanelContainer = findViewById<ConstraintLayout?>(R.id.cl_subtitle_panel)
        // A null listener still leaves the container clickable, so taps on it are consumed there.
        flPanelContainer?.setOnClickListener(null)
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
        setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)

        subtitleSwitch = findViewById(R.id.switch_subtitle)
        subtitleContentLayout = findViewById(R.id.ll_subtitle_content)
        subtitleSettingText = findViewById(R.id.tv_subtitle_setting)

        // The stored switch value defaults to true when the setting was never saved.
        val curSubtitleEnabled = SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true)
        subtitleStore.dispatch(
            SubtitlePanelReducer(subtitleConfig.copy(showSubtitleEnable = curSubtitleEnabled))
        )
        subtitleSwitch.setSelectedStatus(curSubtitleEnabled)

        // The collectors run until the panel is destroyed (the scope follows its lifecycle).
        val scope = createLoggingScope()
        scope.launch { collectSubtitleList() }
        scope.launch { collectSelectedSubtitle() }
        scope.launch { collectAiLanguage() }
        scope.launch { SubtitleStateObserver(this@NewVideoSubtitlePanel).observe() }
    }

    override fun getPanelWidth(): Int = DimenUtil.dpToPx(375f)

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun focusContent() {}

    override fun resume() {
        super.resume()
        // The listener is detached while the switch is synced to the store, so restoring the state
        // is not taken for a user toggle.
        subtitleSwitch.setOnCheckedChangeListener(null)
        subtitleSwitch.setSelectedStatus(subtitleConfig.showSubtitleEnable)
        updateSubtitleState(subtitleStore.state.value, subtitleConfig)
        KmpVideoUtStatHelper.reportSubtitleList(create(store, subtitleStore))

        subtitleSwitch.setOnClickListener {
            subtitleSwitch.toggle()
        }
        subtitleSwitch.setOnCheckedChangeListener { _, isChecked ->
            subtitleStore.dispatch(SubtitleSwitchAction(create(store, subtitleStore), isChecked))
            store.dispatch(SetGlobalSubtitleEnabledReducer(isChecked))
            if (isChecked) {
                refreshSubtitlePanels(subtitleStore.state.value)
            } else {
                showClosedSubtitleHint()
            }
        }

        subtitleSettingText.setOnClickListener {
            if (subtitleConfig.showSubtitleEnable) {
                val subtitleState = subtitleStore.state.value.subtitleState
                val curSubtitleInfo = subtitleState.pendingSubtitleInfo ?: subtitleState.curSubtitleInfo
                val errorMsg: String? =
                    when {
                        curSubtitleInfo == null -> "\u8bf7\u5148\u9009\u62e9\u4e00\u4e2a\u5b57\u5e55"
                        curSubtitleInfo.index < 0 -> "\u5b57\u5e55\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e"
                        curSubtitleInfo.isGraphic -> "\u5f53\u524d\u5b57\u5e55\u6682\u4e0d\u652f\u6301\u8c03\u6574\u8bbe\u7f6e"
                        else -> null
                    }
                if (errorMsg != null) {
                    subtitleStore.sendEffect(PlayerEvent.OnShowToast(errorMsg))
                } else {
                    showSettingPanel()
                }
                KmpVideoUtStatHelper.reportSubtitleButtonClick(create(store, subtitleStore), errorMsg ?: "")
            }
        }
    }

    /**
     * Selects a subtitle of the lists for the item; report = false when the caller has already
     * reported the choice (the import callback reports the import instead).
     */
    fun selectSubtitle(subtitleInfo: SubtitleInfo, report: Boolean = true) {
        val statContext = create(store, subtitleStore)
        if (report) {
            KmpVideoUtStatHelper.reportSubtitleChoose(statContext, subtitleInfo)
        }
        subtitleStore.dispatch(SelectSubtitleAction(statContext, subtitleInfo))
    }

    /**
     * Rebuilds the sections for the given item state; with the switch off only the closed hint shows.
     */
    fun updateSubtitleState(state: CloudPlayerItemState, config: SubtitlePanelState) {
        if (config.showSubtitleEnable) {
            refreshSubtitlePanels(state)
        } else {
            showClosedSubtitleHint()
        }
    }

    private fun showSettingPanel() {
        val settingView = CloudVideoSubtitlePanelSettingView(context)
        settingView.setListener(SubtitleSettingDispatcher(subtitleStore, this, settingView))
        settingView.applySettingInfo(settingInfo)
        showLevel2Panel(wrapInLevel2Panel(settingView))
        subtitleStore.dispatch(SetSubtitleVisibleReducer(true))
    }

    private fun wrapInLevel2Panel(element: View): AbstractVideoPanel =
        VideoSubtitleLevel2Panel(context).apply {
            addView(element, FrameLayout.LayoutParams(-1, -1))
            onThemeChanged()
        }

    private fun refreshSubtitlePanels(state: CloudPlayerItemState) {
        val enable = state.subtitleState.curSubtitleInfo != null
        // Dimmed without a current subtitle, but still clickable so the click can explain why.
        subtitleSettingText.alpha = if (enable) 1.0f else 0.3f
        subtitleSettingText.isClickable = true

        subtitleContentLayout.removeAllViews()
        inlineView = null
        externalView = null
        addInlinePanel(state)
        addExternalPanel(state)
    }

    private fun showClosedSubtitleHint() {
        subtitleSettingText.alpha = 0.3f
        subtitleSettingText.isClickable = false

        subtitleContentLayout.removeAllViews()
        inlineView = null
        externalView = null
        val imageHint =
            TextView(context).apply {
                val closedSubtitleDrawable = ResourceUtil.getDrawable("clouddrive_player_subtitle_closed.png")
                closedSubtitleDrawable.setBounds(0, 0, DimenUtil.dpToPx(44f), DimenUtil.dpToPx(44f))
                setCompoundDrawables(null, closedSubtitleDrawable, null, null)
                setCompoundDrawablePadding(DimenUtil.dpToPx(8f))
                text = ResourceUtil.getString(R.string.cloud_video_subtitle_bubble_close)
                setTextColor(0xFF999999.toInt())
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            }
        subtitleContentLayout.addView(
            imageHint,
            FrameLayout.LayoutParams(-1, -1).apply {
                topMargin = DimenUtil.dpToPx(108f)
                gravity = Gravity.CENTER
            }
        )
    }

    private fun addInlinePanel(state: CloudPlayerItemState) {
        // only subtitle types 1 and 2 belong in the inline list
        val subtitleList =
            state.subtitleState.subtitleInfoList.filter { subtitleInfo ->
                subtitleInfo.subtitleType == 1 || subtitleInfo.subtitleType == 2
            }
        if (subtitleList.isNotEmpty()) {
            inlineView = VideoSubtitlePanelInlineView(context)
            subtitleContentLayout.addView(inlineView, LinearLayout.LayoutParams(-1, -2))
            inlineView!!.setSubtitles(subtitleList, state.subtitleState.selectedSubtitleInfo) {
                selectSubtitle(it)
            }
        }
    }

    private fun addExternalPanel(state: CloudPlayerItemState) {
        // only subtitle type 3 is external (as collectSubtitleList filters it)
        val external = state.subtitleState.subtitleInfoList.filter { it.subtitleType == 3 }
        externalView = VideoSubtitlePanelExternalView(context, listener = externalSubtitleListener)
        subtitleContentLayout.addView(externalView, LinearLayout.LayoutParams(-1, -2))
        externalView!!.bindSubtitles(external, state.subtitleState.selectedSubtitleInfo, PanelStatReporter(this))
        KmpVideoUtStatHelper.reportSubtitleRemove(create(store, subtitleStore))
    }

    private val externalSubtitleListener: VideoSubtitlePanelExternalView.SubtitlePanelListener
        get() = object : VideoSubtitlePanelExternalView.SubtitlePanelListener {
            override fun onTitleClick() {
                // The start time lets the import callback report how long the user spent importing.
                val startTime = System.currentTimeMillis()
                KmpVideoUtStatHelper.reportSubtitleSetting(create(store, subtitleStore))

                val state = subtitleStore.state.value
                val params = JSONObject()
                params.put("pdir_fid", state.parentFid)
                params.put(
                    "file_ext",
                    if (CloudPlayerServiceProxy.instance.hasFeature("ro.global.feature.subtitle_format_sup") &&
                        getCMSService().getParamBoolean("cloud_video_subtitle_type_sup_enable", true)
                    ) "srt,ass,vtt,ssa,sub,sup" else "srt,ass,vtt,ssa,sub"
                )
                params.put("flutter_view_mode", JSONObject().put("immerse", true))
                // The same import page the kmp panel opens.
                val url = "https://www.browser.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/video_subtitle_page&qk_params=" +
                    URLEncoder.encode(params.toString(), "UTF-8") +
                    "&window_tag=video_subtitle&replace_window=true"
                MessageDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL_WINDOW, 0, 0, url)
                StatusBarManager.getInstance().getStatusBarFactory()
                    .apply(StatusBarController(AppEnvironment.getContext()))
                // The player goes to portrait and is left; SubtitleImportCallback.onExit returns.
                store.sendEffect(PlayerEvent2.ScreenOrientationEvent(ScreenOrientation.PORTRAIT))
                store.sendEffect(PageEvent.OnLeavePlayer)
                SubtitleChannelHandler.setListener(SubtitleImportCallback(this@NewVideoSubtitlePanel, startTime))
            }

            override fun onSubtitleSelected(subtitleInfo: SubtitleInfo) {
                selectSubtitle(subtitleInfo)
            }
        }
}
