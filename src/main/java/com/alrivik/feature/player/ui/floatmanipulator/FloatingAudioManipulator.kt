/*
 * Shows an audio-mode floating player control and drives it from two stores. While the view's
 * lifecycle is resumed, tap gestures that arrive as item effects in the audio float state are
 * either forwarded as a page effect in series mode, or used to change the page's display status. A
 * second collector mirrors the item's play status into the audio view's playing and loading
 * indicators. Visibility changes are copied to the inner audio view.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import app.cloudplayer.DisplayStatusReducer
import app.cloudplayer.UpdatePlayerStateAction
import app.cloudvideo.PlayerEvent
import playerstore.PageEffect
import androidx.lifecycle.lifecycleScope
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil
import com.alrivik.feature.video.player.manipulator.audiomanipulator.AudioManipulatorView
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class FloatingAudioManipulator(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle,
) : BaseItemLifeCycleView(
    context,
    lifeCycle,
) {

    private val audioView by lazy { AudioManipulatorView(context) }

    init {
        // The inner view does not handle touches itself; taps are handled below from gesture
        // effects on the item store.
        audioView.setHandleTouchEvent(false)
        this.addView(
            audioView,
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )

        this.lifecycleScope.launch {
            // Collection stops whenever the lifecycle drops below RESUMED and restarts from a
            // fresh collect on the next resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.effectFlow.collect {
                    when (it) {
                        is PlayerEvent.ItemGestureEvent -> {
                            // Ends handling of this one event only; the collector keeps running
                            // for later events.
                            if (it.displayStatus !is DisplayStatus.FloatAudio) return@collect

                            // 浮窗时点击内容区，单击或双击
                            if (it.action == ItemGestureAction.SingleTapAction || it.action is ItemGestureAction.DoubleTapAction) {
                                // 如果是合集模式，抛给外部处理逻辑
                                if (SeriesWindowUtil.isCloudSeriesPage(pageStore.state.value) && pageStore.state.value.initDisplayStatus is DisplayStatus.FloatAudio) {
                                    pageStore.sendEffect(PageEffect.FloatAudioTap)
                                } else if (SeriesWindowUtil.isCloudSeriesPage(pageStore.state.value) && SeriesWindowUtil.isFeatureFlagEnabled()) {
                                    pageStore.sendEffect(PageEffect.FloatAudioTap)
                                } else {
                                    // 音频浮窗点击后，横屏切到迷你浮窗，否则回到全屏
                                    val displayStatus = pageStore.state.value.displayStatus
                                    // The page's own current status is checked again, because the
                                    // event's status comes from the item side.
                                    if (displayStatus is DisplayStatus.FloatAudio) {


                                        // A LANDSCAPE float audio turns into FloatMini(); a
                                        // PORTRAIT one turns into FullScreen(PORTRAIT), keeping
                                        // its orientation.
                                        val isLandscape = displayStatus.orientation == ScreenOrientation.LANDSCAPE

                                        pageStore.dispatch(
                                            DisplayStatusReducer(
                                                if (isLandscape) DisplayStatus.FloatMini() else {
                                                    DisplayStatus.FullScreen(
                                                        displayStatus.orientation
                                                    )
                                                },

                                                null
                                            )
                                        )

                                        // Sent only after the display status change, with
                                        // "floataudio" as the entry.
                                        pageStore.dispatch(
                                            UpdatePlayerStateAction(
                                                entry = "floataudio",

                                                )
                                        )
                                    }
                                }
                                
                            }

                        }


                    }
                }
            }
        }

        this.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only changes in play status reach the view, not every item state update.
                itemStore
                    .state
                    .map { it.playStatus }
                    .distinctUntilChanged()
                    .collect {
                        // PLAYING shows the playing state, INIT shows loading, and any other
                        // status clears both.
                        audioView?.setPlaying(it == PlayStatus.PLAYING)
                        audioView?.setLoading(it == PlayStatus.INIT)
                    }
            }
        }


    }

    companion object {
        /**
         * Used when a video dimension is missing.
         */
        const val DEFAULT_INT = 0
    }

    
    /**
     * A missing video info or a missing side counts as 0, so null info gives 0 >= 0 and counts as
     * portrait, as does a square video.
     */
    private fun isVideoPortrait() = itemStore.state.value.curVideoInfo.let {
        (it?.height ?: DEFAULT_INT) >= (it?.width ?: DEFAULT_INT)
    }

    /**
     * Keeps the child's visibility in step with this container.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        audioView?.visibility = visibility
    }
}
