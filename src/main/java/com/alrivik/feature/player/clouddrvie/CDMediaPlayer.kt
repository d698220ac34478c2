package com.alrivik.feature.player.clouddrvie

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.PlatInfoParams
import app.cloudvideo.PlayerEvent
import com.bumptech.glide.Glide
import app.listeners3.ListenerHub
import app.video.VideoUtil
import com.alrivik.feature.clouddrive.message.MessageBus
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.ui.Manipulator
import com.alrivik.feature.player.subtitle.view.VideoSubtitleContainerView
import com.alrivik.feature.video.constant.VideoConstant
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemRequestPlayInfoMiddlewareAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import video.config.VideoAnchorManager
import java.util.Timer

/**
 * One page of the cloud-drive series player. It keeps the page store for the whole page and, while
 * an item store is bound, one [MediaPlayerItemLayout] that plays that item.
 */
@SuppressLint("ViewConstructor")
class CDMediaPlayer(context: Context, val pageStore: Store<CloudPlayerPageState>) : FrameLayout(context) {

    /** Same store as [pageStore]; views built for the item take it under this name. */
    val store: Store<CloudPlayerPageState>
        get() = pageStore

    private var itemLayout: MediaPlayerItemLayout? = null

    /** Builds the item layout for [itemStore]; binding the store already bound does nothing. */
    fun bindStore(itemStore: Store<CloudPlayerItemState>) {
        if (itemLayout?.itemStore === itemStore) {
            return
        }
        unbindStore()
        val layout = MediaPlayerItemLayout(context, this, itemStore)
        itemLayout = layout
        addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Destroys the item layout, which releases its player and stops its collections. */
    fun unbindStore() {
        val layout = itemLayout ?: return
        itemLayout = null
        layout.onDestroy()
        removeView(layout)
    }

    /** Starts the item's state collections once the page is on screen. */
    fun attach() {
        itemLayout?.startCollect()
    }

    /** Stops the item's collections and its playback when the page leaves the screen. */
    fun detach() {
        itemLayout?.let {
            it.stopCollect()
            it.onStop()
        }
    }

    @SuppressLint("ViewConstructor")
    class MediaPlayerItemLayout(
        context: Context,
        private val player: CDMediaPlayer,
        val itemStore: Store<CloudPlayerItemState>,
    ) : BaseItemLifeCycleView(context), CDVideoView.Listener {

        companion object {
            const val NO_FLAG = 0

            /** Delay and period of the play-info re-request while the video is being transcoded. */
            private const val TRANS_REQUEST_PERIOD_MS = 5000L

            /** Applies a resize ratio to the video and shows or hides the video surface. */
            @JvmStatic
            fun updateLayout(layout: MediaPlayerItemLayout, ratio: Float, visible: Boolean) {
                if (visible) {
                    layout.videoViewAdapter.setResizeRatio(ratio)
                }
                layout.videoView.surfaceProviderView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }

        val videoView = CDVideoView(context)

        /** The engine view seen through its control methods. */
        val videoViewAdapter: CDVideoView
            get() = videoView

        val manipulator = Manipulator(context, player.pageStore, itemStore, lifecycle)

        private val previewImage = ImageView(context)

        var subtitleParent: ViewGroup? = null
        var subtitleContainer: VideoSubtitleContainerView? = null

        var isPlaying = false
        var lastPlaySecond = -1

        private var transTimer: Timer? = null
        private var collectJob: Job? = null
        private val switchDownloadListener = SwitchDownloadListener(this)

        init {
            previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
            previewImage.visibility = View.GONE
            addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(previewImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(manipulator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            videoView.listener = this
            MessageBus.getInstance().addListener(switchDownloadListener)
        }

        /** Launches every collection of the item and page stores in this layout's lifecycle. */
        fun startCollect() {
            if (collectJob?.isActive == true) {
                return
            }
            collectJob = lifecycleScope.launch {
                launch { collectCreatedState(player) }
                launch { collectPlayerStateWhenStarted(player) }
                launch { collectResumedEventsWhenResumed(player) }
                launch { collectResumedState() }
                launch { collectPlayFrom() }
                launch { collectShowManipulator() }
                launch { collectStateChange(this@MediaPlayerItemLayout, player) }
                launch { collectErrorState(this@MediaPlayerItemLayout, player) }
                launch { collectStateChangeResumed(player) }
                launch { CollectStateChange5(this@MediaPlayerItemLayout)() }
                launch { CollectStateChange6(this@MediaPlayerItemLayout)() }
            }
        }

        fun stopCollect() {
            collectJob?.cancel()
            collectJob = null
        }

        /** Work that runs each time the layout is resumed: the screen stays on until it pauses. */
        fun resumedStateBlock(scope: CoroutineScope) {
            scope.launch {
                try {
                    keepScreenOn = true
                    awaitCancellation()
                } finally {
                    keepScreenOn = false
                }
            }
        }

        // ---- playback ----

        fun resumePlayback() {
            val state = itemStore.state.value
            val url = state.playUrl
            if (url.isNullOrEmpty()) {
                requestPlayInfo()
                return
            }
            previewImage.visibility = View.GONE
            videoView.play(url, state.curPosition)
            isPlaying = true
            itemStore.dispatch(PlayerItemUpdate(playStatus = PlayStatus.PREPARE, userPause = false))
        }

        override fun onPause() {
            videoView.pause()
            isPlaying = false
            itemStore.dispatch(PlayerItemUpdate(playStatus = PlayStatus.PAUSED, curPosition = videoView.currentPosition))
        }

        fun onStop() {
            val position = videoView.currentPosition
            videoView.stop()
            isPlaying = false
            itemStore.dispatch(PlayerItemUpdate(playStatus = PlayStatus.STOP, curPosition = position))
        }

        fun resumeSurface() {
            videoView.surfaceProviderView.visibility = View.VISIBLE
        }

        fun hideSurface() {
            videoView.surfaceProviderView.visibility = View.INVISIBLE
        }

        fun onDestroy() {
            lifecycleOnDestroy()
        }

        override fun onDestroy2() {
            stopCollect()
            cancelTransTimer()
            MessageBus.getInstance().removeListener(switchDownloadListener)
            videoView.release()
            isPlaying = false
            itemStore.dispatch(PlayerItemUpdate(playStatus = PlayStatus.DESTROY))
        }

        fun retry() {
            clearError()
            itemStore.dispatch(PlayerItemUpdate(videoError = false, videoErrorType = -1, videoErrorCode = 0, videoErrorMsg = ""))
            requestPlayInfo()
        }

        /** Drops the failed source from the engine so the next start opens it afresh. */
        fun clearError() {
            cancelTransTimer()
            videoView.release()
        }

        fun requestPlayInfo() {
            val state = itemStore.state.value
            val params = PlatInfoParams(
                fid = state.fid,
                shareId = "",
                supports = VideoUtil.getVideoSupports(),
            )
            itemStore.dispatch(ItemRequestPlayInfoMiddlewareAction(params))
        }

        fun startTransTimer() {
            cancelTransTimer()
            transTimer = Timer().also {
                it.schedule(StartTransTask(this), TRANS_REQUEST_PERIOD_MS, TRANS_REQUEST_PERIOD_MS)
            }
        }

        fun cancelTransTimer() {
            transTimer?.cancel()
            transTimer = null
        }

        /** Keeps the anchor (play position record) of the item before playback starts again. */
        fun checkCreateOrUpdatePlayHistory() {
            itemStore.state.value.anchorPlayData?.let { VideoAnchorManager.saveAnchorData(it) }
        }

        /** Applies the item's current display settings to the engine before it starts. */
        fun updatePlayState() {
            val state = itemStore.state.value
            videoViewAdapter.setScaleMode(
                when (state.videoScaleMode) {
                    VideoScaleMode.FIT -> VideoConstant.VideoScaleMode.FIT
                    VideoScaleMode.FIT_WITH_CROPPING -> VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
                    else -> VideoConstant.VideoScaleMode.FIT_WITH_STRETCH
                }
            )
            setResizeMode(state.resizeMode.valueData)
            refreshPlayFrom()
            itemStore.dispatch(PlayerItemUpdate(playStatus = PlayStatus.PREPARE))
        }

        fun refreshPlayFrom() {
            videoView.setOption("play_from", itemStore.state.value.playFrom.toString())
        }

        fun setResizeMode(ratio: Float) {
            post(LayoutUpdateRunnable(this, ratio, ratio > 0f))
        }

        fun showPreviewImage() {
            val fileModel = itemStore.state.value.fileModel ?: return
            val image = fileModel.bigThumbnail ?: fileModel.thumbnail ?: return
            previewImage.visibility = View.VISIBLE
            Glide.with(previewImage).load(image).into(previewImage)
        }

        /** Ends the item when playback enters the tail (the last tail ms) that the user set. */
        fun tryJumpVideoTail(position: Int) {
            val state = itemStore.state.value
            if (state.hasJumpVideoTail) return
            val tail = state.anchorPlayData?.data?.tail ?: return
            val duration = state.curDuration
            if (tail > 0 && duration > tail && position >= duration - tail) {
                itemStore.dispatch(PlayerItemUpdate(hasJumpVideoTail = true))
                itemStore.sendEffect(PlayerEvent.Complete)
            }
        }

        fun switchToFullScreen() {
            manipulator.realCreateView()
            videoView.setOption("display_status", "fullscreen")
        }

        fun switchToFloat() {
            videoView.setOption("display_status", "float")
        }

        /** Hands the engine a manual stat trigger with the current display status and position. */
        fun triggerApolloManualStat() {
            videoView.setOption("manual_stat", "${videoView.getOption("display_status")}:${videoView.currentPosition}")
        }

        fun sendNotification(id: Int, data: HashMap<String, Any>) {
            ListenerHub.getInstance().dispatch(id, data)
        }

        fun reportStat(id: Int, data: HashMap<String, String>) {
            sendNotification(id, HashMap<String, Any>(data))
        }

        // ---- engine callbacks ----

        override fun onPrepared(duration: Int, width: Int, height: Int) {
            itemStore.dispatch(PlayerItemUpdate(curDuration = duration, playStatus = PlayStatus.PLAYING, loadingStatus = false))
        }

        override fun onPosition(position: Int) {
            itemStore.dispatch(PlayerItemUpdate(curPosition = position))
        }

        override fun onBuffering(start: Boolean) {
            itemStore.dispatch(
                PlayerItemUpdate(loadingStatus = start, playStatus = if (start) PlayStatus.WAITING else PlayStatus.PLAYING)
            )
        }

        override fun onCompletion() {
            isPlaying = false
            itemStore.dispatch(PlayerItemUpdate(playStatus = PlayStatus.COMPLETE))
            itemStore.sendEffect(PlayerEvent.Complete)
        }

        override fun onSubtitleText(text: String) {
            post(SubtitleSetupRunnable(this, text, player))
        }

        override fun onError(what: Int, extra: Int) {
            isPlaying = false
            itemStore.dispatch(
                PlayerItemUpdate(
                    videoError = true,
                    videoErrorType = what,
                    videoErrorCode = extra,
                    continuousErrorCount = itemStore.state.value.continuousErrorCount + 1,
                )
            )
        }
    }
}
