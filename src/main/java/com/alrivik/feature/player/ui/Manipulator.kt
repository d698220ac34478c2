/*
 * Hosts the overlay controls for one player item and turns raw touch gestures into store updates
 * and effects. It builds a stack of child views once, then collects page and item state to create
 * the controller that matches the current display status and to restart or cancel a five-second
 * auto-hide countdown. Gesture callbacks from a lazily created TouchGestureHandler are routed by
 * display status and lock state to seek, brightness, volume, floating-window drag, scale and
 * rotate logic. Snapshot fields taken when a gesture begins are read again when it moves and ends
 * to compute deltas and statistics.
 */
package com.alrivik.feature.player.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.cloudplayer.PlayerItemUpdate
import cloudvideo.FeatureConfig
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.create
import cms.CmsUtil
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.getNextScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSeekEndMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdatePlaySpeedMiddlewareAction
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.subtitle.view.VideoSubtitleExampleContainerView
import com.alrivik.feature.player.ui.center.CenterViewManipulator
import com.alrivik.feature.player.ui.floatmanipulator.FloatingAudioManipulator
import com.alrivik.feature.player.ui.floatmanipulator.FloatingLittleManipulator
import com.alrivik.feature.player.ui.floatmanipulator.FloatingMiniManipulator
import com.alrivik.feature.player.ui.fullscreen.FullScreenManipulator
import com.alrivik.feature.player.ui.layers.VideoGestureLayer
import com.alrivik.feature.player.ui.series.SeriesMiniManipulator
import com.alrivik.feature.player.ui.videopreview.VideoPreviewManipulator
import com.alrivik.feature.video.DisplayUtil2
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import app.anim.easing.CubicBezierInterpolator
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.listeners3.ListenerHub
import app.util4.ObserverRegistry
import settings.SettingsManager
import speed.PlaySpeedSettings
import airship.callback.StatDispatcher
import app.sysinfo.DimenUtil
import app.context2.DelayedTaskHandler
import java.util.Timer
import java.util.TimerTask

/**
 * Overlay view for one player item; realCreateView must run before any state collector or gesture
 * listener is active, because both depend on the child views and the container it creates.
 */
@SuppressLint("ViewConstructor")
class Manipulator(context: Context, pageStore: Store<CloudPlayerPageState>, itemStore: Store<CloudPlayerItemState>, lifeCycle: Lifecycle) : BaseItemLifeCycleView(context, lifeCycle) {

    companion object { const val INIT_FLAG = 0 }

    /**
     * Every decision in this class reads the current value of these two stores, and every change
     * it makes goes back through dispatch or sendEffect.
     */
    internal var pageStore: Store<CloudPlayerPageState> = pageStore
    internal var itemStore: Store<CloudPlayerItemState> = itemStore

    /**
     * Double tap, long press, moves and scale gestures run only while this is true; a single tap
     * and touch end still go through when the item is locked.
     */
    private val isUnLock: Boolean
        get() = itemStore.state.value.lockStatus == LockStatus.UNLOCK

    /**
     * Posted by scheduleAutoHide; it hides the controls only when playback is PLAYING and not in
     * the floating audio window, and otherwise leaves them visible without a new post.
     */
    internal val hideRunnable: () -> Unit = {
        val state = itemStore.state.value
        if (!state.seeking && !state.alwaysShowManipulator) {
            // A paused item, or the floating audio window, keeps its controls on screen after the
            // delay.
            if (state.playStatus == PlayStatus.PLAYING
                && pageStore.state.value.displayStatus !is DisplayStatus.FloatAudio
            ) {
                itemStore.dispatch(PlayerItemUpdate(showManipulator = false))
            }
        } else {
            // While the user is seeking, or the controls are pinned, the countdown restarts
            // instead of hiding, so it keeps polling every five seconds until both flags clear.
            scheduleAutoHide()
        }
    }

    /**
     * 自动延时隐藏
     */
    fun scheduleAutoHide() {
        // 音频悬浮窗不自动隐藏
        if (pageStore.state.value.displayStatus is DisplayStatus.FloatAudio) {
            return
        }
        // Clearing every pending message first means each call restarts the countdown, so only one
        // hide is ever pending on this handler.
        timerHandler.removeCallbacksAndMessages(null)
        timerHandler.postDelayed(hideRunnable, 5000L)
    }

    /**
     * Set by onLongPressStart and read by onLongPressEnd, so a press that started while paused or
     * with the feature off does not restore a speed at release.
     */
    var adjustablePlaySpeed = true

    /**
     * Speed saved at long-press start and restored at long-press end; it stays null until the
     * first accepted long press.
     */
    var playSpeed: PlaySpeed? = null

    //全屏控制器
    internal var fullScreenManipulator: FullScreenManipulator? = null

    //迷你窗控制器
    internal var floatMiniManipulator: FloatingMiniManipulator? = null

    //低保真控制器
    internal var floatLittleManipulator: FloatingLittleManipulator? = null

    //音频控制
    internal var floatAudioManipulator: FloatingAudioManipulator? = null

    //选集
    internal var seriesMiniManipulator: SeriesMiniManipulator? = null

    //控制器容器
    private lateinit var manipulatorContainer: FrameLayout

    /**
     * Assigned only in realCreateView.
     */
    internal lateinit var videoPreviewManipulator: VideoPreviewManipulator

