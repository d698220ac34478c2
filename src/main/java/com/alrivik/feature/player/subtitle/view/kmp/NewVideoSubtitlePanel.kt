/*
 * Builds the cloud video player's full-screen subtitle side panel. It has an on/off switch, a
 * settings entry, and a scrolling list whose sections (inline, AI, external) are chosen from the
 * item store's subtitlePanelStatus. It reads state from itemStore and pageStore and writes changes
 * back as reducers, actions and effects, while choices made inside the sections go through one
 * shared SubtitleController. Each section view, and the setting, AI language and AI export views,
 * is registered with panelRouter so the controller can reach the views currently shown. Listeners
 * are attached in resume() only after the switch has been synced from state, and every refresh
 * clears the list and rebuilds its sections.
 */
package com.alrivik.feature.player.subtitle.view.kmp

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleAICheckData
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import cloud.talroro.CloudPlayerItemStore
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SetGlobalSubtitleEnabledReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.PlaybackResumeMiddleware
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleEnabledReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitlePanelReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleSwitchAction
import com.alrivik.feature.player.subtitle.view.VideoSubtitleLevel2Panel
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitleAIExportView
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitlePanelAiView
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import app.cloudplayer.PlayerItemUpdate
import cloudvideo.PageEvent
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.create as createStatParams
import app.cloudvideo.CloudPlayerServiceProxy
import app.sysinfo.DimenUtil
import appenv.AppEnvironment
import subtitleimport.SubtitleImportListener as SubtitleImportCallback
import video.subtitle2.SubtitleIntent
import message.EventDispatcher as MessageDispatcher
import message.MessageIds
import org.json.JSONObject
import com.bririlin.kmp.base.cms.getCMSService
import settings.SettingsManager
import statusbar.StatusBarController
import app.subtitle.SubtitleChannelHandler
import airship.callback.StatDispatcher
import java.lang.ref.WeakReference
import java.net.URLEncoder

/**
 * showLevel2Panel is the host callback that displays a second-level panel. Every secondary view
 * built here is wrapped by wrapInLevel2Panel before it is handed over.
 */
