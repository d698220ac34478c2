/*
 * Hosts a preview page for an AI video template and shows an AiVideoTemplatePlayer as its player
 * view. initView starts four coroutines on mainScope. They collect the player's video export,
 * live-photo export, playback and progress flows and mirror them into the seek bar, the save
 * labels, a shared loading dialog, the play button and the progress display. The player is then
 * handed to the view model, and the click handlers report stats before delegating playback,
 * saving, sharing and publishing to it. Detaching from the window releases the view model.
 */
package com.alrivik.feature.videotemplate.view

import android.content.Context
import android.view.View
import com.alrivik.feature.aivideo.view.AiVideoPreviewBaseView
import com.alrivik.feature.videotemplate.controller.AiVideoTemPreviewViewModel
import com.alrivik.feature.videotemplate.player.AiVideoTemplatePlayer
import com.alrivik.feature.videotemplate.player.ExportState
import com.alrivik.feature.videotemplate.player.LoadState2
import com.alrivik.feature.videotemplate.player.PlayerState2
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.mellazo.stats.PreviewPageStats
import app.context2.AppContextHolder
import app.params.VideoPublisher
import dialog.LoadingDialog
import ui.format.ShapeDrawables
import kotlinx.coroutines.launch

class AiVideoTemplatePreviewView(
    context: Context,
    windowManager: WindowManager2,
    private val viewModel: AiVideoTemPreviewViewModel,
) : AiVideoPreviewBaseView<View>(context, viewModel.publishEnabled, viewModel.previewReady) {

    override fun createVideoPlayer(): View {
        // The base class keeps the returned view as playerView, and every later cast to
        // AiVideoTemplatePlayer depends on this.
        return AiVideoTemplatePlayer(context)
    }

    override fun initView() {
        super.initView()
        mainScope.launch {
            // When playerView is null, this coroutine ends without collecting; the same guard
            // opens each of the four collectors.
            val player = playerView as AiVideoTemplatePlayer? ?: return@launch
            // When exportViewState is null, collect never runs; otherwise collection suspends for
            // as long as the flow or mainScope lives.
            player.exportViewState?.collect { state ->
                when (state) {
                    ExportState.Idle -> {
                        // Seeking is turned off during export and back on once the player returns
                        // to Idle.
                        seekBar?.isEnabled = true
                        saveToLocalTv?.text = "存视频"
                        // Idle dismisses the shared LoadingDialog instance, so an Idle from either
                        // export flow closes a dialog opened by the other.
                        LoadingDialog.getInstance(context).dismiss()
                    }
                    is ExportState.Exporting -> {
                        seekBar?.isEnabled = false
                        saveToLocalTv?.text = "保存中..."
                        val loading = LoadingDialog.getInstance(context)
                        val msg = "保存中 ${state.progress}%"
                        // The dialog is opened once and then only its text changes; for example,
                        // progress 40 followed by 41 rewrites the message instead of opening a
                        // second dialog.
                        if (loading.isShowing()) {
                            loading.updateMessage(msg)
                        } else {
                            // The dialog is opened on the top activity's context, sized 92 dp by
                            // 92 dp after conversion to pixels.
                            loading.showDialogAsync(AppContextHolder.getTopActivityContext(), msg, ShapeDrawables.dpToPx(92f), ShapeDrawables.dpToPx(92f), null)
                        }
                    }
                }
            }
        }

        mainScope.launch {
            val player = playerView as AiVideoTemplatePlayer? ?: return@launch
            // Live-photo export follows the same pattern as video export, but it locks only its
            // own label and leaves the seek bar alone.
            player.exportLivePhotoViewState?.collect { state ->
                when (state) {
                    ExportState.Idle -> {
                        saveToLivePhotoTv?.isEnabled = true
                        saveToLivePhotoTv?.text = "存实况"
                        LoadingDialog.getInstance(context).dismiss()
                    }
                    is ExportState.Exporting -> {
                        saveToLivePhotoTv?.isEnabled = false
                        saveToLivePhotoTv?.text = "保存中..."
                        val loading = LoadingDialog.getInstance(context)
                        val msg = "保存中 ${state.progress}%"
                        if (loading.isShowing()) {
                            loading.updateMessage(msg)
                        } else {
                            loading.showDialogAsync(AppContextHolder.getTopActivityContext(), msg, ShapeDrawables.dpToPx(92f), ShapeDrawables.dpToPx(92f), null)
                        }
                    }
                }
            }
        }

        mainScope.launch {
            val player = playerView as AiVideoTemplatePlayer? ?: return@launch
            player.playerViewState?.collect { state ->
                when (state) {
                    PlayerState2.Idle -> {}
                    PlayerState2.Preparing -> {
                        // The loading indicator stays up from Preparing until Prepared or Error.
                        showLoading()
                    }
                    PlayerState2.Prepared -> {
                        hideLoading()
                        (playerView as AiVideoTemplatePlayer?)?.let {
                            // The duration is read only after Prepared, when the player can report
                            // it.
                            updateDuration(it.getDuration())
                        }
                    }
                    PlayerState2.Error -> {
                        hideLoading()
                        showError()
                    }
                    PlayerState2.Playing -> {
                        // The play button is hidden while playing and shown again on Pause.
                        setPlayBtnHidden(true)
                    }
                    PlayerState2.Pause -> {
                        setPlayBtnHidden(false)
                    }
                }
            }
        }

        mainScope.launch {
            val player = playerView as AiVideoTemplatePlayer? ?: return@launch
            player.playerProgressViewState?.collect { state ->
                when (state) {
                    LoadState2.Idle -> {}
                    is LoadState2.Progress2 -> {
                        // Progress is applied only while playerView still casts to a non-null
                        // AiVideoTemplatePlayer.
                        if ((playerView as AiVideoTemplatePlayer?) != null) {
                            updateProgress(state.progress)
                        }
                    }
                }
            }
        }

        // The more button is always hidden here, and the share button is also hidden in
        // preview-only mode.
        moreIv?.visibility = View.GONE
        if (onlyPreview) {
            shareIv?.visibility = View.GONE
        }
        // The view model gets the player so that its playback, share and release calls act on this
        // instance.
        viewModel.setPlayer(playerView as AiVideoTemplatePlayer?)
        // Playback is reset and loading is shown until the playback flow reports Prepared or
        // Error.
        viewModel.pauseThenStop()
        showLoading()
        PreviewPageStats.reportPageExpose(viewModel.params)
    }

    override fun onShowMorePop(view: View) {}
    override fun onLikeStateChanged(view: View, isPositive: Boolean) {}
    override fun onUnlikeStateChanged(view: View, isPositive: Boolean) {}

    override fun onPlayBtnClick(view: View) {
        // The view model decides whether to play or pause.
        viewModel.togglePlayback()
    }

    override fun onPublishClick(view: View) {
        PreviewPageStats.reportPublishClick(viewModel.params)
        // The publish call passes the view model's template and record id with a fixed source tag.
        VideoPublisher.publishTemplate(viewModel.template, viewModel.recordId, "ai_pic_result")
    }

    override fun onVideoTap(view: View) {
        PreviewPageStats.reportBackClick(viewModel.params)
        // A tap on the video is reported as a back click before the view model is notified.
        viewModel.notifyWindowShown()
    }

    override fun onRetry(view: View) {
        // Retry only resets playback through the view model; the loading state then follows the
        // playback flow.
        viewModel.pauseThenStop()
    }

    override fun onSaveToLocalClick(view: View) {
        val params = viewModel.params
        // The save type is written into the shared params before reporting, so the report can tell
        // video saves apart from live-photo saves.
        params.put("save_type", "video")
        PreviewPageStats.reportSaveClick(params)
        viewModel.pausePlayerIfIdle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view model is released after the base class has detached.
        viewModel.release()
    }

    override fun onSaveToLivePhotoClick(view: View) {
        val params = viewModel.params
        params.put("save_type", "live")
        PreviewPageStats.reportSaveClick(params)
        viewModel.resumePlayerIfIdle()
    }

    override fun onShareClick(view: View) {
        PreviewPageStats.reportShareClick(viewModel.params)
        mainScope.launch {
            // share suspends on mainScope and returns a success flag with share info; a failure
            // ends here with no feedback.
            val pair = viewModel.share()
            val success = pair.first
            if (success) {
                val shareInfo = pair.second
                registerShareInfo(shareInfo)
            }
        }
    }

    override fun onPlaybackState(playbackState: Byte) {
        // Raw player state codes: 1 starts playback, 2/17 and 5/16 toggle the view model's visibility flag
        if (playbackState == 1.toByte()) {
            (playerView as AiVideoTemplatePlayer?)?.play()
        }
        if (playbackState == 17.toByte() || playbackState == 2.toByte()) {
            // Codes 2 and 17 make the view model visible, while 5 and 16 hide it; any other code
            // leaves visibility unchanged.
            viewModel.setVisible(true)
        } else if (playbackState == 16.toByte() || playbackState == 5.toByte()) {
            viewModel.setVisible(false)
        }
    }
}
