/*
 * Lays a control overlay on a small floating player window: a close icon, a drag handle for
 * resizing, play/pause, fullscreen, and a thin progress bar along the bottom. Taps and drags
 * become effects or reducer dispatches on the page and item stores; the view does not drive
 * playback directly. Three coroutines run only while the lifecycle is at least RESUMED and read
 * the item store. One swaps the play/pause icon, one fades the overlay in and out, and one updates
 * the progress percentage.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cloudplayer.DisplayStatusReducer
import app.cloudplayer.UpdatePlayerStateAction
import app.cloudvideo.PlayerEvent2 as PagePlayerEvent
import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import app.sysinfo.DimenUtil
import airship.callback.StatDispatcher
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FloatLittle
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FloatMini
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FullScreen
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.SimpleProgress
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * The view is built only in code with stores and a lifecycle, so it lacks the standard inflatable
 * constructors and that lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class FloatingLittleManipulator(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {


    /**
     * Kept as a field because the play-status collector swaps its icon after construction.
     */
    private lateinit var playBtn: ImageView

    private lateinit var simpleProgress: SimpleProgress

    /**
     * Raw screen X of the last point from which a scale step was sent. It only moves once a step
     * fires, so moves smaller than the touch slop add up until they cross it.
     */
    private var lastTouchX = 0f


    private var lastTouchY = 0f

    /**
     * Raw screen position where the current drag on the scale handle began.
     */
    private var downTouchX = 0f

    private var downTouchY = 0f

    /**
     * Attached only to the scale handle. It turns a drag into a series of incremental
     * LittleScaleAction effects followed by one LittleScaleEndAction.
     */
    private val touchListener: OnTouchListener = object : OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    val current = event.rawX
                    val currentY = event.rawY
                    // Raw coordinates are used, so the measurement does not shift as the window
                    // resizes under the finger. Example: 6px right and 8px down gives a distance
                    // of 10.
                    val deltaX: Float = abs(current - lastTouchX)
                    val deltaY: Float = abs(currentY - lastTouchY)
                    val distance: Float = sqrt(deltaX * deltaX + deltaY * deltaY)
                    val configuration: ViewConfiguration = ViewConfiguration.get(context)
                    val touchSlop: Int = configuration.getScaledTouchSlop()
                    if (distance >= touchSlop) {
                        // Direction is -1 only when the finger moved left and down together. Every
                        // other case gives 1, including pure horizontal or vertical moves.
                        val direction: Int = if (current < lastTouchX && currentY > lastTouchY) -1 else 1
                        pageStore.sendEffect(
                            PagePlayerEvent.GestureActionEvent(
                                GestureAction.LittleScaleAction(
                                    distance, direction
                                )
                            )
                        )
                        // The baseline is reset so each effect carries only the distance since the
                        // previous step, not since ACTION_DOWN.
                        lastTouchX = current
                        lastTouchY = currentY
                    }
                }

                MotionEvent.ACTION_DOWN -> {
                    downTouchX = event.rawX
                    downTouchY = event.rawY
                    // Seeding the baseline here keeps the first MOVE from measuring against a
                    // stale point from an earlier drag.
                    lastTouchX = downTouchX
                    lastTouchY = downTouchY
                }

                // Both UP and CANCEL end the scale, so the receiver can finish even when the
                // gesture is interrupted.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    pageStore.sendEffect(PagePlayerEvent.GestureActionEvent(GestureAction.LittleScaleEndAction))
                }


                else -> {}
            }
            // Consuming every event keeps MOVE and UP events coming to this handle after DOWN.
            return true
        }
    }



    init {
        val titleCloseBtn = createIconView(
            ViewId.FLOATING_LITTLE_WIN_CLOSE_BTN.id, "video_close.svg",
            Gravity.TOP or Gravity.LEFT
        )

        titleCloseBtn.setOnClickListener(OnClickListener { view: View? -> handleCloseClick(view) })
        addView(titleCloseBtn)

        val titleScaleBtn = createIconView(
            ViewId.FLOATING_LITTLE_WIN_SCALE_BTN.id, "video_scale.svg",
            Gravity.TOP or Gravity.RIGHT
        )

        addView(titleScaleBtn)


        // The scale handle has no click listener; it responds only to drags.
        titleScaleBtn.setOnTouchListener(touchListener)



        playBtn = createIconView(
            ViewId.FLOATING_LITTLE_WIN_PLAY_BTN.id, "video_play.svg",
            Gravity.BOTTOM or Gravity.LEFT
        )

        playBtn.setOnClickListener(OnClickListener { view: View? -> handlePlayClick(view) })
        addView(playBtn)

        val landBtn = createIconView(
            ViewId.FLOATING_LITTLE_WIN_FULLSCREEN_BTN.id, "video_fullscreen.svg",
            Gravity.BOTTOM or Gravity.RIGHT
        )

        landBtn.setOnClickListener(OnClickListener { view: View? -> handleFullscreenClick(view) })
        addView(landBtn)

        simpleProgress = SimpleProgress(getContext())
        simpleProgress.setId(ViewId.FLOATING_LITTLE_WIN_PROGRESS_BAR.id)
        simpleProgress.setProgressBackgroundDrawable(ColorDrawable(0x1AFFFFFF))
        // The fill is a ClipDrawable anchored left and clipping horizontally, so it grows from the
        // left edge as its level rises.
        simpleProgress.setProgressDrawable(
            ClipDrawable(
                ColorDrawable(-0x7f000001), Gravity.LEFT,
                ClipDrawable.HORIZONTAL
            )
        )

        // The bar is full width, 3dp tall and pinned to the bottom edge below the icons.
        val progressBarParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(3f))
        progressBarParams.gravity = Gravity.BOTTOM
        addView(simpleProgress, progressBarParams)


        // repeatOnLifecycle cancels collection below RESUMED and restarts it on resume. Each
        // restart collects the current state again, so the icon catches up with changes made while
        // paused.
        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED){
                itemStore.state
                    .map { state -> state.playStatus }
                    .distinctUntilChanged()
                    .collect {
                    // Only PLAYING shows the pause icon; every other status shows play.
                    when (it) {
                        PlayStatus.PLAYING -> playBtn.setImageDrawable(
                            ResourceUtil.getDrawable("video_pause.svg")
                        )

                        else -> playBtn.setImageDrawable(
                            ResourceUtil.getDrawable("video_play.svg")
                        )
                    }
                }
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.showManipulator }
                    .collectFlow {
                        // Page display status is read when each emission arrives, so a display
                        // status change alone does not re-run this block.
                        if (pageStore.state.value.displayStatus is FloatLittle) {
                            // Comparing to true means both null and false fade the overlay out.
                            if (it == true) {
                                // Visibility is restored before fading in, and the running fade is
                                // cancelled so the two animations do not compete.
                                visibility = VISIBLE
                                animate().cancel()
                                animate().alpha(1f)
                                    .setDuration(180)
                                    .setListener(null)
                                    .start()
                            } else {
                                animate().cancel()
                                animate().alpha(0f)
                                    .setDuration(180)
                                    .setListener(LittleHideAnimatorListener(this@FloatingLittleManipulator))
                                    .start()
                            }
                        }
                    }
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.curPosition }
                    .distinctUntilChanged()
                    .collect {
                        // Updates are skipped while duration or position is not positive, so the
                        // bar keeps its last percent.
                        if (itemStore.state.value.curDuration > 0 && it > 0) {
                            val duration = itemStore.state.value.curDuration.coerceAtMost(Int.MAX_VALUE)
                            val durationInt = duration.coerceAtLeast(0)
                            // Position is clamped to the duration range, so it never exceeds 100
                            // percent.
                            val curPositionDouble = it.toDouble().coerceAtMost(durationInt.toDouble()).coerceAtLeast(0.0) // 此时 durationInt 是 Int
                            // Example: position 50,000 of duration 200,000 gives 50000*100/200000
                            // = 25. toInt truncates, so 333 of 1000 gives 33.
                            val percent = if (durationInt > 0) ((curPositionDouble).toFloat() * 100 / durationInt).toInt() else 0
                            simpleProgress.setPercent(percent)
                        }
                    }
            }
        }

    }



    //状态栏小窗的全屏/退出全屏和窗口模式的切换
    private fun handleFullscreenClick(view: View?) {
        // Series pages that opened as FloatLittle, or series pages with the flag on, hand the
        // click to the page effect handler. Other pages choose the target display status here.
        if (SeriesWindowUtil.isCloudSeriesPage(pageStore.state.value) && pageStore.state.value.initDisplayStatus is FloatLittle){
            pageStore.sendEffect(PagePlayerEvent.FullscreenClickEvent)
        }else if (SeriesWindowUtil.isCloudSeriesPage(pageStore.state.value) && SeriesWindowUtil.isFeatureFlagEnabled()){
            pageStore.sendEffect(PagePlayerEvent.FullscreenClickEvent)
        }else {
            val displayStatus = pageStore.state.value.displayStatus
            if (displayStatus is FloatLittle) {
                // A landscape small window, or one reached from FloatMini, goes to
                // FloatMini(false). Otherwise it goes fullscreen with the window's orientation, so
                // a portrait window reached from fullscreen becomes FullScreen(PORTRAIT).
                val toMini =
                    ((displayStatus as FloatLittle).orientation == ScreenOrientation.LANDSCAPE || pageStore.state.value.lastDisplayStatus is FloatMini)
                pageStore.dispatch(
                    DisplayStatusReducer(
                        if (toMini) FloatMini(false) else FullScreen((displayStatus as FloatLittle).orientation),
                        null
                    )
                )
                // Sent after the display status change, tagged with the little-window entry.
                pageStore.dispatch(UpdatePlayerStateAction(entry = "littlewindow"))
            }
        }
    }

    private fun handleCloseClick(view: View?) {
        //状态栏小窗关闭
        pageStore.sendEffect(PagePlayerEvent.CloseEvent)
    }

    private fun handlePlayClick(view: View?) {
        // The network check is sent on every tap, before the toggle and whatever the current
        // status.
        pageStore.sendEffect(PagePlayerEvent.CheckNetWorkEvent(CheckNetWorkFrom.VIDEO_PLAY_CLICKED))
        // Only PLAYING counts as playing, so any other status requests PLAY. The stat params are
        // built after the request is sent, reading both stores.
        if (itemStore.state.value.playStatus == PlayStatus.PLAYING) {
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
            val data = KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore))
            StatDispatcher.instance.onWindowOpen(VideoStatIds.screenPause, data)
        } else  {
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            val data = KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore))
            StatDispatcher.instance.onWindowOpen(VideoStatIds.screenPlay, data)
        }
    }

    private val isVideoPortrait: Boolean
        get() {
            val curVideoInfo = itemStore.state.value.curVideoInfo
            // Missing video info gives 0 for both sides and so counts as portrait; a square video
            // also counts as portrait.
            return (curVideoInfo?.height ?: 0) >= (curVideoInfo?.width ?: 0)
        }

    /**
     * Builds a 44dp square icon with 10dp padding on each side, leaving 24dp for the drawing,
     * placed at a corner of the frame by the given gravity.
     */
    private fun createIconView(
        iconId: Int,
        icon: String,
        gravityValue: Int
    ): ImageView {
        val themeMode = ResourceUtil.themeMode
        val iconPadding = DimenUtil.dpToPx(10f)
        val iconSize = DimenUtil.dpToPx(44f)
        val view = ImageView(context)
        view.setImageDrawable(ResourceUtil.getDrawable(icon))
        view.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        view.id = iconId
        val params = FrameLayout.LayoutParams(iconSize, iconSize)
        params.gravity = gravityValue
        view.layoutParams = params
        return view
    }
}
