/*
 * Builds a full-screen control overlay for a video player and turns taps on its controls into
 * effects or actions on two MVI stores: `pageStore` for page-wide state and `itemStore` for the
 * current video item. The constructor stacks the children in z-order: a dimming background, title
 * bar, status bar, bottom bar with seek bar, left side bar, tip layer and a lazily built guide
 * layer. One shared click listener is installed on all of them and routes by view id. Decisions
 * read `state.value` snapshots at tap time, and most actions also send a statistics event built
 * from `createPageState`. Window insets set child margins or padding by orientation, and many
 * lifecycle-scoped coroutines are started once in `init`.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import anchor.AnchorBubbleConfig
import audiotrack.AudioTrackStatHelper
import audiotrack.AudioTrackConfigCache as AudioTrackSwitch
import app.video3.BlackMarginDetector
import app.zenvadex.PreviewCloudSaver
import cms.PelreTo
import com.MelvaLor.Apollo.MediaPlayer
import com.airbnb.lottie.LottieCompositionFactory
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveToCloudAction
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBar
import com.alrivik.feature.player.ui.tiplayer.NuGuideLayer
import com.alrivik.feature.player.ui.tiplayer.TipLayer
import com.alrivik.feature.video.player.FunctionSwitch
import com.alrivik.feature.video.player.resolution.ResolutionPanelConfig
import com.alrivik.feature.video.speedup.SpeedUpStyleNewConfigManager
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import kotlinx.coroutines.launch
import mathutil.RandomUtil
import device.compat.PermissionUtils
import app.cloudplayer.DisplayStatusReducer as DisplayStatusAction
import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.PlayerEvent as ItemEffect
import app.cloudvideo.PlayerEvent2
import playerstore.PageEffect
import playerstore.createPageState
import resolution.ResolutionSorter
import settings.SettingsManager
import airship.callback.StatDispatcher
import videoutil.SpeedUpSwitch
import app.video.VideoUtil
import java.io.FileInputStream
import java.util.Timer
import java.util.zip.ZipInputStream
import kotlin.math.min

/**
 * Overlay view that owns every full-screen control and reads both stores directly. It is built in
 * code only, so the XML-inflation constructor is intentionally absent.
 */
