/*
 * A full-screen overlay that shows at most one player panel at a time, over a dimming background
 * view. Each show method creates or reuses its panel, sets the side it enters from and its data,
 * and passes it to showPanel. If nothing is on screen, showPanel slides the container in from that
 * side; if another panel is up, it swaps the container's contents with no animation. Hides go
 * through hidePanelAnimated, which slides the panel out, then later empties the container, clears
 * currentPanel and runs an optional cleanup that may destroy and null the panel. Clicks from the
 * container and from panels that use this layer as their listener go to one outside listener.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.cloudvideo.PlayerEvent
import app.player.menu.GridMenuItem
import app.video.VideoUtil
import quaroza.dialog.QuaroZaManager
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.panel.AnthologyPanel
import com.alrivik.feature.player.subtitle.view.NewVideoSubtitlePanel
import com.alrivik.feature.player.subtitle.view.kmp.NewVideoSubtitlePanel as KmpNewVideoSubtitlePanel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo
import com.ucweb.common.util.thread.ThreadManager
import share.model.PageStatInfo
import video.effect.DeviceCapability
import com.alrivik.feature.player.ui.layers.CyveNiaPanel

/**
 * Implements OnClickListener so that panels built here can take this layer as their listener;
 * onClick passes every click on to the listener given to setClickListener.
 */
