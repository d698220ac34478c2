package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.video.player.view.SideHintView
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.launch

/**
 * Shows the brightness and volume hint while the item is dragged on its left or right side. The
 * manipulator sends SetBrightness and SetProgress with the new percent; the hint goes away with
 * the gesture guide reset sent at touch end.
 */
@SuppressLint("ViewConstructor")
class VideoGestureLayer(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    private val sideHintView = SideHintView(context)

    init {
        sideHintView.visibility = View.GONE
        addView(
            sideHintView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
        )
        LifecycleScopes.createLoggingScope(this).launch {
            itemStore.effectFlow.collect { effect ->
                when (effect) {
                    is PlayerEvent.SetBrightness -> showHint(
                        "video_light.svg", "video_light_low.svg", "video_light_min.svg", 2, effect.level
                    )
                    is PlayerEvent.SetProgress -> showHint(
                        "video_volume.svg", "video_volume_low.svg", "video_volume_min.svg", 1, effect.progress
                    )
                    is PlayerEvent.ShowGestureGuide -> sideHintView.visibility = View.GONE
                    else -> {}
                }
            }
        }
    }

    private fun showHint(full: String, half: String, empty: String, type: Int, percent: Int) {
        sideHintView.setDrawables(
            ResourceUtil.getDrawable(full),
            ResourceUtil.getDrawable(half),
            ResourceUtil.getDrawable(empty),
            type
        )
        sideHintView.setPercent(percent)
        sideHintView.visibility = View.VISIBLE
    }
}