@SuppressLint("ViewConstructor")
class FullScreenManipulator(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    /**
     * Static bridge so code outside the class can reach the private inset logic. The `view`
     * argument is not used; only the insets are forwarded.
     */
    companion object {
        /** The window insets listener's entry (FullScreenInsetsListener). */
        @JvmStatic
        fun applyWindowInsets(manipulator: FullScreenManipulator, view: View, insets: WindowInsetsCompat) {
            manipulator.applyWindowInsets(insets)
        }
    }

    /**
     * Created on first read of `nuGuideLayer`. `init` reads it when adding it as a child, so in
     * practice it is built during construction.
     */
    private val nuGuideLayerHolder = lazy { NuGuideLayer(context) }
    /**
     * Declared before `init` because Kotlin runs property initializers and init blocks in textual
     * order. Moving it below `init` would make every `setOnClickListener(onClickListener)` call
     * there receive null. Unknown ids fall through to the empty else branch.
     */
    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            // The `true` argument is passed with the back-press effect, and the page store decides
            // what it means.
            ViewId.FULL_TOP_BACK.id -> {
                pageStore.sendEffect(PageEffect.OnBackPressed(true))
            }
            // Small floating window. In portrait without overlay-window permission, the request
            // goes out as an effect for the page to handle. Otherwise the display status is
            // dispatched straight to the reducer with a null second argument.
            ViewId.FULL_LITTER_WIN_BTN.id -> {
                val showDisplayStatus =
                    pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT &&
                        !PermissionUtils.hasFloatWindowPermission(getContext())
                // The floating display records the orientation current at tap time.
                val display =
                    DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation)
                if (showDisplayStatus) {
                    pageStore.sendEffect(PlayerEvent2.DisplayStatusEvent(display))
                } else {
                    pageStore.dispatch(DisplayStatusAction(display, null))
                }
            }

            // Flips orientation: PORTRAIT becomes LANDSCAPE, and any other value becomes PORTRAIT.
            // The state itself is not changed here; only the request is sent.
            ViewId.FULL_ROTATE_SCREEN_BTN.id -> {
                pageStore.sendEffect(
                    PlayerEvent2.ScreenOrientationEvent(
                        if (pageStore.state.value.screenOrientation ==
                            ScreenOrientation.PORTRAIT
                        ) {
                            ScreenOrientation.LANDSCAPE
                        } else {
                            ScreenOrientation.PORTRAIT
                        }
                    )
                )
            }

            // AI resolution toggle. If currently on the "ai" entry, it switches back to the last
            // non-AI resolution; otherwise it switches to the "ai" entry of the play list.
            // Example: the current resolution is "ai" and `lastApplyAIOriginResolution` is null,
            // so `rawResolution`'s name is looked up in the list.
            ViewId.FULL_ZHIZHEN_ENTRY_BTN.id -> {
                // In sniffer-preview mode for this guest state, switching is blocked, and a title
                // message is shown instead.
                if (PreviewCloudSaver.isSnifferPreviewEnable(pageStore.state.value.isCloudGuest)) {
                    itemStore.sendEffect(ItemEffect.ShowTitle("切换高清画质需要保存到网盘"))
                    return@OnClickListener
                }
                // Both null checks must stay ahead of the `!!` reads below, which rely on them.
                if (itemStore.state.value.playInfo?.videoList == null) return@OnClickListener
                if (itemStore.state.value.currentResolution == null) return@OnClickListener
                val list = itemStore.state.value.playInfo?.videoList!!
                val currentResolution = itemStore.state.value.currentResolution!!
                // Prefers the resolution recorded before AI was last applied and falls back to the
                // raw resolution. Both may be null.
                val lastApplyOriginResolution =
                    itemStore.state.value.lastApplyAIOriginResolution ?: itemStore.state.value.rawResolution
                val targetResolution = if (currentResolution.name == "ai") {
                    // Toggle pressed while already showing AI resolution, switch back to last
                    // applied origin resolution
                    if (lastApplyOriginResolution != null) {
                        ResolutionSorter.findByName(list, lastApplyOriginResolution.name)
                    } else {
                        null
                    }
                } else {
                    ResolutionSorter.findByName(list, "ai")
                }
                // No matching entry, such as a list without "ai", means the tap does nothing, and
                // no statistic is sent.
                if (targetResolution == null) return@OnClickListener
                val isOpenAiResolution = targetResolution.isAI
                val isMemberEnabled =
                    MemberModel.getInstance().isSvipOrZVip
                // Turning AI on. Members see the tips only the first time, while non-members
                // always get the tips instead of a switch.
                if (isOpenAiResolution) {
                    if (isMemberEnabled) {
                        // Persistent one-shot flag: it is true until the tips have been shown
                        // once, then it is written false at the end of this branch.
                        val showResolutionTipsEnable = SettingsManager
                            .getInstance()
                            .getBoolean("VIDEO_ZRESOLUTION_SHOW_TIPS_ENABLE", true)
                        if (showResolutionTipsEnable) {
                            val isOpenFormGuide =
                                ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z
                            val needShowSvipEntry =
                                !MemberModel.getInstance().isSvipOrZVip && VideoUtil.isSvipEntryTextEnabled()
                            // Playback is paused while the tips are shown, and the dismissal
                            // callback resumes it. In this path no switch is dispatched; a later
                            // tap on an AI guide button performs it.
                            itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
                            tipLayer.showResolutionTips(
                                isOpenFormGuide.id,
                                needShowSvipEntry,
                                itemStore.state.value.currentResolution!!,
                            ) { _ ->
                                itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                            }
                            SettingsManager.getInstance().putBoolean("VIDEO_ZRESOLUTION_SHOW_TIPS_ENABLE", false)
                        } else {
                            // Tips already seen, so the member switches to AI directly.
                            itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(targetResolution))
                        }
                    } else {
                        // Non-members get the same paused tips, and dismissing them resumes
                        // playback.
                        itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
                        val isOpenFormGuide = ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z
                        val needShowSvipEntry = !MemberModel.getInstance().isSvipOrZVip && VideoUtil.isSvipEntryTextEnabled()
                        tipLayer.showResolutionTips(
                            isOpenFormGuide.id,
                            needShowSvipEntry,
                            itemStore.state.value.currentResolution!!,
                        ) { _ ->
                            itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                        }
                    }
                    // The "open" statistic is sent whichever tip or switch path was taken above.
                    val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                    extra.put("ai_type", "open")
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.videotoolResolutionAi,
                        extra
                    )
                } else {
                    // Turning AI off needs no gate, so it switches immediately and reports
                    // "close".
                    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(targetResolution))
                    val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                    extra.put("ai_type", "close")
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.videotoolResolutionAi,
                        extra
                    )
                }
            }

            // Pay entry inside the resolution tips: the tips close first, with playback resumed in
            // the callback, and then the pay dialog effect is sent.
            ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.id -> {
                tipLayer.dismissResolutionTips { _ ->
                    itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                }
                itemStore.sendEffect(
                    ItemEffect.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_AI_QUALITY_ENTRY)
                )
            }

            // Opens the episode panel, then reports using the page's own stat params merged with
            // the common params. The common params overwrite keys the two maps share.
            ViewId.FULL_ANTHOLOGY_BTN.id -> {
                pageStore.sendEffect(PlayerEvent2.OnShowAnthologyPanelEvent(true))
                val pageState = createPageState(pageStore, itemStore)
                val statParams: MutableMap<String, String?> = pageState.pageStat.statParams.buildParams()
                statParams.putAll(KmpVideoUtStatHelper.instance.buildCommonParams(pageState))
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.videotoolTvplay,
                    statParams
                )
            }

            // These simple buttons only forward a panel request, and none of them sends a
            // statistic.
            ViewId.FULL_SUBTITLE_BTN.id -> pageStore.sendEffect(PlayerEvent2.ShowSubtitlePanelEvent)

            // Play/pause toggle based on the current status. Anything other than PLAYING, such as
            // paused or buffering, requests PLAY.
            ViewId.FULL_BOTTOM_PLAY.id -> if (itemStore.state.value.playStatus == PlayStatus.PLAYING) {
                itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
                val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.screenPause,
                    extra
                )
            } else {
                itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.screenPlay,
                    extra
                )
            }

            ViewId.FULL_MORE_BTN.id -> pageStore.sendEffect(
                PlayerEvent2.ShowMorePanelEvent
            )

            // Both ids share this branch; the speed-up container has extra gating, while the SVIP
            // button just opens the speed panel.
            ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.id, ViewId.FULL_BOTTOM_SVIP_BTN.id -> {
                if (view.id == ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.id) {
                    val isSuperVip = MemberModel.getInstance().isSuperVip
                    val isZVip = MemberModel.getInstance().isZVip

                    // When this style config is enabled, a non-Z-VIP user gets a pay dialog
                    // instead of the panel. The speed-plus scene is used for super VIPs and the
                    // basic speed scene for everyone else. Z-VIPs always get the panel.
                    val analyticsMode = SpeedUpStyleNewConfigManager.getInstance().isStyleEnabled(
                        true,
                        isSuperVip,
                        isZVip
                    )
                    if (analyticsMode && !isZVip) {
                        itemStore.sendEffect(
                            ItemEffect.OnShowPayDialog(
                                if (isSuperVip) ShowPayDialogScene.KKVIDEO_CLOUD_SPEEDPLUS else ShowPayDialogScene.KKVIDEO_CLOUD_SPEED
                            )
                        )
                    } else {
                        pageStore.sendEffect(PlayerEvent2.ShowSpeedPanelEvent)
                    }

                    // Layout tag for the statistic. Z-VIP takes precedence over super VIP, so a
                    // user flagged as both reports "svip_plus".
                    val layout = if (MemberModel.getInstance().isZVip) {
                        "svip_plus"
                    } else if (MemberModel.getInstance().isSuperVip) {
                        "svip"
                    } else {
                        "normal"
                    }
                    val pageState = createPageState(pageStore, itemStore)
                    val params = KmpVideoUtStatHelper.instance.buildCommonParams(pageState)
                    params["scene"] = "video"
                    params["video_src"] = "speed_up"
                    params["layout"] = layout
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.clouddriveSpeedUp,
                        params
                    )
                } else {
                    pageStore.sendEffect(PlayerEvent2.ShowSpeedPanelEvent)
                    val params = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                    params["scene"] = "video"
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.videotoolSvip, params
                    )
                }
            }

            ViewId.FULL_AUDIO_TRACK_BTN.id -> pageStore.sendEffect(PlayerEvent2.ShowAudioTrackPanelEvent)

            ViewId.FULL_PLAY_SPEED_BTN.id -> itemStore.sendEffect(
                ItemEffect.OnShowPlaySpeedPanel(true)
            )

            // Reset-transform, AI full-screen and projection buttons each map to a single item
            // effect. The AI tip buttons hide the tips first.
            ViewId.RESET_TRANSFORM_BTN.id -> itemStore.sendEffect(ItemEffect.Subscribe)
            ViewId.AI_FULLSCREEN_PROCESS.id -> {
                tipLayer.hideAiFullscreenTips()
                itemStore.sendEffect(ItemEffect.Record)
            }

            ViewId.AI_FULLSCREEN_REDO.id -> {
                tipLayer.hideAiFullscreenTips()
                itemStore.sendEffect(ItemEffect.Subscribe)
            }

            // Opening settings from the tip also allows black-margin detection again before
            // showing the more panel.
            ViewId.OPEN_SETTING_BTN.id -> {
                tipLayer.setOpenSettingVisible(false)
                tipLayer.hideAiFullscreenTips()
                BlackMarginDetector.setDetectionAllowed(true)
                pageStore.sendEffect(PlayerEvent2.ShowMorePanelEvent)
            }

            // Confirm buttons in the AI resolution guide. This is the same preview block as the
            // toggle, then a direct switch to the "ai" entry.
            ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z.id, ViewId.AI_RESOLUTION_OPEN_IN_GUIDE.id -> {
                if (PreviewCloudSaver.isSnifferPreviewEnable(pageStore.state.value.isCloudGuest)) {
                    itemStore.sendEffect(ItemEffect.ShowTitle("切换高清画质需要保存到网盘"))
                    return@OnClickListener
                }
                // The null check guards the `!!` on the next line. Null entries inside the list
                // are skipped in the loop.
                if (itemStore.state.value.playInfo?.videoList == null) return@OnClickListener
                val resolutions = itemStore.state.value.playInfo!!.videoList
                var targetResolution: Resolution? = null
                for (resolution in resolutions) {
                    if (resolution == null) continue
                    if (TextUtils.equals(resolution.name, "ai")) {
                        targetResolution = resolution
                        break
                    }
                }
                // The tips are dismissed, and playback resumed, even when no "ai" entry exists and
                // no switch happened.
                if (targetResolution != null) {
                    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(targetResolution))
                }
                tipLayer.dismissResolutionTips { _ ->
                    itemStore.sendEffect(ItemEffect.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                }
            }
            // Lock toggle: LOCKED becomes UNLOCK, and any other status becomes LOCKED.
            ViewId.FULL_LOCK_VIEW.id -> {
                val isUnlocking = itemStore.state.value.lockStatus == LockStatus.LOCKED
                itemStore.dispatch(PlayerItemUpdate(lockStatus = if (isUnlocking) LockStatus.UNLOCK else LockStatus.LOCKED))
                // Sends SetLoading(true) when locking and SetLoading(false) when unlocking.
                itemStore.sendEffect(ItemEffect.SetLoading(!isUnlocking))
                if (isUnlocking) {
                    val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.videotoolUnlock,
                        extra
                    )
                } else {
                    val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.videotoolLock,
                        extra
                    )
                }
            }

            // All three entries open the resolution panel. Only the plain resolution button
            // reports, and only when a current resolution exists, sending its definition and name.
            ViewId.FULL_RESOLUTION_BTN.id,
            ViewId.FULL_SVIP_PANEL_HIGH_QUALITY.id,
            ViewId.FULL_SVIP_PANEL_DOLBY_VISION.id -> {
                pageStore.sendEffect(PlayerEvent2.ShowResolutionPanelEvent)
                if (view.id == ViewId.FULL_RESOLUTION_BTN.id && itemStore.state.value.currentResolution != null) {
                    val pageState = createPageState(pageStore, itemStore)
                    val currentResolution = itemStore.state.value.currentResolution!!
                    val extra = KmpVideoUtStatHelper.instance.buildCommonParams(pageState)
                    extra.put("definition", currentResolution.statDefinition().toString())
                    extra.put("resolution_name", currentResolution.name)
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.videotoolResolution,
                        extra
                    )
                }
            }

            ViewId.FULL_CLOUD_AI_BTN.id -> {
                pageStore.sendEffect(PageEffect.ShowCloudAiPanel)
                val extra = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.videotoolAi,
                    extra
                )
            }

            ViewId.FULL_PROJECTION_BTN.id -> itemStore.sendEffect(ItemEffect.Idle)
            ViewId.FULL_SET_ANCHOR_BTN.id -> pageStore.sendEffect(PageEffect.ShowSetAnchorPanel)
            // Saves the preview to the cloud drive through the middleware and reports the save.
            ViewId.FULL_PREVIEW_VIDEO_TIPS_BTN.id -> {
                itemStore.dispatch(SaveToCloudAction())
                KmpVideoUtStatHelper.instance.reportPreviewSaved(createPageState(pageStore, itemStore))
            }

            else -> {}
        }
    }
    /**
     * Created in `init` and given to the bottom bar's seek bar.
     */
    private var seekBarListener: PlayerSeekBar.BarChangeListener? = null
    /**
     * Full-size dimming layer that `animShow` and `animHide` fade in and out.
     */
    private val bgView: View
    val bottomBarView: FullBottomBarView
    lateinit var statusBarView: FullStatusBarView
    val titleBarView: FullTitleBarView
    lateinit var sideBarView: FullScreenSideBarController
    lateinit var tipLayer: TipLayer
    /**
     * Null until the first `show()` or `hide()`, so the first call of either always takes effect.
     */
    private var visibleState: Boolean? = null
    /**
     * Owned by `initRunnable`, which cancels any previous timer before replacing it.
     */
    var refreshTimer: Timer? = null
    /**
     * Pending auto-dismiss for the anchor bubble. It is kept so a newer show, or a manual dismiss,
     * can cancel it.
     */
    private var anchorBubbleRunnable: Runnable? = null

    /**
     * Reading this forces the lazy guide layer to be created.
     */
    val nuGuideLayer: NuGuideLayer
        get() = nuGuideLayerHolder.value

    /**
     * Moves controls clear of system bars and display cutouts. In portrait only top and bottom
     * insets apply, and in landscape only left and right. Title bar, status bar and bottom bar get
     * margins, while the side bar and tip layer get padding so they stay full size.
     */
    private fun applyWindowInsets(insets: WindowInsetsCompat) {
        val systemInsets =
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        // Assumes the view's context is an Activity; another context type fails the cast.
        val screenPortrait = ScreenMetrics.isScreenPortrait(context as Activity)
        // Example: portrait with top 80 and bottom 40 sets title bar top margin 80, bottom bar
        // bottom margin 40, and side bar and tip layer padding 80/40. Left and right are zeroed.
        if (screenPortrait) {
            val topInset = systemInsets.top
            val bottomInset = systemInsets.bottom
            VideoUtil.setViewMargins(titleBarView.rootContainer, 0, topInset, 0, 0)
            VideoUtil.setViewMargins(statusBarView, 0, topInset, 0, 0)
            VideoUtil.setViewMargins(bottomBarView.rootContainer, 0, 0, 0, bottomInset)
            VideoUtil.setViewPadding(sideBarView.sideBarView1, 0, topInset, 0, bottomInset)
            VideoUtil.setViewPadding(tipLayer, 0, topInset, 0, bottomInset)
        } else {
            // Example: landscape with a left cutout of 90 sets left margin 90 and right margin 0
            // on the bars. Top and bottom become 0.
            val leftInset = systemInsets.left
            val rightInset = systemInsets.right
            VideoUtil.setViewMargins(titleBarView.rootContainer, leftInset, 0, rightInset, 0)
            VideoUtil.setViewMargins(statusBarView, leftInset, 0, rightInset, 0)
            VideoUtil.setViewMargins(bottomBarView.rootContainer, leftInset, 0, rightInset, 0)
            VideoUtil.setViewPadding(sideBarView.sideBarView1, leftInset, 0, rightInset, 0)
            VideoUtil.setViewPadding(tipLayer, leftInset, 0, rightInset, 0)
        }
    }

    /**
     * Builds the children in z-order, so later views draw over earlier ones: dimming background,
     * title bar, status bar, bottom bar, side bar, tip layer, guide layer. It then installs the
     * inset listener and starts the observers.
     */
    init {
        // A remote-config boolean that defaults to false and is passed to the seek bar listener.
        val resumeSubtitle = PelreTo.getBoolean("seek_intelligence_stat_switch", false)
        seekBarListener = SeekBarListener(this, resumeSubtitle)
        val context1 = getContext()
        bgView = View(context1)
        // ARGB color, so this is translucent black behind the controls.
        bgView.setBackgroundColor(0x34000000)
        val bgParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(bgView, bgParams)
        titleBarView = FullTitleBarView(getContext())
        titleBarView.setOnClickListener(onClickListener)
        val titleBarParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        titleBarParams.gravity = Gravity.TOP
        addView(titleBarView, titleBarParams)

        statusBarView = FullStatusBarView(getContext())
        val statusBarParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        statusBarParams.gravity = Gravity.TOP
        addView(statusBarView, statusBarParams)

        // Assigned before the later `bottomBarView` accesses in this block, which depend on it.
        bottomBarView = FullBottomBarView(getContext())
        bottomBarView.setOnClickListener(onClickListener)
        bottomBarView.getSeekBar().setBarChangeListener(seekBarListener)
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        addView(bottomBarView, layoutParams)
        // Only `sideBarView1` is added to the hierarchy and given the left side bar id; the
        // controller itself is not a view here.
        sideBarView = FullScreenSideBarController(getContext(), true)
        sideBarView.sideBarView1.id = ViewId.LEFT_SIDE_BAR.id
        val sideBarParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        sideBarParams.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        sideBarView.setClickListener(onClickListener)
        addView(sideBarView.sideBarView1, sideBarParams)
        // Full-screen tip layer added above the bars, so its tips cover them.
        tipLayer = TipLayer(getContext())
        tipLayer.setOnClickListener(onClickListener)
        addView(tipLayer, LayoutParams(-1, -1))

        // A remote switch hides the SVIP bottom button unless enabled; the default is visible.
        val enableEntry = PelreTo.getBoolean("video_player_svip_privilege_entry_enable", true)
        bottomBarView.getSVipButton()?.setVisibility(if (enableEntry) View.VISIBLE else View.GONE)

        // Seeds the intelligent-cinema quality label from the current resolution. A non-empty
        // `entryTitle` is used as is; otherwise a short text comes from the panel config. Example:
        // entryTitle null and name "1080p" uses `getShortText(true, "1080p")`; with no resolution
        // the name is "".
        run {
            val bindMResolution: Resolution? = itemStore.state.value.currentResolution
            val resolutionName = bindMResolution?.name ?: ""
            var titleText = bindMResolution?.entryTitle
            var isNullOrEmpty = titleText == null || titleText.length == 0
            if (isNullOrEmpty) {
                titleText = ResolutionPanelConfig.getInstance().getShortText(true, resolutionName)
            } else {
                titleText = bindMResolution?.entryTitle
            }
            bottomBarView.getIntelligentCinemaView()?.updateQuality(
                bindMResolution,
                titleText,
                AudioEffect.INTELLIGENT_DOLBY.desc
            )
        }

        // Starts hidden and is added last, so it covers everything when shown.
        nuGuideLayer.setVisibility(View.GONE)
        addView(nuGuideLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Reapplies insets whenever the system dispatches new ones. Returning them unchanged lets
        // them continue to other listeners.
        ViewCompat.setOnApplyWindowInsetsListener(
            this,
            OnApplyWindowInsetsListener { _: View, insets: WindowInsetsCompat ->
                applyWindowInsets(insets)
                insets
            })


        // Each observer runs in its own launched coroutine. A block that suspends indefinitely,
        // for example while collecting a flow, therefore does not delay the ones after it.
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeStatusBarWhileStarted() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeAnchorData() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { TipsLifecycleBlock(this@FullScreenManipulator).run() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeEventsWhileResumed() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { collectAudioTracks() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { collectOrientationOnResumed() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeMemberTypeWhileResumed() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { TitleLifecycleBlock(this@FullScreenManipulator).run() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { SubtitleScopeBlock(this@FullScreenManipulator).run() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { bindBottomBar() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { initData11(this@FullScreenManipulator) }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { initData12(this@FullScreenManipulator) }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { initData13(this@FullScreenManipulator) }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { initData14() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { initData15() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observePlaySpeed() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeResumedBlock17() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { bindSpeedUpText() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeSpeedUp() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeResetTransform() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeAutoTipVisibility() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { observeResumedState() }
        )
        LifecycleScopes.createLoggingScope(this).launch(
            block = { collectOnResumed() }
        )

    }

    internal var lastAction = "click"

    /**
     * Hides the controls. The prior fade on each view is cancelled so a new one starts from the
     * current alpha. The title bar is left alone while locked.
     */
    fun animHide() {
        bgView.animate().cancel()
        bgView.animate().alpha(0.0f).setDuration(180L).start()
        bottomBarView.hideWithAnimation()
        if (itemStore.state.value.lockStatus == LockStatus.UNLOCK) {
            titleBarView.hideWithAnimation()
        }
        statusBarView.hide()
        sideBarView.sideBarView1.animate().cancel()
        sideBarView.sideBarView1.animate().alpha(0.0f).setDuration(180L).start()
        // The side bar is set GONE right away, without waiting for the fade.
        sideBarView.sideBarView1.visibility = View.GONE
        tipLayer.dismissPreviewTips()
    }

    /**
     * Mirror of `animHide`: fades the background and side bar to full alpha over 180 ms and shows
     * the bars. The title bar only reappears when unlocked.
     */
    fun animShow() {
        bgView.animate().cancel()
        bgView.animate().alpha(1.0f).setDuration(180L).start()
        bottomBarView.showWithAnimation()
        if (itemStore.state.value.lockStatus == LockStatus.UNLOCK) {
            titleBarView.showWithAnimation()
        }
        statusBarView.show()
        sideBarView.sideBarView1.animate().cancel()
        sideBarView.sideBarView1.animate().alpha(1.0f).setDuration(180L).start()
        sideBarView.sideBarView1.visibility = View.VISIBLE
        tipLayer.releasePreviewTips()
    }

    /**
     * Shows the audio-track button only when all of these hold: the player reports "1" for the
     * audio-select option, the feature switch is on, there are at least two tracks, no plugin is
     * active and the page is in landscape.
     */
    fun checkAudioTrackBtnShow() {
        val audioTrackInfoList = itemStore.state.value.audioState.audioTrackInfoList
        val canSelectAudio =
            TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_audio")) &&
                AudioTrackSwitch.isEnabled()
        // A list of exactly one track counts as single, so the button stays hidden.
        val hasMultiTracks = canSelectAudio && audioTrackInfoList != null && audioTrackInfoList.size > 1
        if (hasMultiTracks && !itemStore.state.value.audioState.hasPlugin &&
            pageStore.state.value.screenOrientation == ScreenOrientation.LANDSCAPE
        ) {
            // Assumes the bottom bar provides this button; the `!!` fails otherwise. An exposure
            // statistic is sent each time the button is made visible.
            bottomBarView.getAudioTrackBtn()!!.visibility = View.VISIBLE
            val pageState = createPageState(pageStore, itemStore)
            val audioTrackInfoStat = AudioTrackStatHelper.buildStatParams(
                itemStore.state.value.audioState.audioTrackInfoList,
                itemStore.state.value.audioState.currentTrackInfo
            )
            val params = KmpVideoUtStatHelper.instance.buildCommonParams(pageState)
            params.putAll(audioTrackInfoStat)
            StatDispatcher.instance.expose(VideoStatIds.videotoolLanguage, params)
        } else {
            bottomBarView.getAudioTrackBtn()!!.visibility = View.GONE
        }
    }

    /**
     * Restarts the periodic seek-refresh task, running at once and then every `period` ms; the
     * remote default is 20. The previous timer is cancelled first, so repeated calls keep one
     * timer.
     */
    fun initRunnable() {
        val period = PelreTo.getLong("seek_intelligence_stat_period", 20L)
        refreshTimer?.cancel()
        val timer = Timer()
        refreshTimer = timer
        timer.schedule(SeekRefreshTask(this), 0L, period)
    }

    /**
     * The open-settings tip shows only while AI full-screen is on and the auto-process setting is
     * off; any other combination hides it.
     */
    fun refreshOpenSettingBtn() {
        if (itemStore.state.value.aiFullScreenOn &&
            !SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)
        ) {
            tipLayer.setOpenSettingVisible(true)
        } else {
            tipLayer.setOpenSettingVisible(false)
        }
    }

    /**
     * Shows the anchor bubble and arms an auto-dismiss after the configured duration. Any earlier
     * pending dismiss is removed first, so repeated calls restart the countdown instead of
     * stacking.
     */
    fun showSetAnchorBubbleView() {
        tipLayer.removeCallbacks(anchorBubbleRunnable)
        anchorBubbleRunnable = Runnable { dismissAnchorBubble() }
        tipLayer.showAnchorBubble()
        tipLayer.postDelayed(anchorBubbleRunnable, AnchorBubbleConfig.getShowDuration())
        val params = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
        StatDispatcher.instance.expose(VideoStatIds.videotoolMovieHeaderGuide, params)
    }

    /**
     * Decides whether to show speed-up info. It is never shown while projecting. Otherwise it is
     * always shown when force-show is on, and only for a local-video current resolution when it is
     * off.
     */
    fun updateSpeedUpView() {
        val isSuperVip = MemberModel.getInstance().isSuperVip
        val isZVip = MemberModel.getInstance().isZVip
        val showSpeedUp = if (!itemStore.state.value.projection.isProjection()) {
            if (!SpeedUpSwitch.getInstance().isForceShow()) {
                val currentResolution = itemStore.state.value.currentResolution
                currentResolution != null && currentResolution.isLocalVideo
            } else {
                true
            }
        } else {
            false
        }
        // When shown, it sends an exposure statistic with the membership layout, then builds an
        // optional speed split for the bottom bar.
        if (showSpeedUp) {
            val isTipEnabled = SpeedUpStyleNewConfigManager.getInstance().selectTipsConfig(false, isSuperVip, isZVip)
            val layout = if (isZVip) {
                "svip_plus"
            } else if (isSuperVip) {
                "svip"
            } else {
                "normal"
            }
            val params = KmpVideoUtStatHelper.instance.buildCommonParams(createPageState(pageStore, itemStore))
            params["scene"] = "video"
            params["video_src"] = "speed_up"
            params["layout"] = layout
            StatDispatcher.instance.expose(VideoStatIds.clouddriveSpeedUp, params)
            val cacheCompleted = itemStore.state.value.isCacheCompleted
            val speedUpStatus = itemStore.state.value.speedUpStatus
            // A split is only built when the bottom-speed model flag is on and caching is not
            // complete; otherwise null is passed.
            val speedPair: Pair<Int, Int>? = if (FunctionSwitch.getVideoSpeedUpModel().mShowBottomSpeed && !cacheCompleted) {
                val normalSpeed = itemStore.state.value.speedUpState.speedRatio
                val totalSpeed = itemStore.state.value.speedUpState.loadSpeed
                // Example: normal 1000, total 2000. The gap of 1000 is not above the fixed
                // threshold, but 2000 > 1100, so a random value in 800..1100 is capped at 1800.
                // Example: normal 1000, total 1000 fails both tests, so a non-Z-VIP gets total × a
                // ratio from 0.4..0.6, such as 500.
                val shownNormalSpeed =
                    if (normalSpeed >= 0 && (totalSpeed - normalSpeed > 524288 || totalSpeed > normalSpeed * 1.1)) {
                        min(
                            RandomUtil.nextInt((0.8 * normalSpeed).toInt(), (normalSpeed * 1.1).toInt()).toDouble(),
                            (totalSpeed * 0.9).toInt().toDouble()
                        ).toInt()
                    } else {
                        // otherwise split the total speed by a random ratio
                        val ratio = if (isZVip) RandomUtil.nextFloat(0.3f, 0.5f) else RandomUtil.nextFloat(0.4f, 0.6f)
                        (totalSpeed * ratio).toInt()
                    }
                // The pair is (shown normal part, remainder), and the two always add up to
                // `totalSpeed`.
                Pair(shownNormalSpeed, totalSpeed - shownNormalSpeed)
            } else {
                null
            }
            bottomBarView.updateSpeedUpView(speedUpStatus, true, isSuperVip, isZVip, cacheCompleted, speedPair, isTipEnabled)
        } else {
            bottomBarView.hideSpeedUpViews()
        }
    }

    /**
     * Loads the tips animation only when the tips config is on, the speed-up layout is visible and
     * the view has no composition yet, so it loads at most once per view. The composition is set
     * asynchronously when parsing finishes.
     */
    fun updateSvipPlusTipBtn(isPlus: Boolean) {
        val tipView = bottomBarView.getSvipPlusButton(isPlus)
        if (SpeedUpStyleNewConfigManager.getInstance().selectTipsConfig(
                false,
                MemberModel.getInstance().isSuperVip,
                MemberModel.getInstance().isZVip
            )
        ) {
            if (!bottomBarView.isSpeedUpLayoutHide() && tipView.composition == null) {
                val path = SpeedUpStyleNewConfigManager.getInstance().getTipsLottiePath(isPlus)
                // Failures opening the file are swallowed, leaving the view without a composition,
                // so a later call retries.
                try {
                    val stream = FileInputStream(path)
                    LottieCompositionFactory.fromZipStream(ZipInputStream(stream), null)
                        .addListener { composition -> tipView.setComposition(composition) }
                } catch (e: Exception) {
                    // a missing or broken animation file leaves the tip without animation
                }
            }
        }
    }

    /**
     * The subtitle entry shows only in landscape while the subtitle panel status is not 1. A
     * subtitle statistic is reported only when the overlay is currently shown and the entry is
     * showing.
     */
    fun updateBarsForOrientation() {
        val state = itemStore.state.value
        val scene = state.subtitleState.subtitlePanelStatus
        if (scene != 1
            && pageStore.state.value.screenOrientation == ScreenOrientation.LANDSCAPE
        ) {
            bottomBarView.showSubtitleView()
        } else {
            bottomBarView.hideSubtitleView()
        }
        if (visibleState == true) {
            if (bottomBarView.isSubtitleShowing()) {
                KmpVideoUtStatHelper.instance.reportSubtitleEventByType(
                    createPageState(pageStore, itemStore), itemStore.state.value.subtitleState.subtitlePanelStatus
                )
            }
        }
    }

    /**
     * Repeated hides are ignored, and the overlay is removed from layout rather than faded.
     */
    fun hide() {
        if (visibleState == false) return
        visibleState = false
        visibility = View.GONE
    }

    /**
     * Repeated shows are ignored. A real show refreshes the subtitle entry, which can report
     * because `visibleState` is already true.
     */
    fun show() {
        if (visibleState == true) return
        visibleState = true
        visibility = View.VISIBLE
        updateBarsForOrientation()
    }

    /**
     * Applies insets as soon as the view is attached, without waiting for the listener. Assumes
     * root insets are available at this point, since the `!!` fails otherwise.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val insets = ViewCompat.getRootWindowInsets(this)
        applyWindowInsets(insets!!)
    }
    /**
     * Clears the pending auto-dismiss before hiding, so a later timer cannot fire a second
     * dismiss.
     */
    fun dismissAnchorBubble() {
        tipLayer.removeCallbacks(anchorBubbleRunnable)
        anchorBubbleRunnable = null
        tipLayer.dismissAnchorBubble()
    }
}
