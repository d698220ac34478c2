/*
 * Builds the mini-mode control overlay for a series video item: a translucent backdrop, top and
 * bottom bars, an end-side bar, a tip layer and a back button, added as children in that order so
 * later ones draw on top. Clicks become work on two stores: state changes go through dispatch with
 * reducer actions, one-off requests go out through sendEffect on the page or item store, and a few
 * clicks also fire a stat event built from both stores. Construction launches one coroutine per
 * state collector, and those collectors reach back into the internal bar properties; the
 * play-status one, for example, swaps the play icon through bottomBar. animateHide and animateShow
 * are mirror images that cancel any running animation before starting a new 180 ms one.
 */
package com.alrivik.feature.player.ui.series

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import app.cloudplayer.DisplayStatusReducer
import app.cloudplayer.UpdatePlayerStateAction
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.create
import appenv.AppEnvironment
import app.sysinfo.DimenUtil
import app.util4.DeviceTypeDetector
import airship.callback.StatDispatcher
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView
import device.compat.PermissionUtils
import kotlinx.coroutines.launch

/**
 * Context and lifecycle go to BaseItemLifeCycleView; pageStore carries page-wide state such as
 * screenOrientation, while itemStore carries this item's playStatus and curVideoInfo. The view has
 * no standard XML constructor, which is why the lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
internal class SeriesMiniManipulator(
    context: Context,
    internal val pageStore: Store<CloudPlayerPageState>,
    internal val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    //<editor-fold desc="子views">
    private val topBarLazy = lazy {
        // Each bar sits in a Lazy, but the init block reads every one of them, so all four are
        // created during construction; the wrapper only delays creation until that first read.
        SeriesMiniTitleBarView(context)
    }
    private val bottomBarLazy = lazy {
        SeriesMiniBottomBarView(context)
    }
    private val slideBarLazy = lazy {
        SeriesMiniSlideBarView(context)
    }

    private val tipLayerLazy = lazy {
        SeriesMiniTipLayer(context)
    }

    /**
     * Created with a reference to this view while it is still being constructed, then handed to
     * bottomBar.seekBar in the init block.
     */
    private val barChangeListener = CalraTro(this)

    /**
     * 背景
     */
    private lateinit var bgView: View

    /**
     * Assigned in init after the bars and added last, so it draws above every other child.
     */
    private lateinit var backBtn: ImageView
    /**
     * Internal so the collectors launched below, such as PlayStatusCollector, can reach the bars;
     * slideBar stays private to this class.
     */
    internal val topBarView get() = topBarLazy.value
    internal val bottomBar get() = bottomBarLazy.value
    private val slideBar get() = slideBarLazy.value
    internal val tipLayer get() = tipLayerLazy.value
    //</editor-fold>

    init {

        // Created and added first, so it lies beneath every other child.
        bgView = View(context)
        bgView.apply {
            // The int is ARGB, so this is black at alpha 0x34 out of 0xFF, a light dim that lets
            // the video show through.
            setBackgroundColor(0x34000000)
            // -1 is MATCH_PARENT on both axes, covering the whole overlay.
            this@SeriesMiniManipulator.addView(this, FrameLayout.LayoutParams(-1, -1))
        }

        //<editor-fold desc="基础配置">
        topBarView.apply {
            // Full width, wrap-content height, pinned to the top edge; animateHide slides it up by
            // its measured height from this position.
            this@SeriesMiniManipulator.addView(this, FrameLayout.LayoutParams(-1, -2).apply {
                gravity = Gravity.TOP
            })
        }
        bottomBar.apply {
            // Mirror of the top bar: pinned to the bottom edge and slid down by its own height
            // when hidden.
            this@SeriesMiniManipulator.addView(this, FrameLayout.LayoutParams(-1, -2).apply {
                gravity = Gravity.BOTTOM
            })
        }

        slideBar.apply {
            // Wraps its content on both axes and sits on the end side, centred vertically.
            this@SeriesMiniManipulator.addView(this, FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
        }
        //</editor-fold>

        tipLayer.apply {
            // Fills the overlay and is added after the bars, so tips draw above them.
            this@SeriesMiniManipulator.addView(this, FrameLayout.LayoutParams(-1, -1))
        }
        //<editor-fold desc="交互事件">
        topBarView.apply {
            // Handlers are passed as function references; each takes a View so it matches
            // View.OnClickListener's single method.
            projectionBtn.setOnClickListener(::onProjectionClick)

            littleWinBtn.setOnClickListener(::onLittleWinClick)

            moreBtn.setOnClickListener(::onMoreClick)
        }
        bottomBar.apply {

            fullScreenBtn.setOnClickListener(::onFullScreenClick)

            playButton.setOnClickListener(::onPlayButtonClick)

            speedText.setOnClickListener(::onSpeedClick)

            seekBar.setBarChangeListener(barChangeListener)
        }
        slideBar.apply {

            aiEntryButton.setOnClickListener(::onAiEntryClick)
        }

        backBtn = PressEffectImageView(context).apply {
            visibility = VISIBLE
            val icon = ResourceUtil.getSvgDrawable("white_back.svg")
            // The 10 dp padding on every side of a 44 dp square leaves 24 dp for the icon (44 - 2
            // × 10).
            val ptd = DimenUtil.dpToPx(10F)
            val htd = DimenUtil.dpToPx(44F)
            setImageDrawable(icon)
            setPadding(ptd, ptd, ptd, ptd)
            id = ViewId.SERIES_MINI_TITLE_BACK_BTN.id
            layoutParams = FrameLayout.LayoutParams(htd, htd).apply {
                gravity = Gravity.START or Gravity.TOP
                leftMargin = DimenUtil.dpToPx(2F)
                topMargin = DimenUtil.dpToPx(4F)
            }
        }
        backBtn.setOnClickListener(::onBackClick)
        // The layoutParams set above are already on the view, so this plain addView keeps them.
        this@SeriesMiniManipulator.addView(backBtn)

        // A collect call suspends for as long as its flow keeps running, so each collector gets
        // its own coroutine; run one after another in a single coroutine, the later ones would not
        // start.
        LifecycleScopes.createLoggingScope(this).launch {
            observePlayStatus()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            TitleLauncher(this@SeriesMiniManipulator).run()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            PlaybackProgressLauncher(this@SeriesMiniManipulator).run()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            PlaybackPositionObserver(this@SeriesMiniManipulator).observe()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            CacheProgressObserver(this@SeriesMiniManipulator).observe()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            collectSpeedOnResume()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            collectShowHideOnResume()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            collectRegisterUiData()
        }
        LifecycleScopes.createLoggingScope(this).launch {
            collectThemeUpdatesOnResume()
        }

        //</editor-fold>

    }

    /**
     * 隐藏控制层：背景淡出，顶栏上移，底栏下移，侧栏淡出
     */
    internal fun animateHide() {
        // Cancelling first stops a running show fade from competing with this one.
        bgView.animate().cancel()
        bgView.animate().alpha(0F).setDuration(180L).start()
        topBarView.apply {
            animate().cancel()
            // With TOP gravity, a negative translation of the bar's full measured height moves it
            // just above the overlay's top edge; before the first measure the height is 0 and the
            // bar does not move.
            animate().translationY(-measuredHeight.toFloat()).setDuration(180L)
                .setListener(TitleSelectionResetListener(this)).start()
        }
        topBarView.animate().translationY(-topBarView.measuredHeight.toFloat()).setDuration(180L).start()
        bottomBar.animate().cancel()
        // A positive translation of its own height pushes the bottom bar just below the bottom
        // edge.
        bottomBar.animate().translationY(bottomBar.measuredHeight.toFloat()).setDuration(180L).start()
        slideBar.animate().cancel()
        slideBar.animate().alpha(0F).setDuration(180L).start()
        slideBar.visibility = GONE
    }

    /**
     * 显示控制层
     */
    internal fun animateShow() {
        bgView.animate().cancel()
        // Restores full opacity after animateHide faded it to 0.
        bgView.animate().alpha(1F).setDuration(180L).start()
        topBarView.apply {
            animate().cancel()
            // Zero translation returns the top bar to its laid-out position at the top edge.
            animate().translationY(0F).setDuration(180L)
                .setListener(TitleSelectionSetListener(this)).start()
        }
        bottomBar.animate().cancel()
        bottomBar.animate().translationY(0F).setDuration(180L).start()
        slideBar.animate().cancel()
        slideBar.animate().alpha(1F).setDuration(180L).start()
        // Made visible here because animateHide sets it to GONE; otherwise the fade-in could not
        // be seen.
        slideBar.visibility = VISIBLE
    }

    /**
     * Wraps the requested orientation in DisplayStatus.FullScreen and passes it to the page store
     * through DisplayStatusReducer.
     */
    private fun enterFullScreen(targetScreenOrientation: ScreenOrientation) {
        val displayStatus = DisplayStatus.FullScreen(targetScreenOrientation)
        pageStore.dispatch(
            DisplayStatusReducer(
                newDisplayStatus = displayStatus,
                null
            )
        )
    }

    internal fun onPlayButtonClick(view: View) {
        // Reads the status at click time, so the action follows the current state rather than the
        // icon last drawn by PlayStatusCollector.
        if (itemStore.state.value.playStatus == PlayStatus.PLAYING) {
            // PLAYING requests PAUSE and records a screenPause stat; the stat parameters are built
            // from the current state of both stores.
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
            KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore)).let {
                StatDispatcher.instance.onWindowOpen(VideoStatIds.screenPause, it)
            }
        } else {
            // Any status other than PLAYING, not only a paused one, requests PLAY.
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore)).let {
                StatDispatcher.instance.onWindowOpen(VideoStatIds.screenPlay, it)
            }
        }
    }

    internal fun onBackClick(view: View) {
        // Back is a page-level event, so it goes to the page store rather than the item store.
        pageStore.sendEffect(PlayerEvent2.OnBackClick)

    }
    /**
     * A missing width or height counts as 0: 1080×1920 gives true, 1920×1080 and square sizes give
     * false, width null with height 720 gives true, and no video info gives false.
     */
    private fun isVideoPortrait(): Boolean {
        return (itemStore.state.value.curVideoInfo?.let {
            (it.width ?: 0) < (it.height ?: 0)
        }) ?: false
    }
    internal fun onFullScreenClick(view: View) {
        // Wide, square or unknown videos all target LANDSCAPE; only a taller-than-wide video
        // targets PORTRAIT.
        val targetScreenOrientation = if (isVideoPortrait()) ScreenOrientation.PORTRAIT else ScreenOrientation.LANDSCAPE
        if (DeviceTypeDetector.isTablet(AppEnvironment.getContext())) {
            // On tablets the page state first takes the device's current configuration
            // orientation, not the video's shape, before any full-screen change.
            val officOri = if (Configuration.ORIENTATION_PORTRAIT == AppEnvironment.getContext().resources.configuration.orientation) {
                ScreenOrientation.PORTRAIT
            } else {
                ScreenOrientation.LANDSCAPE
            }
            pageStore.dispatch(
                UpdatePlayerStateAction(
                    screenOrientation = officOri
                )
            )
        }
        // Only a landscape target sends an orientation effect; a portrait target sends none and
        // relies on the full-screen dispatch alone.
        if (targetScreenOrientation == ScreenOrientation.LANDSCAPE) {
            pageStore.sendEffect(PlayerEvent2.ScreenOrientationEvent(targetScreenOrientation))
        }

        // The stat fires before the full-screen dispatch, which is posted below.
        KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore)).let {
            StatDispatcher.instance.onWindowOpen(VideoStatIds.videotoolFullscreen, it)
        }
        // post runs enterFullScreen on a later main-thread pass, after this handler and the state
        // update and effect above have been issued.
        post {
            enterFullScreen(targetScreenOrientation)
        }

    }


    internal fun onProjectionClick(view: View) {
        itemStore.sendEffect(PlayerEvent.Idle)
    }

    /**
     * ai入口
     */
    internal fun onAiEntryClick(view: View) {
        // The effect is sent before the stat is recorded.
        pageStore.sendEffect(PlayerEvent2.OpenAiEntry)

        KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore)).let {
            StatDispatcher.instance.onWindowOpen(VideoStatIds.videotoolAi, it)
        }
    }

    /**
     * 倍速
     */
    internal fun onSpeedClick(view: View) {
        // Speed and more-options both ask the page to open a dialog by sending true in the show
        // event.
        pageStore.sendEffect(PlayerEvent2.OnShowPlaySpeedDialog(true))
    }

    internal fun onMoreClick(view: View) {
        pageStore.sendEffect(PlayerEvent2.OnShowMiniMoreDialog(true))
    }

    internal fun onLittleWinClick(view: View) {
        // Without the floating-window permission, the request goes out as a DisplayStatusEvent
        // effect instead of changing state directly.
        if (!PermissionUtils.hasFloatWindowPermission(context)) {
            pageStore.sendEffect(
                PlayerEvent2.DisplayStatusEvent(
                    DisplayStatus.FloatLittle(
                        pageStore.state.value.screenOrientation
                    )
                )
            )
        } else {
            // With the permission, the page store switches straight to FloatLittle through the
            // reducer; both branches keep the page's current screenOrientation.
            pageStore.dispatch(
                DisplayStatusReducer(
                    DisplayStatus.FloatLittle(
                        pageStore.state.value.screenOrientation
                    ),
                    null
                )
            )
        }
    }

    companion object {
        const val ZERO = 0
    }
}
