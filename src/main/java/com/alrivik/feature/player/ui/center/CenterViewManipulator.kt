package com.alrivik.feature.player.ui.center

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The middle layer of the cloud player: it hosts the [PlayerCenterView] and keeps it in step with
 * the stores while the player is resumed - loading with the buffer percent, the pause hint, the
 * layout for the screen orientation and display status, and the seek preview once seeking ends.
 */
@SuppressLint("ViewConstructor")
class CenterViewManipulator(
    context: Context,
    @JvmField val pageStore: Store<CloudPlayerPageState>,
    @JvmField val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    val centerView: PlayerCenterView = PlayerCenterView(context)

    init {
        addView(centerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.loadingStatus to it.bufferPercent }
                    .distinctUntilChanged()
                    .collect(LoadingStateCollector(this@CenterViewManipulator))
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.playStatus }
                    .distinctUntilChanged()
                    .collect { updatePauseHint(it) }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                pageStore.state
                    .map { it.displayStatus to it.screenOrientation }
                    .distinctUntilChanged()
                    .collect { (displayStatus, orientation) ->
                        centerView.updateDisplayStatus(displayStatus, orientation == ScreenOrientation.PORTRAIT)
                    }
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.curPosition }
                    .distinctUntilChanged()
                    .collect(SeekPositionCollector(this@CenterViewManipulator))
            }
        }
        LifecycleScopes.createLoggingScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state
                    .map { it.seeking }
                    .distinctUntilChanged()
                    .collect { seeking ->
                        // Only the end of a seek touches the views: the preview goes and the hint
                        // shows the play state again (the seek hint used the same view).
                        if (!seeking) {
                            centerView.seekPreviewHintView?.visibility = View.GONE
                            updatePauseHint(itemStore.state.value.playStatus)
                        }
                    }
            }
        }
    }

    /** The pause hint shows while paused; any other status takes the hint down. */
    private fun updatePauseHint(status: PlayStatus) {
        if (status == PlayStatus.PAUSED) {
            centerView.showHintText(
                ResourceUtil.getString(R.string.video_pause_hint_text),
                ResourceUtil.getDrawable("video_pause.svg"),
                false
            )
        } else {
            centerView.hideHintView()
        }
    }
}