class ExtendLayer(context: Context) :
    FrameLayout(context), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Rebuilt on every showSharePanel call and set to null by hideSharePanel as soon as the
     * slide-out starts.
     */
    private var videoSharePanel: VideoSharePanel? = null

    private var playFeedbackPanel: VideoPlayFeedbackPanel? = null

    private var svipPrivilegePanel: VideoSVipPrivilegePanel? = null

    /**
     * Built on first show and reused; set to null only by the cleanup in closeAnthologyPanel.
     */
    private var anthologyPanel: AnthologyPanel? = null

    private var subtitlePanel: NewVideoSubtitlePanel? = null

    private var kmpSubtitlePanel: KmpNewVideoSubtitlePanel? = null

    /**
     * Second-level subtitle panel handed over by a subtitle panel's callback; hideSubtitlePanel
     * falls back to it once the first-level panel is gone.
     */
    private var level2Panel: AbstractVideoPanel? = null

    private var audioTrackPanel: VideoAudioTrackPanel? = null

    private var setAnchorPanel: CyveNiaPanel? = null

    private var downloadPanel: VideoDownloadPanel? = null

    private var downloadTipPanel: VideoDownloadTipPanel? = null

    /**
     * Panel now in the container. When null, nothing is shown and the container is GONE. It stays
     * set during a slide-out until the delayed step in hidePanelAnimated clears it, so show calls
     * made during that time take the swap path.
     */
    private var currentPanel: AbstractVideoPanel? = null

    /**
     * Full-size view placed under the container; its alpha fades to 0 on hide and back to 1 on
     * show.
     */
    private var backgroundView: View? = View(context)

    /**
     * Milliseconds for every slide and fade. Hide cleanups wait 300 ms, longer than this, so the
     * slide-out ends before the container is emptied.
     */
    private val animationDuration: Int = 250

    /**
     * Read once at construction; when false, the intelligent cinema show and hide methods return
     * without doing anything.
     */
    private var intelligentCinemaEnabled: Boolean =
        VideoUtil.isIntelligentCinemaEnabled()

    private var intelligentCinemaPanel: IntelligentCinemaPanel? = null

    /**
     * Full-size holder for the current panel. The panel's gravity places it inside, and the
     * container's translation is what slides during show and hide.
     */
    private var panelContainer: FrameLayout? = FrameLayout(context)

    private lateinit var mVideoEffectPanel: VideoEffectPanel

    private var videoMorePanel: VideoMorePanel? = null

    private lateinit var mGestureTipPanel: GestureTipPanel

    /**
     * Lazy, but init sets its click listener, so it is created during construction anyway.
     */
    private val mGestureCustomPanel: GestureCustomPanel by lazy {
        GestureCustomPanel(context)
    }


    private var clickListener: OnClickListener? = null

    /**
     * Copied into the feedback panel only when that panel is created, so a listener set after the
     * first show does not reach it.
     */
    var feedbackItemClickListener: ((PlayFeedbackItemInfo) -> Unit)? = null

    /**
     * Copied into the download panel only when that panel is created, in the same way as the
     * feedback listener.
     */
    var downloadResolutionClickListener: ((Resolution) -> Unit)? = null

    fun setClickListener(onClickListener: OnClickListener?) {
        clickListener = onClickListener
    }

    /**
     * Returns false only for a null panel; otherwise true, including when the panel is already
     * current and nothing changes.
     */
    private fun showPanel(panel: AbstractVideoPanel?): Boolean {
        panel ?: return false
        var width = panel.getPanelWidth()
        var height = panel.getPanelHeight()
        val showFrom = panel.getShowFrom()
        // If showFrom matches none of the three sides, these params are never assigned and the
        // panel keeps its own layout params.
        val layoutParams = LayoutParams(width, height)

        if (showFrom == ShowFrom.Bottom) {
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            panel.layoutParams = layoutParams
        } else if (showFrom == ShowFrom.Left) {
            layoutParams.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            panel.layoutParams = layoutParams
        } else if (showFrom == ShowFrom.Right) {
            layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            panel.layoutParams = layoutParams
        }

        // Swap path: running animations are cancelled and translation and alpha are reset, so a
        // half-finished slide-out does not leave the new panel offset or dimmed.
        if (currentPanel != null) {
            if (currentPanel !== panel) {
                panelContainer!!.animate().cancel()
                backgroundView!!.animate().cancel()
                panelContainer!!.translationX = 0f
                panelContainer!!.translationY = 0f
                backgroundView!!.alpha = 1f
                panelContainer!!.removeAllViews()
                panelContainer!!.addView(panel)
                currentPanel = panel
            }
        } else {
            // First show: the container becomes visible, then starts off-screen on the panel's
            // side and slides back to 0.
            panelContainer!!.removeAllViews()
            panelContainer!!.visibility = VISIBLE
            panelContainer!!.addView(panel)
            currentPanel = panel
            panelContainer!!.animate().cancel()
            backgroundView!!.animate().cancel()
            var anim = false
            // MATCH_PARENT and WRAP_CONTENT are negative, so they are replaced by the screen size
            // to give a real start offset. For example, a bottom panel with WRAP_CONTENT height on
            // a 1920 px screen starts at translationY 1920 and animates to 0.
            if (height == ViewGroup.LayoutParams.MATCH_PARENT
                || height == ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                height = ScreenMetrics.screenHeight
            }
            if (width == ViewGroup.LayoutParams.MATCH_PARENT
                || width == ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                width = ScreenMetrics.screenWidth
            }
            if (showFrom == ShowFrom.Bottom) {
                anim = true
                panelContainer!!.translationX = 0f
                panelContainer!!.translationY = height.toFloat()
                panelContainer!!.animate().translationY(0f).setDuration(animationDuration.toLong())
            } else if (showFrom == ShowFrom.Left) {
                anim = true
                panelContainer!!.translationY = 0f
                panelContainer!!.translationX = -width.toFloat()
                panelContainer!!.animate().translationX(0f).setDuration(animationDuration.toLong())
            } else if (showFrom == ShowFrom.Right) {
                anim = true
                panelContainer!!.translationY = 0f
                panelContainer!!.translationX = width.toFloat()
                panelContainer!!.animate().translationX(0f).setDuration(animationDuration.toLong())
            }

            // The panel is resumed before its slide-in starts; the swap path above makes no resume
            // call.
            panel.resume()
            backgroundView!!.animate().alpha(1f).setDuration(animationDuration.toLong())
            val isAnim: Boolean = anim
            // Both animations are only configured above and are started in this posted runnable,
            // after the start offsets have been set. The background fade runs even when no side
            // matched.
            post {
                if (isAnim) {
                    panelContainer!!.animate().start()
                }
                backgroundView!!.animate().start()
            }
        }
        return true
    }

    /**
     * Fixed 300 ms delay and no cleanup, so the panel object stays in its field for reuse.
     */
    private fun hidePanel(panel: AbstractVideoPanel?) {
        hidePanelAnimated(panel, 300) {}
    }

    /**
     * Slides the panel out and fades the background, then after delayMillis pauses it, empties and
     * hides the container and clears currentPanel unless another panel has taken its place, and
     * runs function. If the panel is null or not the
     * one on screen, function runs at once, so callers can always rely on their cleanup running.
     */
    private fun hidePanelAnimated(panel: AbstractVideoPanel?, delayMillis: Long, function: () -> Unit) {
        if (panel != null && currentPanel === panel) {
            panelContainer!!.animate().cancel()
            backgroundView!!.animate().cancel()
            // Uses the declared size when it is positive, otherwise the laid-out size. For
            // example, getPanelWidth() of -1 (MATCH_PARENT) with a measured width of 1080 slides
            // the container to translationX 1080.
            val panelWidth = if (panel.getPanelWidth() > 0) {
                panel.getPanelWidth()
            } else {
                panel.width
            }
            val panelHeight = if (panel.getPanelHeight() > 0) {
                panel.getPanelHeight()
            } else {
                panel.height
            }
            // Unlike a show, these animations start at once. The translation is first reset to 0
            // so that the slide begins from the panel's resting place.
            if (panel.getShowFrom() == ShowFrom.Left) {
                panelContainer!!.translationX = 0f
                panelContainer!!.animate()
                    .translationX((-panelWidth).toFloat())
                    .setDuration(animationDuration.toLong())
                    .start()
            } else if (panel.getShowFrom() == ShowFrom.Right) {
                panelContainer!!.translationX = 0f
                panelContainer!!.animate()
                    .translationX(panelWidth.toFloat())
                    .setDuration(animationDuration.toLong())
                    .start()
            } else if (panel.getShowFrom() == ShowFrom.Bottom) {
                panelContainer!!.translationY = 0f
                panelContainer!!.animate()
                    .translationY(panelHeight.toFloat())
                    .setDuration(animationDuration.toLong())
                    .start()
            }
            backgroundView!!.animate().alpha(0f).setDuration(animationDuration.toLong()).start()
            ThreadManager.postDelayed(2, {
                panel.pause()
                // currentPanel stays set until this delayed step runs, so a show call for a
                // different panel during the slide-out swaps content without animating, and this
                // callback then leaves that panel in place.
                if (currentPanel === panel) {
                    panelContainer!!.removeAllViews()
                    panelContainer!!.visibility = GONE
                    currentPanel = null
                }
                function()
            }, delayMillis)
        } else {
            function()
        }
    }

    init {
        // The background is added before the container so the container draws above it; -1 is
        // MATCH_PARENT for both sizes.
        addView(backgroundView, LayoutParams(-1, -1))
        panelContainer!!.visibility = GONE
        panelContainer!!.id = ViewId.FULL_EXTEND_PANEL_LAYER.getId()
        // A click on the container itself is forwarded like a panel click.
        panelContainer!!.setOnClickListener { v -> onClick(v) }
        addView(panelContainer, LayoutParams(-1, -1))

        // These panels are built once here and reused for the life of the layer; showPanel and
        // hidePanel only move them in and out of the container.
        intelligentCinemaPanel = IntelligentCinemaPanel(context)
        intelligentCinemaPanel!!.setClickListener(this)

        mVideoEffectPanel = VideoEffectPanel(context)
        mVideoEffectPanel.setClickListener(this)

        videoMorePanel = VideoMorePanel(context)
        videoMorePanel!!.setClickListener(this)

        mGestureTipPanel = GestureTipPanel(context)
        mGestureTipPanel.clickListener = this

        mGestureCustomPanel.clickListener = this
    }

    /**
     * Returns false if the anthology panel is already current. The panel keeps the viewModel it
     * was built with, so viewModel is used only on the first show after a close.
     */
    fun showAnthologyPanel(showFrom: ShowFrom, viewModel: SeriesVideoStoreManager): Boolean {
        if (currentPanel != null && currentPanel == anthologyPanel) {
            return false
        }
        if (anthologyPanel == null) {
            anthologyPanel = AnthologyPanel(context, viewModel.pageStore, viewModel)
        }
        anthologyPanel!!.setShowFrom(showFrom)
        return showPanel(anthologyPanel)
    }

    /**
     * The cleanup destroys the panel and nulls the field. If the panel is not current,
     * hidePanelAnimated runs the cleanup at once with no animation.
     */
    fun closeAnthologyPanel() {
        anthologyPanel?.let {
            hidePanelAnimated(it, 300) {
                anthologyPanel?.destroy()
                anthologyPanel = null
            }
        }
    }

    /**
     * The tracks are bound after showPanel, so the panel is already in the container (and resumed,
     * on a first show) when its data arrives.
     */
    fun showAudioTrackPanel(
        showFrom: ShowFrom,
        audioTracks: List<AudioTrackInfo>?,
        curAudioTrack: AudioTrackInfo?,
        listener: VideoAudioTrackPanel.AudioTrackSelectListener?
    ) {

        if (audioTrackPanel == null) {
            audioTrackPanel = VideoAudioTrackPanel(context)
        }
        audioTrackPanel!!.setShowFrom(showFrom)
        showPanel(audioTrackPanel)
        audioTrackPanel!!.bindAudioTracks(audioTracks, curAudioTrack, listener)
    }

    fun hideAudioTrackPanel() {
        hidePanel(audioTrackPanel)
    }

    fun showGestureCustomPanel(showFrom: ShowFrom, show: Boolean) {
        if (show) {
            mGestureCustomPanel.setShowFrom(showFrom)
            showPanel(mGestureCustomPanel)
        } else {
            hidePanel(mGestureCustomPanel)
        }
    }

    fun showPlayFeedbackPanel(showFrom: ShowFrom, show: Boolean) {
        if (show) {
            if (playFeedbackPanel == null) {
                playFeedbackPanel = VideoPlayFeedbackPanel(context)
                playFeedbackPanel?.itemClickListener = feedbackItemClickListener
            }
            playFeedbackPanel?.setShowFrom(showFrom)
            showPanel(playFeedbackPanel)
        } else {
            hidePanel(playFeedbackPanel)
        }
    }

    fun showGestureTipPanel(showFrom: ShowFrom, show: Boolean) {
        if (show) {
            mGestureTipPanel.setShowFrom(showFrom)
            showPanel(mGestureTipPanel)
        } else {
            hidePanel(mGestureTipPanel)
        }
    }

    /**
     * 显示更多面板
     */
    fun showMorePanel(
        showFrom: ShowFrom?,
        scaleMode: VideoScaleMode,
        resizeMode: ResizeMode?,
        topGridMenuItems: List<GridMenuItem>?,
        isFullScreenAtOpen: Boolean,
        enableGestureTip: Boolean
    ) {
        // showFrom!! throws on a null side. Options are updated before showPanel, so the panel
        // enters with current data.
        videoMorePanel!!.setShowFrom(showFrom!!)
        videoMorePanel!!.updateOptions(
            scaleMode,
            resizeMode,
            topGridMenuItems,
            isFullScreenAtOpen,
            enableGestureTip
        )
        showPanel(videoMorePanel)
    }

    /**
     * 显示智慧追剧面板
     */
    fun showIntelligentCinemaPanel(
        showFrom: ShowFrom,
        resolutionList: List<Resolution?>,
        curResolution: Resolution,
        curAudioEffect: AudioEffect,
        audio: Audio?,
        enable: Boolean,
        intelligentCinemaPanelListener: PanelActionListener
    ) {
        if (!intelligentCinemaEnabled) {
            return
        }

        // The device capability is marked active before the panel is shown;
        // hideIntelligentCinemaPanel clears it.
        DeviceCapability.getInstance().setIntelligentCinemaActive(true)

        intelligentCinemaPanel!!.setResolutionData(
            resolutionList.filterNotNull(),
            curResolution,
            curAudioEffect,
            audio,
            enable
        )
        intelligentCinemaPanel!!.setShowFrom(showFrom)
        intelligentCinemaPanel!!.setIntelligentCinemaPanelListener(intelligentCinemaPanelListener)
        showPanel(intelligentCinemaPanel)
    }

    fun hideIntelligentCinemaPanel() {
        if (!intelligentCinemaEnabled) {
            return
        }

        // onPanelHide and the inactive flag are sent even when this panel is not the one on
        // screen.
        DeviceCapability.getInstance().onPanelHide()
        DeviceCapability.getInstance().setIntelligentCinemaActive(false)
        hidePanel(intelligentCinemaPanel)
    }

    fun showVideoEffectPanel(showFrom: ShowFrom, show: Boolean) {
        if (show) {
            mVideoEffectPanel.setShowFrom(showFrom)
            showPanel(mVideoEffectPanel)
        } else {
            hidePanel(mVideoEffectPanel)
        }
    }

    fun showSVipPrivilegePanel(
        showFrom: ShowFrom,
        showBtn: Boolean,
        dataList: List<VideoSVipPrivilegePanel.PrivilegeItem?>
    ) {
        if (svipPrivilegePanel == null) {
            svipPrivilegePanel = VideoSVipPrivilegePanel(context)
            svipPrivilegePanel!!.setListener(this)
        }
        // Null entries are dropped before the items reach the panel.
        svipPrivilegePanel!!.setPrivilegeItems(showBtn, dataList.filterNotNull())
        svipPrivilegePanel!!.setShowFrom(showFrom)
        showPanel(svipPrivilegePanel)
    }

    fun hideSVipPrivilegePanel() {
        hidePanel(svipPrivilegePanel)
    }

    fun showSetAnchorPanel(
        store: Store<CloudPlayerItemState>,
        pageStore: Store<CloudPlayerPageState>
    ) {
        // Built once with this layer as its item listener; later calls reuse it until a hide nulls
        // it.
        if (setAnchorPanel == null) {
            setAnchorPanel = CyveNiaPanel(context)
            setAnchorPanel!!.setOnItemClickListener(this)
        }
        // A PlayError effect is sent to the item store on every show, before the stores are bound.
        store.sendEffect(PlayerEvent.PlayError)
        setAnchorPanel!!.bindStores(store, pageStore)
        showPanel(setAnchorPanel)
    }

    fun hideSetAnchorPanel(store: Store<CloudPlayerItemState>) {
        // Acts only while the anchor panel is on screen. Otherwise no Complete effect is sent and
        // the panel is neither reset nor released.
        if (setAnchorPanel != null && currentPanel === setAnchorPanel) {
            store.sendEffect(PlayerEvent.Complete)
            hidePanelAnimated(setAnchorPanel, 300) {
                if (setAnchorPanel != null) {
                    setAnchorPanel?.resetPanel()
                    setAnchorPanel = null
                }
            }
        }
    }

    /**
     * Same steps as hideSetAnchorPanel: a Complete effect, the slide-out, then reset and release
     * of the panel.
     */
    fun dismissSetAnchorPanel(store: Store<CloudPlayerItemState>) {
        if (setAnchorPanel != null && currentPanel === setAnchorPanel) {
            store.sendEffect(PlayerEvent.Complete)
            hidePanelAnimated(setAnchorPanel, 300) {
                if (setAnchorPanel != null) {
                    setAnchorPanel?.resetPanel()
                    setAnchorPanel = null
                }
            }
        }
    }

    /**
     * A new share panel is built on every call and replaces the field. The night theme is set on
     * QuaroZaManager before it appears, and the default side is Right.
     */
    fun showSharePanel(fileModel: FileModel, showFrom: ShowFrom?) {
        val shareData = QuaroZaManager.createShareData(
            fileModel,
            PageStatInfo("page_clouddrive_video", "video")
        )
        videoSharePanel = VideoSharePanel(
            context, shareData, ThemeType.NIGHT,
            object : VideoSharePanel.ShareCallback {
                // Closing from inside the panel forces the hide, which skips the panel's back
                // handling.
                override fun onClose() {
                    hideSharePanel(true)
                }
            },
        )
        videoSharePanel!!.setShowFrom(showFrom ?: ShowFrom.Right)
        QuaroZaManager.setTheme(ThemeType.NIGHT)
        showPanel(videoSharePanel)
    }

    /**
     * Without forceHide, the panel's onBackPressed goes first; a true result means it handled the
     * back step itself and stays open. onPanelDismiss receives the inverse of forceHide.
     */
    fun hideSharePanel(forceHide: Boolean = false) {
        videoSharePanel?.let {
            if (!forceHide && it.onBackPressed()) {
                return
            }
            it.onPanelDismiss(!forceHide)
            hidePanel(it)
            // Nulled right away while the slide-out continues; the panel object itself is left to
            // hidePanel.
            videoSharePanel = null
        }
    }

    fun showSubtitlePanel(
        showFrom: ShowFrom,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        // A CMS flag (default true) picks the KMP or the older subtitle panel. Each branch does
        // nothing while its first-level panel exists.
        if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            if (kmpSubtitlePanel != null) {
                return
            }
            kmpSubtitlePanel =
                KmpNewVideoSubtitlePanel(context, pageStore, itemStore) { subtitleLevel2Panel: AbstractVideoPanel ->
                    level2Panel = subtitleLevel2Panel
                    showPanel(subtitleLevel2Panel)
                    kmpSubtitlePanel?.destroy()
                    kmpSubtitlePanel = null
                }
            kmpSubtitlePanel!!.setShowFrom(showFrom)
            showPanel(kmpSubtitlePanel)
        } else {
            if (subtitlePanel == null) {
                subtitlePanel =
                    NewVideoSubtitlePanel(context, pageStore, itemStore) { subtitleLevel2Panel ->
                        level2Panel = subtitleLevel2Panel
                        showPanel(subtitleLevel2Panel)
                        subtitlePanel?.destroy()
                        subtitlePanel = null
                    }
                subtitlePanel!!.setShowFrom(showFrom)
                showPanel(subtitlePanel)
            }
        }
    }

    fun hideSubtitlePanel() {
        // Prefers the first-level panel for the current flag value, else level2Panel. After a
        // second level has opened, the first-level field is null, so level2Panel is hidden.
        val panel = (if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
            kmpSubtitlePanel
        } else {
            subtitlePanel
        }) ?: level2Panel
        panel?.let {
            // The fields are cleared before the slide-out, so a show during the animation builds a
            // fresh panel; the hidden one is destroyed only in the cleanup.
            if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) {
                kmpSubtitlePanel = null
            } else {
                subtitlePanel = null
            }
            level2Panel = null
            hidePanelAnimated(it, 300) { it.destroy() }
        }
    }

    /**
     * The resolution listener is copied only when the panel is created; the resolutions are
     * refreshed on every call.
     */
    fun showDownloadPanel(showFrom: ShowFrom, resolution: List<Resolution>) {
        if (downloadPanel == null) {
            downloadPanel = VideoDownloadPanel(context)
            downloadPanel!!.downloadResolutionClickListener = downloadResolutionClickListener
            downloadPanel!!.setListener(this)
        }
        downloadPanel!!.setShowFrom(showFrom)
        downloadPanel!!.showResolutions(resolution)
        showPanel(downloadPanel)
    }

    fun hideDownloadPanel() {
        // The cleanup destroys and nulls the panel. If the panel is not current, the cleanup runs
        // at once.
        hidePanelAnimated(downloadPanel, 300) {
            downloadPanel?.destroy()
            downloadPanel = null
        }
    }

    /**
     * Checks the panel view's own visibility, not whether it is current; the reference lasts until
     * the hide cleanup nulls it.
     */
    val isDownloadPanelVisible: Boolean
        get() = downloadPanel != null && downloadPanel?.visibility == VISIBLE

    fun showDownloadTipPanel(showFrom: ShowFrom) {
        if (downloadTipPanel == null) {
            downloadTipPanel = VideoDownloadTipPanel(context)
            downloadTipPanel!!.setListener(this)
        }
        downloadTipPanel!!.setShowFrom(showFrom)
        showPanel(downloadTipPanel)
    }

    fun hideDownloadTipPanel() {
        // The tip panel is destroyed and nulled in the cleanup, so the next show builds a new one
        // with this layer as listener.
        hidePanelAnimated(downloadTipPanel, 300) {
            downloadTipPanel?.destroy()
            downloadTipPanel = null
        }
    }

    /**
     * Like isDownloadPanelVisible, this reflects the view's visibility while the reference exists,
     * not whether the tip panel is current.
     */
    val isDownloadTipVisible: Boolean
        get() = downloadTipPanel != null && downloadTipPanel?.visibility == VISIBLE

    fun hideMorePanel() {
        hidePanel(videoMorePanel)
    }

    fun updateMorePanelOptions(
        scaleMode: VideoScaleMode,
        resizeMode: ResizeMode?,
        topGridMenuItems: List<GridMenuItem>?,
        isFullScreenAtOpen: Boolean,
        enableGestureTip: Boolean
    ) {
        // 只有当前显示的是videoMorePanel时才更新
        if (currentPanel == videoMorePanel) {
            // 如果面板正在显示，更新它的选项
            videoMorePanel!!.updateOptions(
                scaleMode,
                resizeMode,
                topGridMenuItems,
                isFullScreenAtOpen,
                enableGestureTip
            )
        }
        // 如果面板没有显示，则不需要做任何事情
    }

    /**
     * True from a first show until the delayed hide step sets the container to GONE, so it stays
     * true during a slide-out.
     */
    val isPanelContainerVisible: Boolean
        get() = panelContainer != null && panelContainer!!.visibility == VISIBLE

    /**
     * Whether the player option panel is open. No view of its own exists for it, so this layer
     * keeps only its shown state, set by showPlayerOptionPanel and cleared by hidePlayerOptionPanel.
     */
    private var playerOptionPanelShowing = false

    fun showPlayerOptionPanel(
        showFrom: ShowFrom,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        playerOptionPanelShowing = true
    }

    /**
     * Reports only the flag; it is not tied to currentPanel or the container.
     */
    fun isPlayerOptionPanelShowing(): Boolean = playerOptionPanelShowing

    fun hidePlayerOptionPanel() {
        playerOptionPanelShowing = false
    }

    /**
     * Closes the panels bound to one play item (the anchor panel and the subtitle panels, which
     * hold the item's store), so none of them outlives the item it shows.
     */
    fun resetItemPanel(itemStore: Store<CloudPlayerItemState>) {
        hideSetAnchorPanel(itemStore)
        hideSubtitlePanel()
    }

    /**
     * Closes the container the panels enter through once no panel is on screen; while a panel is
     * still sliding out, its own hide step empties and hides the container.
     */
    fun hideEntryView() {
        if (currentPanel == null) {
            panelContainer?.removeAllViews()
            panelContainer?.visibility = GONE
        }
    }

    /**
     * Clicks from the container and from panels that use this layer as listener end here; they are
     * dropped when no listener is set.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

}
