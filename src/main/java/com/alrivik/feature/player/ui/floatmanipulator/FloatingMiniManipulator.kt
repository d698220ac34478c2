package com.alrivik.feature.player.ui.floatmanipulator

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cloudplayer.DisplayStatusReducer
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2 as PagePlayerEvent
import app.cloudvideo.create
import app.sysinfo.DimenUtil
import airship.callback.StatDispatcher
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FloatMini
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus.FullScreen
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Controls of the cloud player's big floating window (display status FloatMini): a close button at
 * the top and the bottom bar (play/pause, seek bar with times and cache segments, fullscreen). The
 * controls fade in and out with the item's showManipulator flag while the window is FloatMini.
 */
@SuppressLint("ViewConstructor")
class FloatingMiniManipulator(
    context: Context,
    internal val pageStore: Store<CloudPlayerPageState>,
    internal val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    internal val bottomBar: FloatingMiniBottomBarView = FloatingMiniBottomBarView(context)

    init {
        id = ViewId.FLOATING_MINI_MANIPULATOR.id

        val closeBtn = ImageView(context)
        val iconPadding = DimenUtil.dpToPx(10f)
        val iconSize = DimenUtil.dpToPx(44f)
        closeBtn.setImageDrawable(ResourceUtil.getDrawable("video_close.svg"))
        closeBtn.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        closeBtn.id = ViewId.MINI_TOP_CLOSE_BTN.id
        closeBtn.setOnClickListener { pageStore.sendEffect(PagePlayerEvent.CloseEvent) }
        addView(closeBtn, FrameLayout.LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.TOP or Gravity.LEFT
        })

        bottomBar.id = ViewId.MINI_BOTTOM_BAR.id
        bottomBar.playButton.setOnClickListener { handlePlayClick() }
        bottomBar.fullScreenBtn.setOnClickListener { handleFullscreenClick() }
        addView(bottomBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        })

        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.playStatus }
                    .distinctUntilChanged()
                    .collect {
                        bottomBar.playButton.setImageDrawable(
                            ResourceUtil.getDrawable(
                                if (it == PlayStatus.PLAYING) "video_pause.svg" else "video_play.svg"
                            )
                        )
                    }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.showManipulator }
                    .distinctUntilChanged()
                    .collect {
                        // Only the FloatMini window follows the flag; other statuses have their
                        // own controls.
                        if (pageStore.state.value.displayStatus is FloatMini) {
                            ShowStateCollector(this@FloatingMiniManipulator).emit(it)
                        }
                    }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch { collectDurationWhileResumed() }
        LifecycleScopes.createLoggingScope(this).launch { collectPositionWhileResumed() }
        LifecycleScopes.createLoggingScope(this).launch { CacheSegRegistration(this@FloatingMiniManipulator).start() }
    }

    internal fun animateShow() {
        visibility = View.VISIBLE
        animate().cancel()
        animate().alpha(1f).setDuration(180).setListener(null).start()
    }

    internal fun animateHide() {
        animate().cancel()
        animate().alpha(0f).setDuration(180).withEndAction { visibility = View.GONE }.start()
    }

    private fun handlePlayClick() {
        pageStore.sendEffect(PagePlayerEvent.CheckNetWorkEvent(CheckNetWorkFrom.VIDEO_PLAY_CLICKED))
        val data = KmpVideoUtStatHelper.instance.buildCommonParams(create(pageStore, itemStore))
        if (itemStore.state.value.playStatus == PlayStatus.PLAYING) {
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
            StatDispatcher.instance.onWindowOpen(VideoStatIds.screenPause, data)
        } else {
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            StatDispatcher.instance.onWindowOpen(VideoStatIds.screenPlay, data)
        }
    }

    /** The floating window goes fullscreen in the page's current orientation. */
    private fun handleFullscreenClick() {
        pageStore.dispatch(DisplayStatusReducer(FullScreen(pageStore.state.value.screenOrientation), null))
    }
}