    // 创建全屏控制器时是否淡入
    private var fadeInOnCreate = false

    /**
     * The full-screen controller is hidden through its own hide method; the others are only set to
     * GONE, which leaves them attached for reuse.
     */
    private fun hideAllManipulator() {
        fullScreenManipulator?.hide()
        floatLittleManipulator?.visibility = GONE
        floatMiniManipulator?.visibility = GONE
        floatAudioManipulator?.visibility = GONE
        seriesMiniManipulator?.visibility = GONE
    }

    /**
     * Creates at most one controller per display status and reuses it afterwards; it needs
     * manipulatorContainer, so it can only run after realCreateView.
     */
    private fun initManipulatorIfNeed(displayStatus: DisplayStatus) {
        if (displayStatus is DisplayStatus.FullScreen) {
            if (fullScreenManipulator == null) {
                val manipulator = FullScreenManipulator(
                    context,
                    pageStore,
                    itemStore,
                    lifecycle
                )
                // New controllers start hidden; showing them is left to the showManipulator state
                // handled by the controllers themselves.
                manipulator.visibility = GONE
                fullScreenManipulator = manipulator
                // The -1 width and height are MATCH_PARENT, so each controller fills the
                // container.
                manipulatorContainer.addView(fullScreenManipulator, -1, -1)
                // Only the full-screen controller honours fadeIn, and only on the first creation,
                // fading from alpha 0 to 1 over 200 ms.
                if (fadeInOnCreate) {
                    fullScreenManipulator?.let {
                        it.alpha = 0f
                        it.animate().alpha(1f).setDuration(200L).start()
                    }
                }
            }
        } else if (displayStatus is DisplayStatus.FloatMini) {
            if (floatMiniManipulator == null) {
                val manipulator = FloatingMiniManipulator(
                    context,
                    pageStore,
                    itemStore,
                    lifecycle
                )
                manipulator.visibility = GONE
                floatMiniManipulator = manipulator
                manipulatorContainer.addView(floatMiniManipulator, -1, -1)
            }
        } else if (displayStatus is DisplayStatus.FloatLittle) {
            if (floatLittleManipulator == null) {
                val manipulator = FloatingLittleManipulator(
                    context,
                    pageStore,
                    itemStore,
                    lifecycle
                )
                manipulator.visibility = GONE
                floatLittleManipulator = manipulator
                manipulatorContainer.addView(floatLittleManipulator, -1, -1)
            }
        } else if (displayStatus is DisplayStatus.FloatAudio) {
            if (floatAudioManipulator == null) {
                val manipulator = FloatingAudioManipulator(
                    context,
                    pageStore,
                    itemStore,
                    lifecycle
                )
                manipulator.visibility = GONE
                floatAudioManipulator = manipulator
                manipulatorContainer.addView(floatAudioManipulator, -1, -1)
            }
        } else if (displayStatus is DisplayStatus.SeriesPlay) {
            if (seriesMiniManipulator == null) {
                val manipulator = SeriesMiniManipulator(
                    context,
                    pageStore,
                    itemStore,
                    lifecycle
                )
                manipulator.visibility = GONE
                seriesMiniManipulator = manipulator
                manipulatorContainer.addView(seriesMiniManipulator, -1, -1)
            }
        }
    }

    var isInLongPress = false