class NewVideoSubtitlePanel(
    context: Context,
    internal val pageStore: Store<CloudPlayerPageState>,
    internal val itemStore: Store<CloudPlayerItemState>,
    private val showLevel2Panel: (AbstractVideoPanel) -> Unit
) : AbstractVideoPanel(context) {

    private val subtitleSwitch: BooleanSettingItemViewCheckBox
    private val subtitleContentLayout: LinearLayout
    private val subtitleSettingText: TextView
    /**
     * The section fields below are reassigned on every rebuild, so each one holds only the most
     * recently created view of its kind.
     */
    private var inlinePanel: VideoSubtitlePanelInlineView? = null
    private var aiPanel: VideoSubtitlePanelAiView? = null
    private var aiLanguagePanel: VideoSubtitleNewAISelectLanguageView? = null
    private var aiExportPanel: VideoSubtitleAIExportView? = null
    private var externalPanel: VideoSubtitlePanelExternalView? = null
    /**
     * Assigned in init; the controller getter builds a new one only if this is null.
     */
    private var subtitleController: SubtitleController? = null

    /**
     * The same router instance is passed to every SubtitleController created here and is given
     * each view as it is built.
     */
    private var panelRouter = SubtitlePanelRouter()

    /**
     * Casts the generic stores to CloudPlayerItemStore and CloudPlayerPageStore. A Store of any
     * other class throws ClassCastException here.
     */
    internal val controller: SubtitleController
        get() {
            if (subtitleController == null) {
                subtitleController =
                    SubtitleController(
                        LifecycleAgent(lifecycle),
                        itemStore as CloudPlayerItemStore,
                        pageStore as CloudPlayerPageStore,
                        panelRouter
                    )
            }
            return subtitleController!!
        }

    init {
        // Inflates with this view as the parent, so every findViewById below depends on this
        // running first.
        inflate(context, R.layout.cloud_video_subtitle_panel, this)
        val flPanelContainer = findViewById<ConstraintLayout?>(R.id.cl_subtitle_panel)
        // Setting a listener, even a null one, makes the container clickable, so taps on empty
        // areas are consumed instead of passing to the views behind.
        flPanelContainer?.setOnClickListener(null)
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
        setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)

        subtitleSwitch = findViewById(R.id.switch_subtitle)
        val subtitleNestedScroll = findViewById<NestedScrollView>(R.id.nsv_subtitle_content)

        // Reads the persisted switch value, which defaults to on when nothing is stored, and
        // copies it into panelState. From then on resume and the settings click read it from the
        // store rather than from settings.
        val curSubtitleEnabled = SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true)
        itemStore.dispatch(
            SubtitlePanelReducer(
                itemStore.state.value.subtitleState.panelState
                    .copy(showSubtitleEnable = curSubtitleEnabled)
            )
        )
        subtitleSwitch.setSelectedStatus(curSubtitleEnabled)

        subtitleContentLayout = findViewById(R.id.ll_subtitle_content)
        subtitleSettingText = findViewById(R.id.tv_subtitle_setting)

        subtitleController =
            SubtitleController(
                LifecycleAgent(lifecycle),
                itemStore as CloudPlayerItemStore,
                pageStore as CloudPlayerPageStore,
                panelRouter
            )
        // Runs on every scroll change but does nothing until an external section has been built.
        subtitleNestedScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (v == null || externalPanel == null) {
                return@OnScrollChangeListener
            }
            // scrolled to the bottom of the content
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                // Resumes playback through the middleware only while the external section's "more"
                // area is not visible.
                externalPanel?.takeIf { !it.isExternalMoreVisible }?.let {
                    itemStore.dispatch(PlaybackResumeMiddleware())
                }
            }
        })
        // Registers this panel with the router so the controller can address it.
        panelRouter.setNewPanel(this)
    }

    /**
     * A fixed 375dp width, converted to pixels.
     */
    override fun getPanelWidth(): Int = DimenUtil.dpToPx(375f)

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun focusContent() {}

    override fun resume() {
        super.resume()
        // Detaches the checked-change listener while the switch is synced from store state, so
        // that sync cannot trigger the dispatches below. The listener is attached again further
        // down.
        subtitleSwitch.setOnCheckedChangeListener(null)
        subtitleSwitch.setSelectedStatus(itemStore.state.value.subtitleState.panelState.showSubtitleEnable)
        // When the switch is on, the sections are rebuilt from the current state; when it is off,
        // they are replaced by the closed hint.
        if (subtitleSwitch.selectStatus) {
            refreshSubtitlePanels(itemStore, showLevel2Panel)
        } else {
            showClosedSubtitleHint()
        }
        KmpVideoUtStatHelper.reportSubtitleList(createStatParams(pageStore, itemStore))

        subtitleSwitch.setOnClickListener {
            subtitleSwitch.toggle()
        }

        // The item store records the switch with stat params and the page store records the global
        // flag. Turning the switch on rebuilds the sections. Turning it off clears the current
        // subtitle and its text, so nothing stays on screen, and then shows the closed hint.
        subtitleSwitch.setOnCheckedChangeListener { _, isChecked ->
            itemStore.dispatch(
                SubtitleSwitchAction(
                    createStatParams(pageStore, itemStore),
                    isChecked
                )
            )
            pageStore.dispatch(SetGlobalSubtitleEnabledReducer(isChecked))
            if (isChecked) {
                refreshSubtitlePanels(itemStore, showLevel2Panel)
            } else {
                itemStore.dispatch(
                    PlayerItemUpdate(
                        subtitleState = itemStore.state.value.subtitleState.copy(
                            curSubtitleInfo = null,
                            subtitleText = ""
                        )
                    )
                )
                showClosedSubtitleHint()
            }
        }

        subtitleSettingText.setOnClickListener {
            // Does nothing while the store says subtitles are switched off, so no stat is reported
            // either.
            if (itemStore.state.value.subtitleState.panelState.showSubtitleEnable) {
                // Prefers the pending subtitle when it has loaded (index >= 0) or when nothing is
                // current. For example, a pending index of -1 with a current subtitle picks the
                // current one, while a pending -1 with no current subtitle picks the pending one,
                // which then gets the loading message below.
                val curSubtitleInfo =
                    (if (itemStore.state.value.subtitleState.pendingSubtitleInfo != null) {
                        if (itemStore.state.value.subtitleState.pendingSubtitleInfo!!.index >= 0 || itemStore.state.value.subtitleState.curSubtitleInfo == null) {
                            itemStore.state.value.subtitleState.pendingSubtitleInfo
                        } else {
                            itemStore.state.value.subtitleState.curSubtitleInfo
                        }
                    } else {
                        itemStore.state.value.subtitleState.curSubtitleInfo
                    })

                // Checked in order: nothing chosen, still loading (negative index), then graphic
                // subtitle. A null result means the settings view may open.
                val errorMsg: String? =
                    when {
                        curSubtitleInfo == null -> {
                            "\u8bf7\u5148\u9009\u62e9\u4e00\u4e2a\u5b57\u5e55"
                        }

                        curSubtitleInfo.index < 0 -> {
                            "\u5b57\u5e55\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e"
                        }

                        curSubtitleInfo.isGraphic -> {
                            "\u5f53\u524d\u5b57\u5e55\u6682\u4e0d\u652f\u6301\u8c03\u6574\u8bbe\u7f6e"
                        }

                        else -> {
                            null
                        }
                    }
                if (errorMsg != null) {
                    itemStore.sendEffect(PlayerEvent.OnShowToast(errorMsg))
                } else {
                    val subtitleState = itemStore.state.value.subtitleState
                    KmpVideoUtStatHelper.reportSubtitleReset(createStatParams(pageStore, itemStore))
                    // A new setting view is built on every valid click and registered with the
                    // router before it is shown.
                    val settingView = CloudVideoSubtitlePanelSettingView(context, controller)
                    panelRouter.setSettingPanel(settingView)
                    // An AI subtitle counts as bilingual only when its source and translate
                    // languages differ. This value only decides whether the exposure stat is sent.
                    val isAiDivider =
                        subtitleState.selectedSubtitleInfo?.aiInfo != null &&
                            subtitleState.selectedSubtitleInfo?.aiInfo?.sourceLanguage !=
                            subtitleState.selectedSubtitleInfo?.aiInfo?.translateLanguage
                    if (isAiDivider) {
                        val map = KmpVideoUtStatHelper.buildCommonParams(createStatParams(pageStore, itemStore))
                        StatDispatcher.expose(VideoStatIds.videotoolIxvaTecBilingual, map)
                    }
                    // Settings are applied before the view is shown, so it opens with the current
                    // values.
                    settingView.applySettingInfo(itemStore.state.value.subtitleState.settingPanelState)
                    showLevel2Panel(wrapInLevel2Panel(settingView))
                    itemStore.dispatch(SubtitleEnabledReducer(true))
                }

                // Runs on both the success and error paths; an empty string stands for no error.
                KmpVideoUtStatHelper.reportSubtitleButtonClick(
                    createStatParams(pageStore, itemStore),
                    errorMsg ?: ""
                )
            }
        }
    }

    /**
     * Hosts the view at full size (-1 is MATCH_PARENT) inside a second-level panel and applies the
     * current theme once, at creation.
     */
    private fun wrapInLevel2Panel(element: View): AbstractVideoPanel =
        VideoSubtitleLevel2Panel(context).apply {
            addView(element, FrameLayout.LayoutParams(-1, -1))
            onThemeChanged()
        }

    private fun refreshSubtitlePanels(
        store: Store<CloudPlayerItemState>,
        showLevel2CB: (AbstractVideoPanel) -> Unit
    ) {
        // The setting entry is dimmed to 0.3 alpha when no subtitle is current but stays
        // clickable, so its handler can still show the toast.
        val enable = store.state.value.subtitleState.curSubtitleInfo != null
        subtitleSettingText.alpha = if (enable) 1.0f else 0.3f
        subtitleSettingText.isClickable = true

        // Drops the previous sections; the add calls below recreate them in the order they run.
        subtitleContentLayout.removeAllViews()
        // 2: AI only, 3: inline + external, 4: AI + external, 5: inline + AI + external
        when (store.state.value.subtitleState.subtitlePanelStatus) {
            // A status outside 2 to 5 matches no branch and leaves the list empty. Only status 2
            // reports the show-type stat.
            2 -> {
                KmpVideoUtStatHelper.reportSubtitleShowType(createStatParams(pageStore, itemStore))
                addAiPanel(store, showLevel2CB)
            }
            4 -> {
                addAiPanel(store, showLevel2CB)
                addExternalPanel(store)
            }
            5 -> {
                addInlinePanel(store.state.value.subtitleState)
                addAiPanel(store, showLevel2CB)
                addExternalPanel(store)
            }
            3 -> {
                addInlinePanel(store.state.value.subtitleState)
                addExternalPanel(store)
            }
        }
    }

    /**
     * Used whenever the switch is off. It dims and disables the setting entry and replaces every
     * section with a single centred icon-and-text hint.
     */
    private fun showClosedSubtitleHint() {
        subtitleSettingText.alpha = 0.3f
        subtitleSettingText.isClickable = false

        subtitleContentLayout.removeAllViews()
        val imageHint =
            TextView(context).apply {
                val closedSubtitleDrawable = ResourceUtil.getDrawable("clouddrive_player_subtitle_closed.png")
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds must
                // be set first; here they are 44dp square.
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
                // A 108dp top margin pushes the hint down from the top of the list.
                topMargin = DimenUtil.dpToPx(108f)
                gravity = Gravity.CENTER
            }
        )
    }

    /**
     * Builds a new AI section on each call, registers it with the router, and appends it at full
     * width and content height. Only after it has been added is it filled from the item's subtitle
     * state.
     */
    private fun addAiPanel(
        store: Store<CloudPlayerItemState>,
        showLevel2CB: (AbstractVideoPanel) -> Unit
    ) {
        val state = store.state.value
        aiPanel = VideoSubtitlePanelAiView(
            context = context,
            subtitlePanelOperation = controller
        ).also { panelRouter.setAiPanel(it) }
        subtitleContentLayout.addView(
            aiPanel,
            LinearLayout.LayoutParams(-1, -2)
        )
        aiPanel?.updateView(state.subtitleState)
    }

    /**
     * Declared as a getter, so every access creates a new listener object, and each external
     * section gets its own.
     */
    private val externalSubtitlePanelListener: VideoSubtitlePanelExternalView.ExternalSubtitleListener
        get() = object : VideoSubtitlePanelExternalView.ExternalSubtitleListener {
            // Opens the subtitle import page in a separate window, restyles the status bar, forces
            // portrait and sends OnLeavePlayer. It then installs the callback that handles an
            // import result or the user leaving the page.
            override fun onTitleClick() {
                // Captured here so the import intent can carry the elapsed milliseconds; for
                // example, a tap at 10000 followed by an import at 25000 sends 15000.
                val startTime = System.currentTimeMillis()
                KmpVideoUtStatHelper.reportSubtitleSetting(createStatParams(pageStore, itemStore))

                val state = itemStore.state.value
                val params = JSONObject()
                params.put("pdir_fid", state.parentFid)
                // The sup extension is offered only when both the service feature flag and the CMS
                // switch (which defaults to true) are on.
                params.put(
                    "file_ext",
                    if (CloudPlayerServiceProxy.instance.hasFeature("ro.global.feature.subtitle_format_sup") &&
                        getCMSService().getParamBoolean("cloud_video_subtitle_type_sup_enable", true)
                    ) "srt,ass,vtt,ssa,sub,sup" else "srt,ass,vtt,ssa,sub"
                )
                params.put("flutter_view_mode", JSONObject().put("immerse", true))
                // The whole params JSON is URL-encoded into a single query value.
                val url = "https://www.browser.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/video_subtitle_page&qk_params=" +
                    URLEncoder.encode(params.toString(), "UTF-8") +
                    "&window_tag=video_subtitle&replace_window=true"
                MessageDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL_WINDOW, 0, 0, url)
                StatusBarManager.getInstance().getStatusBarFactory()
                    .apply(StatusBarController(AppEnvironment.getContext()))
                pageStore.sendEffect(PlayerEvent2.ScreenOrientationEvent(ScreenOrientation.PORTRAIT))
                pageStore.sendEffect(PageEvent.OnLeavePlayer)

                SubtitleChannelHandler.setListener(
                    object : SubtitleImportCallback {
                        override fun onSubtitleImported(subtitleData: VideoImportSubtitleData) {
                            controller.handleIntent(
                                SubtitleIntent.OnSubtitleImportIntent(subtitleData, System.currentTimeMillis() - startTime)
                            )
                        }

                        // Undoes the steps taken when the page was opened: full-screen status bar
                        // without light icons, OnReturnToPlayer, then landscape.
                        override fun onExit() {
                            KmpVideoUtStatHelper.reportSubtitleOption(createStatParams(pageStore, itemStore))
                            val statusBarStyle = StatusBarController(this@NewVideoSubtitlePanel.context)
                            statusBarStyle.setFullScreen(true)
                            statusBarStyle.setLightStatusBar(false)
                            StatusBarManager.getInstance().getStatusBarFactory().apply(statusBarStyle)
                            pageStore.sendEffect(PageEvent.OnReturnToPlayer)
                            pageStore.sendEffect(PlayerEvent2.ScreenOrientationEvent(ScreenOrientation.LANDSCAPE))
                        }
                    }
                )
            }

            // A selection is not applied directly; it goes to the controller as an intent.
            override fun onSubtitleSelected(subtitleInfo: SubtitleInfo) {
                controller.handleIntent(
                    SubtitleIntent.SelectNormalSubtitleIntent(subtitleInfo)
                )
            }
        }

    /**
     * Unlike the inline section, this one is added even when the external list is empty.
     */
    private fun addExternalPanel(store: Store<CloudPlayerItemState>) {
        val state = store.state.value
        // getExternalSubtitleList is a member extension that is only in scope inside
        // with(SubtitlePanelState).
        val curSubtitles = with(SubtitlePanelState) { state.subtitleState.panelState.getExternalSubtitleList() }
        externalPanel =
            VideoSubtitlePanelExternalView(
                context = context,
                listener = externalSubtitlePanelListener,
                subtitleController = controller
            ).also { panelRouter.setExternalPanel(it) }

        subtitleContentLayout.addView(
            externalPanel,
            LinearLayout.LayoutParams(-1, -2)
        )

        // The list and the selected subtitle are set after the view has joined the layout.
        externalPanel!!.setSubtitleList(curSubtitles, state.subtitleState.selectedSubtitleInfo)

        KmpVideoUtStatHelper.reportSubtitleRemove(createStatParams(pageStore, store))
    }

    /**
     * Reads the settings from the page store, not from the per-item state.
     */
    private fun getSettingInfo(): SubtitleSettingInfo = pageStore.state.value.subtitleState.setting

    private fun addInlinePanel(subtitleState: SubtitleState) {
        // only subtitle types 1 and 2 belong in the inline list
        val subtitleList =
            subtitleState.panelState.normalSubtitleInfoList.filter { subtitleInfo ->
                subtitleInfo.subtitleType == 1 || subtitleInfo.subtitleType == 2
            }
        // The inline section is skipped entirely when no subtitle of type 1 or 2 exists; in that
        // case inlinePanel keeps whatever it held before.
        if (subtitleList.isNotEmpty()) {
            inlinePanel = VideoSubtitlePanelInlineView(
                context = context,
                subtitleController = controller
            ).also { panelRouter.setInlinePanel(it) }
            subtitleContentLayout.addView(
                inlinePanel,
                LinearLayout.LayoutParams(-1, -2)
            )
            inlinePanel!!.updateSubtitles(subtitleList, subtitleState.selectedSubtitleInfo)
        }
    }

    /**
     * Returns without showing anything when the state has no AI check data. Otherwise it builds a
     * language picker, gives the router a weak reference to it, sends a first-or-reselect exposure
     * stat, and shows the picker as a second-level panel.
     */
    fun showAiLanguagePanel() {
        val store = itemStore
        val state = store.state.value
        if (state.subtitleState.subtitleCheckAIData == null) {
            return
        } else {
            val currentSubtitle = state.subtitleState.selectedSubtitleInfo
            val currentAiData: SubtitleAICheckData = state.subtitleState.subtitleCheckAIData!!

            aiLanguagePanel =
                VideoSubtitleNewAISelectLanguageView(
                    context = context,
                    subtitleController = controller
                ).also {
                    panelRouter.newAiLanguagePanel = WeakReference(it)
                }

            // 获取源语言
            val curSubtitleLanguage = state.subtitleState.getAiSourceLange()
            val title = ResourceUtil.getString(R.string.video_subtitle_reselect_source_title)

            grayConfigIxvaTecSubtitleSourceLanguage(curSubtitleLanguage)

            // title is asserted non-null here, so a null string resource throws
            // NullPointerException before bindData runs.
            aiLanguagePanel!!.bindData(curSubtitleLanguage, currentAiData.getSupportLanguageList(), title!!, pageStore, store)
            showLevel2Panel(wrapInLevel2Panel(aiLanguagePanel!!))
        }
    }

    private fun grayConfigIxvaTecSubtitleSourceLanguage(
        curSubtitleLanguage: String?
    ) {
        // source_entry is "reselect" when a source language is already set and "first" when it is
        // null or blank; for example, "  " counts as first.
        val reSelectLanguage = !curSubtitleLanguage.isNullOrBlank()
        val map =
            KmpVideoUtStatHelper.buildCommonParams(createStatParams(pageStore, itemStore)).apply {
                put("source_entry", if (reSelectLanguage) "reselect" else "first")
            }
        StatDispatcher.expose(VideoStatIds.videotoolIxvaTecSourceLanguage, map)
    }

    /**
     * Has no guard, unlike the language panel: it always builds the export view from panelState's
     * list and shows it as a second-level panel.
     */
    fun showAiExportPanel() {
        val store = itemStore
        val state = store.state.value
        val curSubtitle = state.subtitleState.selectedSubtitleInfo
        aiExportPanel =
            VideoSubtitleAIExportView(
                context = context,
                subtitleController = controller
            ).also {
                // The router gets only a WeakReference, so it does not keep the view alive by
                // itself.
                panelRouter.newAiExportPanel = WeakReference(it)
            }
        val ixvaTecInfoList = state.subtitleState.panelState.ixvaTecInfoList

        aiExportPanel!!.bindData(ixvaTecInfoList, ResourceUtil.getString(R.string.video_subtitle_ai_export_title), pageStore, store)
        showLevel2Panel(wrapInLevel2Panel(aiExportPanel!!))
    }
}
