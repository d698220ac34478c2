/*
 * Holds the video preview's finish view and save dialog on top of a player item and keeps them in
 * step with two stores. The page store supplies the display status and receives navigation
 * effects. The item store supplies positions and save data and receives save and seek actions.
 * Both overlays are built on first show and added at full size, and each show hides them again
 * unless the page is in full screen.
 */
package com.alrivik.feature.player.ui.videopreview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import app.cloudplayer.PlayerItemUpdate
import cloudvideo.PageEvent
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.create
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveToCloudAction
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import airship.callback.StatDispatcher

class VideoPreviewManipulator(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    internal val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle,
) : BaseItemLifeCycleView(context, lifeCycle) {

    companion object {
        /**
         * Marks the item for saving to the cloud, then reports the preview entry stat; the save
         * dialog's confirm button calls this.
         */
        fun saveToCloud(host: VideoPreviewManipulator, v: View?) {
            host.itemStore.dispatch(SaveToCloudAction(true))
            KmpVideoUtStatHelper.reportPreviewEntry(create(host.pageStore, host.itemStore))
        }
    }

    /**
     * Created by showFinishView on first use and null until then, so every access goes through a
     * safe call.
     */
    internal var finishView: VideoPreviewFinishView? = null
    private var saveDialogView: VideoPreviewSaveDialogView? = null

    init {
        // Both collections run in scopes created from this view. Because of distinctUntilChanged,
        // the emitters run only when the display status or position actually changes, not on every
        // state update.
        LifecycleScopes.createLoggingScope(this).launch {
            DisplayStatusFlowMapper(pageStore.state).distinctUntilChanged().collect(DisplayStatusEmitter(this@VideoPreviewManipulator))
        }
        LifecycleScopes.createLoggingScope(this).launch {
            PositionFlowMapper(itemStore.state).distinctUntilChanged().collect(PositionEmitter(this@VideoPreviewManipulator))
        }
    }

    fun hideViews() {
        finishView?.visibility = View.GONE
        saveDialogView?.visibility = View.GONE
    }

    fun updateSaveDialogText() {
        finishView?.showSaveComplete()
        saveDialogView?.setConfirmText("立即播放")
    }

    fun showFinishView() {
        // The exposure stat is sent on every call, even when the view already exists.
        val statParams = KmpVideoUtStatHelper.buildCommonParams(create(pageStore, itemStore))
        StatDispatcher.expose(VideoStatIds.saveIntro, statParams)
        // The view and its listener are created only once; later calls just show it again.
        if (finishView == null) {
            finishView = VideoPreviewFinishView(context)
            addView(finishView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            finishView?.setActionListener(object : VideoPreviewFinishView.ActionListener {
                override fun onSaveClick() {
                    // Save leaves full screen when the page is in it, and otherwise exits the
                    // player.
                    if (pageStore.state.value.displayStatus is DisplayStatus.FullScreen) {
                        pageStore.sendEffect(PageEvent.ExitFullScreen(true))
                    } else {
                        pageStore.sendEffect(PlayerEvent2.ExitPlayerEvent())
                    }
                }

                override fun onRestartClick() {
                    itemStore.dispatch(SaveToCloudAction(false))
                    KmpVideoUtStatHelper.reportPreviewExpose(create(pageStore, itemStore))
                }

                override fun onBackClick() {
                    // The position reset is dispatched before the seek-end effect, so the store
                    // already holds 0 when the effect is sent.
                    itemStore.dispatch(PlayerItemUpdate(beforeDragPosition = 0))
                    itemStore.sendEffect(PlayerEvent.OnSeekEnd())
                }
            })
        }
        // The flag tells the view whether save data is already present on the item.
        finishView?.show(itemStore.state.value.videoPreviewSaveData != null)
        // Outside full screen both overlays are hidden right after being shown, so they stay on
        // screen only in full screen.
        if (pageStore.state.value.displayStatus !is DisplayStatus.FullScreen) {
            hideViews()
        }
    }

    fun showSaveDialog(title: String) {
        val statParams = KmpVideoUtStatHelper.buildCommonParams(create(pageStore, itemStore))
        StatDispatcher.expose(VideoStatIds.saveDialog, statParams)
        if (saveDialogView == null) {
            saveDialogView = VideoPreviewSaveDialogView(context)
            addView(saveDialogView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            saveDialogView?.setConfirmListener { v -> saveToCloud(this@VideoPreviewManipulator, v) }
        }
        // The title and the orientation layout are refreshed on every call, not only when the
        // dialog is created.
        saveDialogView?.setTitle(title)
        saveDialogView?.updateLayoutForOrientation()
        if (pageStore.state.value.displayStatus !is DisplayStatus.FullScreen) {
            hideViews()
        }
    }

}