    fun realCreateView(fadeIn: Boolean = false) {
        // Any existing child means the views were already built, so repeated calls do nothing and
        // the collectors are not registered twice.
        if (childCount > 0) {
            return
        }
        fadeInOnCreate = fadeIn
        // Child order sets drawing and touch order: subtitles at the bottom, then controllers, the
        // gesture layer, the centre view, and the preview view on top.
        addView(
            VideoSubtitleExampleContainerView(
                context,
                pageStore,
                itemStore,
                lifecycle
            ), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Controllers are created later inside this container, which keeps them below the gesture
        // layer and the views added after it.
        manipulatorContainer = FrameLayout(context)
        addView(manipulatorContainer, -1, -1)
        addView(
            VideoGestureLayer(context, pageStore, itemStore, lifecycle),
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(
            CenterViewManipulator(context, pageStore, itemStore, lifecycle), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER }
        )
        videoPreviewManipulator = VideoPreviewManipulator(context, pageStore, itemStore, lifecycle)
        addView(videoPreviewManipulator, -1, -1)
        // Collectors start only after the container exists, because the display-status collector
        // may add a controller to it immediately.
        initData()
        initGestureAction()
    }

    /**
     * Each collector runs in its own logging scope tied to this view; distinctUntilChanged makes
     * each react only when its field changes, not on every state emission.
     */
    private fun initData() {
        // 展示形态变化时，按需创建对应的控制器
        LifecycleScopes.createLoggingScope(this).launch {
            // On each display change all controllers are hidden and the one for the new status is
            // created if missing, so switching back and forth reuses instances.
            pageStore.state.map { it.displayStatus }.distinctUntilChanged().collect { status ->
                hideAllManipulator()
                initManipulatorIfNeed(status)
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            // Showing restarts the hide countdown; hiding takes effect at once without waiting for
            // it.
            itemStore.state.map { it.showManipulator }.distinctUntilChanged().collect { show ->
                if (show) {
                    scheduleAutoHide()
                } else {
                    hideAllManipulator()
                }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            // Entering PLAYING restarts the countdown, since hideRunnable only hides while
            // playing.
            itemStore.state.map { it.playStatus }.distinctUntilChanged().collect { status ->
                if (status == PlayStatus.PLAYING) {
                    scheduleAutoHide()
                }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            // When seeking ends the countdown restarts, so the controls stay up for five seconds
            // after a drag is released.
            itemStore.state.map { it.seeking }.distinctUntilChanged().collect { seeking ->
                if (!seeking) {
                    scheduleAutoHide()
                }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            // Long-press gestures arrive here as effects sent by the gesture listeners below, so
            // the speed change runs from this collector rather than from the touch callback
            // itself.
            itemStore.effectFlow.collect { effect ->
                if (effect is PlayerEvent.ItemGestureEvent) {
                    when (effect.action) {
                        ItemGestureAction.LongPressAction -> onLongPressStart()
                        ItemGestureAction.LongPressEndAction -> onLongPressEnd()
                        else -> {}
                    }
                }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            // Unpinning the controls starts a fresh countdown.
            itemStore.state.map { it.alwaysShowManipulator }.distinctUntilChanged().collect { alwaysShow ->
                if (!alwaysShow) {
                    scheduleAutoHide()
                }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            // Any lock change, in either direction, restarts the countdown.
            itemStore.state.map { it.lockStatus }.distinctUntilChanged().collect {
                scheduleAutoHide()
            }
        }
    }

    /**
     * Registers every gesture callback; most check isUnLock and then route by display status
     * through gestureMoveDispatch or gestureDoubleTouchDispatch.
     */
    private fun initGestureAction() {
        // A single tap is forwarded with the current display status even when locked, so the
        // receiver can still react while locked.
        videoGestureHelper.setOnGestureListener {
            itemStore.sendEffect(
                PlayerEvent.ItemGestureEvent(
                    ItemGestureAction.SingleTapAction,
                    pageStore.state.value.displayStatus
                )
            )
        }
        // Every finished touch restarts the auto-hide countdown and dismisses any gesture guide.
        videoGestureHelper.setOnTouchEndListener {
            scheduleAutoHide()
            // 关闭手势引导框
            itemStore.sendEffect(
                PlayerEvent.ShowGestureGuide(
                    GestureGuideStatus.NONE, true
                )
            )
        }
        // The tap coordinates are passed along so the receiver can tell which part of the view was
        // double-tapped.
        videoGestureHelper.setDoubleTapListener { ev ->
            if (isUnLock) {
                itemStore.sendEffect(
                    PlayerEvent.ItemGestureEvent(
                        ItemGestureAction.DoubleTapAction(
                            ev.x, ev.y
                        ), pageStore.state.value.displayStatus
                    )
                )
            }
        }
        // Only the effect is sent here; the speed change happens when the effect collector in
        // initData calls onLongPressStart.
        videoGestureHelper.setLongPressListener {
            if (isUnLock) {
                itemStore.sendEffect(
                    PlayerEvent.ItemGestureEvent(
                        ItemGestureAction.LongPressAction,
                        pageStore.state.value.displayStatus
                    )
                )
            }
        }
        videoGestureHelper.setLongPressEndListener {
            if (isUnLock) {
                itemStore.sendEffect(
                    PlayerEvent.ItemGestureEvent(
                        ItemGestureAction.LongPressEndAction,
                        pageStore.state.value.displayStatus
                    )
                )
            }
        }
        // Runs once when a drag's direction is settled, to take the starting snapshot that the
        // move and move-end callbacks build on.
        videoGestureHelper.setDirectionListener { direction ->
            if (isUnLock) {
                // Starting a horizontal drag stops the parent from intercepting the rest of the
                // gesture, saves the position as beforeDragPosition and sets seeking, which also
                // pauses auto-hide.
                gestureMoveDispatch(
                    direction,
                    xAction = {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        val curPosition: Int = itemStore.state.value.curPosition
                        itemStore.dispatch(
                            PlayerItemUpdate(
                                beforeDragPosition = curPosition,
                                seeking = true
                            )
                        )
                        KmpVideoUtStatHelper.recordSeekState(
                            create(pageStore, itemStore),
                            true,
                            itemStore.state.value.curPosition.toLong()
                        )
                        if (CmsUtil.getBoolean("seek_intelligence_stat_switch", false)) {
                            // With the remote switch on, a repeating timer starts recording the
                            // position while the drag lasts; it is cancelled when the drag ends or
                            // the view is destroyed.
                            itemStore.scope.launch {
                                initRunnable()
                            }
                        }
                    },
                    leftYAction = {
                        var normal: Float =
                            ((context as Activity).window.attributes.screenBrightness - 0f) / 1f
                        // 说明上次没有调整过
                        if (normal == BRIGHTNESS_OVERRIDE_NONE) {
                            // BRIGHTNESS_OVERRIDE_NONE means the window follows the system
                            // brightness, so the drag starts from the middle, 0.5, which the UI
                            // shows as 50.
                            normal = 0.5f
                        }
                        itemStore.dispatch(PlayerItemUpdate(lightPercent = normal))
                        itemStore.sendEffect(PlayerEvent.SetBrightness((normal * 100).toInt()))
                    },
                    rightYAction = {
                        val curIndex = DisplayUtil2.getCurrentVolume(context)
                        if (mMaxVolume != -1 && curIndex != -1) {
                            // Example: current index 6 with a maximum of 15 gives 0.4, shown as
                            // 40; it is also kept as the starting volume for the move-end
                            // statistic.
                            val percent = curIndex * 1.0f / mMaxVolume
                            itemStore.dispatch(PlayerItemUpdate(volumePercent = percent))
                            itemStore.sendEffect(PlayerEvent.SetProgress((100 * percent).toInt()))
                            // Only set when both volume readings succeeded, so a failed read
                            // leaves the previous start value in place.
                            mStartVolumePercent = percent
                        }
                    }
                )
            }
        }
        // Called for each move event; the deltas are measured from the drag's start point, not
        // from the previous event.
        videoGestureHelper.setOnMoveListener { info ->
            if (isUnLock) {
                gestureMoveDispatch(
                    info.direction,
                    floatAction = {
                        pageStore.sendEffect(
                            PlayerEvent2.GestureActionEvent(
                                GestureAction.FloatDragAction(
                                    info.currentX - info.startX,
                                    info.currentY - info.startY,
                                    info.direction
                                )
                            )
                        )
                    },
                    xAction = {
                        val duration: Int = itemStore.state.value.curDuration
                        var diffSeconds: Int
                        if (GestureDispatcher.isSeekOptEnabled()) {
                            // The velocity is capped at the system maximum fling speed, and the
                            // same value normalises it for the interpolator.
                            val maxAmp = ViewConfiguration.get(context).scaledMaximumFlingVelocity
                                .toFloat()
                            // Velocity is in pixels per second because the units argument is 1000.
                            info.velocityTracker?.computeCurrentVelocity(1000, maxAmp)
                            val xVelocity: Float = info.velocityTracker?.xVelocity ?: 0f
                            if (Math.abs(xVelocity) > 0f) {
                                // The offset grows with drag distance and speed and shrinks as the
                                // interpolator factor approaches 1, so the fastest flings add
                                // little.
                                val ratio: Float = (info.currentX - info.startX) / info.screenWidth
                                val factor = interpolator.getInterpolation(Math.abs(xVelocity) / maxAmp)
                                // Example: ratio 0.1, speed 2000, duration 60000 and an
                                // interpolator result of 0.25 give 2 × 0.1 × 0.75 × 60000 = 9000.
                                diffSeconds =
                                    (Math.abs(xVelocity) / 1000 * ratio * (1f - factor) * duration).toInt()
                                // Items shorter than 90 × 1000 get four times the offset, so the
                                // 9000 above becomes 36000.
                                if (duration < 90 * 1000) {
                                    diffSeconds *= 4
                                }
                            } else {
                                diffSeconds = 0
                            }
                        } else {
                            // Without the optimisation the offset depends only on distance: a drag
                            // of 120 column steps maps to 600000.
                            diffSeconds =
                                ((info.currentX - info.startX) / videoGestureHelper.columnStep / 120 * 600000).toInt()
                        }
                        if (diffSeconds != 0) {
                            val curPos: Int = itemStore.state.value.curPosition
                            val seekTime: Int = curPos + diffSeconds
                            // The target is clamped into 0..duration: from position 50000 in a
                            // 60000 item, an offset of 36000 becomes 10000 and the position lands
                            // on 60000.
                            if (seekTime >= duration) {
                                diffSeconds = duration - curPos
                            } else if (seekTime <= 0) {
                                diffSeconds = -curPos
                            }
                            itemStore.dispatch(PlayerItemUpdate(curPosition = curPos + diffSeconds))
                        }
                    },
                    leftYAction = {
                        val diffPercent =
                            (info.startY - info.currentY) * 1.0f / videoGestureHelper.rowStep
                        val curPercent =
                            (itemStore.state.value.lightPercent + diffPercent / 100f).coerceIn(0f, 1f)
                        DisplayUtil2.setBrightness(context as Activity, curPercent)
                        itemStore.dispatch(PlayerItemUpdate(lightPercent = curPercent))
                        itemStore.sendEffect(
                            PlayerEvent.SetBrightness(
                                (curPercent * 100).toInt()
                            )
                        )
                    },
                    rightYAction = {
                        if (mMaxVolume != -1) {
                            // An upward drag makes startY larger than currentY, so it raises the
                            // value; each row step adds one hundredth, clamped to 0..1.
                            val diffPercent =
                                (info.startY - info.currentY) * 1.0f / videoGestureHelper.rowStep
                            val curPercent =
                                (itemStore.state.value.volumePercent + diffPercent / 100f).coerceIn(0f, 1f)
                            // The stream index is truncated: a maximum of 15 at 0.47 sets index 7.
                            val newVolume = (mMaxVolume * curPercent).toInt()
                            // If the system refuses the change the failure is swallowed, and the
                            // stored percent and the on-screen value still update.
                            try {
                                val service =
                                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                service.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
                            } catch (e: Exception) {
                            }
                            itemStore.dispatch(PlayerItemUpdate(volumePercent = curPercent))
                            itemStore.sendEffect(
                                PlayerEvent.SetProgress(
                                    (curPercent * 100).toInt()
                                )
                            )
                        }
                    }
                )
            }
        }
        // Called once when a drag ends, to finish what the direction and move callbacks started
        // and to report statistics.
        videoGestureHelper.setMoveEndListener { info ->
            if (isUnLock) {
                gestureMoveDispatch(
                    info.direction,
                    floatAction = {
                        info.velocityTracker?.computeCurrentVelocity(1000)
                        val yVelocity: Float = info.velocityTracker?.yVelocity ?: 0f
                        pageStore.sendEffect(
                            PlayerEvent2.GestureActionEvent(
                                GestureAction.FloatDragEndAction(
                                    info.currentY,
                                    yVelocity,
                                    info.direction
                                )
                            )
                        )
                    },
                    xAction = {
                        itemStore.dispatch(ItemSeekEndMiddlewareAction())
                        val stats = create(pageStore, itemStore)
                        val beforeDragPosition = itemStore.state.value.beforeDragPosition
                        val curPosition: Int = itemStore.state.value.curPosition
                        val params = KmpVideoUtStatHelper.createBaseParams(stats)
                        params["start"] = beforeDragPosition.toString()
                        params["finish"] = curPosition.toString()
                        params["pageurl"] = ""
                        StatDispatcher.instance.onResult(19999, VideoStatIds.SCREEN_DRAG, params)
                        if (CmsUtil.getBoolean("seek_intelligence_stat_switch", false)) {
                            // The position-recording timer is stopped before the final seek report
                            // so no sample lands after it.
                            mSeekStatTimer?.cancel()
                            mSeekStatTimer = null
                            itemStore.scope.launch {
                                KmpVideoUtStatHelper.reportSeekIntelligence(
                                    create(pageStore, itemStore)
                                )
                            }
                        }
                    },
                    leftYAction = {
                        val stats = create(pageStore, itemStore)
                        val normal = ((context as Activity).window.attributes.screenBrightness - 0f) / 1f
                        val endBrightness = itemStore.state.value.lightPercent
                        val params = KmpVideoUtStatHelper.createBaseParams(stats)
                        params["start"] = normal.toString()
                        params["finish"] = endBrightness.toString()
                        params["ev_ct"] = "video"
                        StatDispatcher.instance.onResult(19999, VideoStatIds.SCREEN_DRAGLIGHT, params)
                        DisplayUtil2.setBrightness(context as Activity, itemStore.state.value.lightPercent)
                        itemStore.sendEffect(PlayerEvent.Dismiss)
                    },
                    rightYAction = {
                        itemStore.sendEffect(PlayerEvent.Dismiss)
                        val stats = create(pageStore, itemStore)
                        val startVolume = mStartVolumePercent
                        val endVolume = itemStore.state.value.volumePercent
                        val params = KmpVideoUtStatHelper.createBaseParams(stats)
                        params["start"] = startVolume.toString()
                        params["ev_ct"] = "video"
                        params["finish"] = endVolume.toString()
                        StatDispatcher.instance.onResult(19999, VideoStatIds.SCREEN_DRAGVOICE, params)
                    }
                )
            }
        }
        // Snapshots the starting size or transform, because the scale callback scales relative to
        // these values rather than adding up per-event changes.
        videoGestureHelper.setOnScaleBeginListener {
            if (isUnLock) {
                gestureDoubleTouchDispatch(
                    littleAction = {
                        //记录当前比例
                        baseScaleRatio = (if (height > width) height else width) * 1.0f / mBaseSize
                    },
                    fullScreenAction = {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        val playTransform: PlayerTransformInfo =
                            itemStore.state.value.playerTransformInfo
                        mOldRotateDegree = playTransform.rotateDegree
                        mOldResizeRatio = playTransform.resizeRatio
                        oldOffsetX = playTransform.offsetX
                        oldOffsetY = playTransform.offsetY
                    }
                )
            }
        }
        // Both branches damp the scale reading to 70 %: velocity 2 with threshold 1 gives (1 × 0.7
        // + 1) / 1 = 1.7 times the starting ratio.
        videoGestureHelper.setOnScaleListener { info ->
            if (isUnLock) {
                gestureDoubleTouchDispatch(
                    littleAction = {
                        val scaleRatio: Float = Math.min(
                            littleMaxScaleRatio,
                            ((info.velocity - info.threshold) * 0.7f + info.threshold) / info.threshold * baseScaleRatio
                        )
                        pageStore.sendEffect(
                            PlayerEvent2.GestureActionEvent(
                                GestureAction.LittleDoubleTouchScaleAction(
                                    Math.max(littleMinScaleRatio, scaleRatio)
                                )
                            )
                        )
                    },
                    fullScreenAction = {
                        //缩放
                        val newResizeRatio: Float = Math.max(
                            0.1f,
                            Math.min(
                                3.0f,
                                ((info.velocity - info.threshold) * 0.7f + info.threshold) / info.threshold * mOldResizeRatio
                            )
                        )
                        //平移
                        val offsetX = info.damping - oldOffsetX
                        val offsetY = info.stiffness - oldOffsetY
                        val ratio = newResizeRatio / mOldResizeRatio
                        val centerX = info.initialValue - offsetX * ratio
                        val centerY = info.targetValue - offsetY * ratio
                        val rotateDegree = mOldRotateDegree + info.durationMs - info.iterations
                        val playTransform: PlayerTransformInfo =
                            itemStore.state.value.playerTransformInfo
                        itemStore.dispatch(
                            PlayerItemUpdate(
                                playerTransformInfo = playTransform.copy(
                                    newResizeRatio,
                                    rotateDegree,
                                    centerX,
                                    centerY,
                                    info.initialValue,
                                    info.targetValue
                                )
                            )
                        )
                    }
                )
            }
        }
        // In the small floating window a single tap during the two-finger sequence ends the
        // scaling.
        videoGestureHelper.setOnSingleTapListener {
            if (isUnLock) {
                gestureDoubleTouchDispatch(littleAction = {
                    pageStore.sendEffect(PlayerEvent2.GestureActionEvent(GestureAction.LittleScaleEndAction))
                })
            }
        }
        // In full screen this gesture moves to the next scale mode; the statistic reports the mode
        // in use before the switch.
        videoGestureHelper.setOnMultiTouchListener {
            if (isUnLock) {
                gestureDoubleTouchDispatch(fullScreenAction = {
                    // 切换画面比例
                    val videoScaleMode = itemStore.state.value.videoScaleMode
                    val videoScaleMode2 = getNextScaleMode(videoScaleMode)
                    itemStore.dispatch(PlayerItemUpdate(videoScaleMode = videoScaleMode2))
                    KmpVideoUtStatHelper.reportScaleMode(
                        create(pageStore, itemStore),
                        videoScaleMode,
                        "touch"
                    )
                })
            }
        }
        // When the pinch ends in full screen the picture snaps to a right angle and is pulled back
        // inside the view, animated over 150 ms.
        videoGestureHelper.setOnPinchEndListener {
            if (isUnLock) {
                // A negative angle is first shifted up by 3600, then reduced modulo 360 and
                // rounded to the nearest quarter turn: 100 becomes 90 and -30 becomes 330, then
                // 360; an angle of exactly 0 stays 0.
                gestureDoubleTouchDispatch(fullScreenAction = {
                    val playTransform: PlayerTransformInfo =
                        itemStore.state.value.playerTransformInfo
                    val resizeRatio = playTransform.resizeRatio
                    val rotateDegree = playTransform.rotateDegree
                    val offsetX = playTransform.offsetX
                    val offsetY = playTransform.offsetY
                    //整数化，防止超过360度
                    val degree = (if (rotateDegree < 0) rotateDegree + 360 * 10 else rotateDegree) % 360
                    //对旋转角度进行对齐
                    val alignedDegree = if (degree in 1..<46) {
                        0
                    } else if ((degree in 46..<91) || (degree in 91..<136)) {
                        90
                    } else if ((degree in 136..<181) || (degree in 181..<226)) {
                        180
                    } else if ((degree in 226..<271) || (degree in 271..<316)) {
                        270
                    } else if (degree in 316..<361) {
                        360
                    } else {
                        degree
                    }
                    val moveX: Float
                    val moveY: Float
                    if (alignedDegree % 180 == 0) {
                        //左右空开的间距
                        val offsetLeft = width * (resizeRatio - 1f)
                        val offsetTop = height * (resizeRatio - 1f)
                        //x轴是否需要移动
                        moveX = if (offsetLeft < 0f) {
                            // A picture narrower than the view is centred: with width 1000 and
                            // ratio 0.8 it moves to 100; otherwise its edges are kept on the
                            // view's edges.
                            width * (1f - resizeRatio) / 2
                        } else if (offsetX > 0f) {
                            // Example with width 1000 and ratio 1.5: the overflow is 500, so
                            // offset 100 snaps to 0, -600 snaps to -500 and -200 is kept.
                            0f
                        } else if (offsetX < -offsetLeft) {
                            -offsetLeft
                        } else {
                            offsetX
                        }
                        //y轴是否需要移动
                        moveY = if (offsetTop < 0f) {
                            height * (1f - resizeRatio) / 2
                        } else if (offsetY > 0f) {
                            0f
                        } else if (offsetY < -offsetTop) {
                            -offsetTop
                        } else {
                            offsetY
                        }
                    } else {
                        // 旋转后宽高互换
                        val offsetRight = height * resizeRatio - width
                        // At 90 or 270 degrees the picture's width and height are swapped, so the
                        // overflow uses height against width and the reverse.
                        val offsetBottom = width * resizeRatio - height
                        // The rotation moves the picture's corner by half the width minus height,
                        // times the ratio, so the allowed offsets are shifted by this amount:
                        // width 2000, height 1000 and ratio 2.5 give 1250.
                        val shiftX = (width - height) / 2 * resizeRatio
                        val shiftY = -(width - height) / 2 * resizeRatio
                        //x轴是否需要移动
                        moveX = if (offsetRight < 0f) {
                            width * (1f - resizeRatio) / 2
                        } else if (offsetX > -shiftX) {
                            -shiftX
                        } else if (offsetX < -offsetRight - shiftX) {
                            -offsetRight - shiftX
                        } else {
                            offsetX
                        }
                        //y轴是否需要移动
                        moveY = if (offsetBottom < 0f) {
                            height * (1f - resizeRatio) / 2
                        } else if (offsetY > -shiftY) {
                            -shiftY
                        } else if (offsetY < -offsetBottom - shiftY) {
                            -offsetBottom - shiftY
                        } else {
                            offsetY
                        }
                    }
                    mTransformAnim = ValueAnimator.ofFloat(0f, 1f)
                    mTransformAnim?.duration = 150
                    mTransformAnim?.addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        //进行旋转和位移
                        itemStore.dispatch(
                            PlayerItemUpdate(
                                playerTransformInfo = playTransform.copy(
                                    resizeRatio,
                                    ((alignedDegree - degree) * value + degree).toInt(),
                                    (moveX - offsetX) * value + offsetX,
                                    (moveY - offsetY) * value + offsetY,
                                    0f,
                                    0f
                                )
                            )
                        )
                    }
                    mTransformAnim?.start()

                    val stats = create(pageStore, itemStore)
                    val params = KmpVideoUtStatHelper.createBaseParams(stats)
                    try {
                        // The scale is reported as a percentage: a ratio of 1.5 is sent as
                        // "150.0%".
                        params["screensize"] = (resizeRatio * 100).toString() + "%"
                    } catch (e: Exception) {
                    }
                    StatDispatcher.instance.onResult(19999, VideoStatIds.TOUCH_SIZECHANGE, params)
                    // 旋转角度是否变化
                    val rotate =
                        Math.abs(alignedDegree - mOldRotateDegree) % 360 != 0
                    val paramsRotate = KmpVideoUtStatHelper.createBaseParams(stats)
                    paramsRotate["rotate"] = if (rotate) "1" else "0"
                    StatDispatcher.instance.onResult(19999, VideoStatIds.TOUCH_ROTATE, paramsRotate)
                    itemStore.dispatch(PlayerItemUpdate(hasTransform = true))
                    KmpVideoUtStatHelper.reportScreenSize(
                        create(pageStore, itemStore),
                        itemStore.state.value.resizeMode,
                        "touch"
                    )
                })
            }
        }
    }

    /**
     * Two-finger gestures apply only in full screen and in the small floating window; every other
     * display status ignores them.
     */
    private fun gestureDoubleTouchDispatch(
        littleAction: (() -> Unit)? = null,
        fullScreenAction: (() -> Unit)? = null
    ) {
        val displayStatus: DisplayStatus = pageStore.state.value.displayStatus
        if (displayStatus is DisplayStatus.FullScreen) {
            fullScreenAction?.invoke()
        } else if (displayStatus is DisplayStatus.FloatLittle) {
            littleAction?.invoke()
        }
    }

    /**
     * Routes a drag by display status: the floating audio and small windows always drag the
     * window, the mini window seeks on horizontal drags and drags the window otherwise, and series
     * play only seeks; any other status does nothing.
     */
    private fun gestureMoveDispatch(
        direction: MoveDirection,
        floatAction: (() -> Unit)? = null,
        xAction: (() -> Unit)? = null,
        leftYAction: (() -> Unit)? = null,
        rightYAction: (() -> Unit)? = null
    ) {
        val displayStatus: DisplayStatus = pageStore.state.value.displayStatus
        if (displayStatus is DisplayStatus.FloatAudio || displayStatus is DisplayStatus.FloatLittle) {
            floatAction?.invoke()
        } else if (displayStatus is DisplayStatus.FloatMini) {
            if (direction == MoveDirection.DIRECTION_X) {
                xAction?.invoke()
            } else {
                floatAction?.invoke()
            }
        } else if (displayStatus is DisplayStatus.FullScreen) {
            //是否是横屏状态
            val isFullLandScreen =
                pageStore.state.value.screenOrientation == ScreenOrientation.LANDSCAPE
            //垂直移动条目 开关
            val enableVerticalMoveOperation =
                SettingsManager.getInstance().getBoolean("setting_video_vertical_move_paging", true)
            //横屏或者未开启垂直翻页时，才处理上下滑动
            val verticalMoveOperation = isFullLandScreen || !enableVerticalMoveOperation
            // In full screen, vertical drags adjust brightness on the left and volume on the right
            // only in landscape or when vertical paging is off; otherwise they are left for
            // paging.
            if (direction == MoveDirection.DIRECTION_X) {
                xAction?.invoke()
            } else if (direction == MoveDirection.DIRECTION_Y_LEFT && verticalMoveOperation) {
                leftYAction?.invoke()
            } else if (direction == MoveDirection.DIRECTION_Y_RIGHT && verticalMoveOperation) {
                rightYAction?.invoke()
            }
        } else if (displayStatus is DisplayStatus.SeriesPlay && direction == MoveDirection.DIRECTION_X) {
            xAction?.invoke()
        }
    }

    /**
     * Starts a repeating position sample; the period comes from remote config, default 20, and
     * java.util.Timer reads it in milliseconds.
     */
    internal fun initRunnable() {
        val period = CmsUtil.getLong("seek_intelligence_stat_period", 20L)
        mSeekStatTimer?.cancel()
        // Any earlier timer is cancelled first so only one sampler runs; the task runs on the
        // timer's own thread and reads the store state from there.
        Timer().also { mSeekStatTimer = it }.schedule(
            object : TimerTask() {
                override fun run() {
                    KmpVideoUtStatHelper.recordSeekPosition(
                        create(pageStore, itemStore),
                        itemStore.state.value.curPosition
                    )
                }
            }, 0L, period
        )
    }

    /**
     * Applies the long-press speed only when the feature flag is on and the item is playing,
     * saving the current speed for restoring later.
     */
    internal fun onLongPressStart() {
        adjustablePlaySpeed = FeatureConfig.instance.isEnabled("rw.global.play_speed_enable")
                && itemStore.state.value.playStatus == PlayStatus.PLAYING
        if (adjustablePlaySpeed) {
            playSpeed = itemStore.state.value.playSpeedInfo.playSpeed
            isInLongPress = true
            var gesturePlaySpeed = PlaySpeedInfo.GESTURE_PLAY_SPEED
            // A long-press setting at or above the 3× speed replaces the default gesture speed.
            if (PlaySpeedSettings.getLongPressSpeedValue() >= PlaySpeed.SPEED_300.value) {
                gesturePlaySpeed = PlaySpeed(PlaySpeedSettings.getLongPressSpeed().speedValue)
            }
            itemStore.dispatch(
                UpdatePlaySpeedMiddlewareAction(
                    PlaySpeedInfo(gesturePlaySpeed, GestureStatus.PRESS_START)
                )
            )
            val stats = create(pageStore, itemStore)
            val newSpeed = gesturePlaySpeed.getValueStr()
            val params = KmpVideoUtStatHelper.createBaseParams(stats)
            params["new_speed"] = newSpeed
            StatDispatcher.instance.onResult(19999, VideoStatIds.LONG_PRESS_SPEED, params)
        }
    }

    /**
     * Restores the speed saved at press start; without an accepted start, playSpeed may be null
     * and nothing is sent.
     */
    internal fun onLongPressEnd() {
        if (adjustablePlaySpeed) {
            isInLongPress = false
            val speed = playSpeed
            if (speed != null) {
                itemStore.dispatch(
                    UpdatePlaySpeedMiddlewareAction(
                        PlaySpeedInfo(speed, GestureStatus.PRESS_END)
                    )
                )
            }
        }
    }

    /**
     * Called when the lifecycle is destroyed: it drops the pending hide and the seek-sampling
     * timer and unregisters the gesture helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        timerHandler.removeCallbacksAndMessages(null)
        mSeekStatTimer?.cancel()
        mSeekStatTimer = null
        val helper = videoGestureHelper
        ListenerHub.getInstance().unregister(helper)
        ObserverRegistry.getInstance().removeObserver(helper)
    }

    private var mSeekStatTimer: Timer? = null

    /**
     * Every event goes to the gesture helper; only the parent's intercept flag depends on the
     * action.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        when (ev.action) {
            // Releasing the flag at gesture end lets the parent intercept again on the next
            // gesture.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return videoGestureHelper.onTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                //决定是否需要拦截容器的上下滑动事件
                val isFullLandScreen =
                    pageStore.state.value.screenOrientation == ScreenOrientation.LANDSCAPE
                //垂直移动条目 开关
                val enableVerticalMoveOperation =
                    SettingsManager.getInstance()
                        .getBoolean("setting_video_vertical_move_paging", true)
                // Uses the same rule as gestureMoveDispatch, so vertical drags are kept from the
                // parent exactly when they would change brightness or volume.
                if (isFullLandScreen || !enableVerticalMoveOperation) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                return videoGestureHelper.onTouchEvent(ev)
            }

            else -> return videoGestureHelper.onTouchEvent(ev)
        }
    }

    /**
     * Volume percent at the start of a vertical drag, reported as the start value at move end.
     */
    private var mStartVolumePercent = 0f

    /**
     * Read once on first use; -1 marks a failed read, and the volume gestures skip their work when
     * they see it.
     */
    private val mMaxVolume: Int by lazy {
        try {
            val service = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                service.getStreamMaxVolume(3)
            } else {
                service.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Created on first use; every gesture callback is registered on this instance in
     * initGestureAction.
     */
    private val videoGestureHelper: TouchGestureHandler by lazy {
        TouchGestureHandler(context)
    }

    private val interpolator: CubicBezierInterpolator by lazy {
        CubicBezierInterpolator(0.0f, 0.0f, 1.0f, 1.0f)
    }

    /**
     * Bound to the main looper, so hideRunnable always runs on the UI thread.
     */
    private val timerHandler: DelayedTaskHandler by lazy {
        DelayedTaskHandler("Manipulator", Looper.getMainLooper())
    }

    /**
     * Upper bound for the small window's scale: a view can grow until its longer side matches the
     * device width.
     */
    private val littleMaxScaleRatio: Float by lazy {
        getDeviceWidthScale()
    }

    /**
     * 基准尺寸
     */
    private val mBaseSize = DimenUtil.dpToPx(240f)

    /**
     * 小窗最小缩放比例
     */
    private val littleMinScaleRatio = 0.66f

    /**
     * 小窗缩放的基准比例
     */
    private var baseScaleRatio = 1f

    /**
     * 手势之前的视频放大比例
     */
    private var mOldResizeRatio = 1f

    /**
     * 手势之前的view平移
     */
    private var oldOffsetX = 0f

    /**
     * 手势之前的view平移
     */
    private var oldOffsetY = 0f

    /**
     * 手势之前的旋转角度
     */
    private var mOldRotateDegree = 0

    /**
     * 旋转缩放和方向动画
     */
    private var mTransformAnim: ValueAnimator? = null

    /**
     * Example: a device width of 1080 px with a 240 dp base of 480 px gives 2.25.
     */
    private fun getDeviceWidthScale(): Float {
        return ScreenMetrics.instance.deviceWidth * 1.0f / mBaseSize
    }

}
