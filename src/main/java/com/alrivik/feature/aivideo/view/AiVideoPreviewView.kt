/*
 * Shows a generated AI video in a preview page built on AiVideoPreviewBaseView, with
 * AiVideoPreviewPlayer as its player. initView registers three observers on the view model's
 * save-result and player-state LiveData with observeForever, binds the player and starts playback.
 * onDetachedFromWindow removes those observers and releases the view model, so the two must stay
 * paired. Button and tap callbacks report a stats event with viewModel.params, then hand the work
 * to the view model, the window manager or a feedback dialog.
 */
package com.alrivik.feature.aivideo.view

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.webkit.ValueCallback
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import cms.CmsUtil
import com.alrivik.feature.mellazo2.feedback.WelleVexFeedbackConfigManager
import com.alrivik.feature.mellazo2.feedback.FeedbackDialog
import com.alrivik.feature.aivideo.player.AiVideoPreviewPlayer
import com.alrivik.feature.aivideo.player.AiVideoPreviewViewModel
import com.alrivik.feature.aivideo.player.PlayerState
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.permission.scene.StorageScene
import app.mellazo.stats.PreviewPageStats
import app.context2.AppContextHolder
import message.EventDispatcher
import message.MessageIds
import kotlinx.coroutines.launch
import java.util.Objects

/**
 * The second base argument is true only when the "ai_video_preview_publish_enable" config reads 1,
 * and 1 is the default when it is unset. The view model's ready value is passed through as the
 * third argument.
 */
class AiVideoPreviewView(
    context: Context,
    private val windowManager: WindowManager2,
    private val viewModel: AiVideoPreviewViewModel
) : AiVideoPreviewBaseView<View>(
    context,
    CmsUtil.getIntConfig("ai_video_preview_publish_enable", 1) == 1,
    viewModel.ready
) {

    /**
     * These are kept in fields so that onDetachedFromWindow removes exactly the instances that
     * initView registered.
     */
    private var stateObserver: Observer<Boolean>? = null
    private var playerStateObserver: Observer<PlayerState>? = null
    private var saveToLivePhotoObserver: Observer<Boolean>? = null

    companion object {
        /**
         * Called from the storage-permission callback in saveToLocal; a false result skips the
         * save.
         */
        private fun onSavePermissionResult(view: AiVideoPreviewView, result: Boolean) {
            if (result) {
                view.viewModel.saveAsVideo()
            }
        }
    }
    /**
     * Codes 16 and 5 set the view model to not visible, and 17 and 2 set it to visible. Any other
     * state code leaves visibility unchanged.
     */
    override fun onPlaybackState(state: Byte) {
        when (state.toInt()) {
            16, 5 -> {
                viewModel.setVisible(false)
            }
            17, 2 -> {
                viewModel.setVisible(true)
            }
            else -> {}
        }
    }

    override fun createVideoPlayer(): View {
        return AiVideoPreviewPlayer(context)
    }

    override fun initView() {
        super.initView()
        stateObserver = SaveToLocalObserver(this)
        saveToLivePhotoObserver = SaveToLivePhotoObserver(this)

        val videoSaveResult = viewModel.videoSaveResult
        val observer = requireNotNull(stateObserver)
        videoSaveResult.observeForever(observer)

        val livePhotoSaveResult = viewModel.livePhotoSaveResult
        val saveToLiveObserver = requireNotNull(saveToLivePhotoObserver)
        livePhotoSaveResult.observeForever(saveToLiveObserver)

        playerStateObserver = PlayerStateObserver(this)
        if (onlyPreview) {
            shareIv?.isVisible = false
            moreIv?.isVisible = false
        }

        val playerState = viewModel.playerState
        val stateObs = requireNotNull(playerStateObserver)
        playerState.observeForever(stateObs)
        // The cast holds because createVideoPlayer builds an AiVideoPreviewPlayer. Loading is
        // shown after playback is requested, and the page-expose event is reported once per
        // initView.
        viewModel.bindPlayer(playerView as AiVideoPreviewPlayer)
        viewModel.playPreview()
        showLoading()
        PreviewPageStats.reportPageExpose(viewModel.params)
    }

    private fun saveToLocal() {
        val statMap = viewModel.params
        // The save type is written into the params map before reporting, so the event tells a
        // video save ("video") from a live-photo save ("live", set in onSaveToLivePhotoClick).
        statMap["save_type"] = "video"
        PreviewPageStats.reportSaveClick(statMap)
        // From Android Q on, the video is saved without asking. On older versions, storage
        // permission is requested first, with a settings option and the given denied text, and
        // onSavePermissionResult saves only on a true result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewModel.saveAsVideo()
        } else {
            PermissionsUtil.checkAndRequestStoragePermission(
                ValueCallback<Boolean> { result -> onSavePermissionResult(this, result) },
                PermissionDialogConfig(PermissionDialogConfig.PermissionDialogConfigBuilder().apply {
                    setNeedSettings(true)
                    setDeniedText("AiVideo_GenerateResultSave")
                }),
                StorageScene.FILE_MANAGER
            )
        }
    }

    override fun onLikeStateChanged(view: View, isLike: Boolean) {
        if (isLike) {
            PreviewPageStats.reportLikeClick(viewModel.params)
        }
    }

    override fun onUnlikeStateChanged(view: View, isDislike: Boolean) {
        if (isDislike) {
            PreviewPageStats.reportDislikeClick(viewModel.params)
            // 显示Feedback Dialog
            val context = AppContextHolder.getContext()
            val dialogData = WelleVexFeedbackConfigManager.getInstance().getFeedbackData(
                "txt_image_to_video_result"
            )
            // Every read of viewModel.request below is null-safe, so a missing request, content,
            // extra or params just leaves those keys out of the map.
            val extraInfoMap = HashMap<String, String?>()
            extraInfoMap["fp_from"] = "video_player"
            extraInfoMap["media_type"] = "txt_image_to_video"
            viewModel.request?.content?.extra?.let {
                extraInfoMap["req_id"] = it.reqId
                extraInfoMap["query"] = it.query
            }
            viewModel.request?.content?.extra?.params?.let {
                extraInfoMap["size_id"] = it.size
            }
            viewModel.request?.content?.extra?.params?.let {
                // "is_refer_pic" is "1" only when attachments is a non-empty list; an empty or null
                // list gives "0".
                if (it.attachments?.isNotEmpty() == true) {
                    extraInfoMap["is_refer_pic"] = "1"
                } else {
                    extraInfoMap["is_refer_pic"] = "0"
                }
            }
            // getOrNull(0) gives null for an empty or absent result list instead of throwing, so
            // material_id and url are left unset.
            var videoInfo = viewModel.request?.content?.extra?.resultVideos?.getOrNull(0)
            videoInfo?.let {
                extraInfoMap["material_id"] = it.materialId
                extraInfoMap["url"] = it.cdnUrl
            }
            // Kotlin's toString on a null gives the text "null", so with no first video or no
            // cover this key holds "null". A cover height of 720 gives "720".
            extraInfoMap["picture_resolution"] = videoInfo?.cover?.height.toString()
            Objects.toString(Unit)
            try {
                // The context param is HTML-decoded before JSON parsing. For example,
                // {&quot;generate_id&quot;:&quot;g1&quot;} decodes to {"generate_id":"g1"} and
                // adds generate_id "g1"; any decode or parse error only skips the key.
                val gencontextHtml = viewModel.request?.content?.extra?.params?.context
                val parseString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gencontextHtml?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
                } else {
                    gencontextHtml?.let { Html.fromHtml(it).toString() }
                }
                if (parseString != null) {
                    val jsonObj = JSON.parseObject(parseString)
                    jsonObj.getString("generate_id")?.let {
                        extraInfoMap["generate_id"] = it
                    }
                }
            } catch (e: Exception) {
                // generate_id is optional
            }

            val dialog = FeedbackDialog(
                context,
                dialogData,
                true,
                HashMap(extraInfoMap.mapValues { it.value.orEmpty() })
            )
            dialog.show()
        }
    }

    override fun onShowMorePop(view: View) {
        // do nothing
    }

    /**
     * Any running local save is cancelled before the window is popped. Then the close message is
     * broadcast with this view as its object, and the back click is reported.
     */
    override fun onVideoTap(view: View) {
        viewModel.cancelLocalSave()
        windowManager.popWindow(true)
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AI_VIDEO_PREVIEW_CLOSE, 0, 0, this)
        // 上报
        PreviewPageStats.reportBackClick(viewModel.params)
    }

    override fun onPlayBtnClick(view: View) {
        viewModel.togglePlayPause()
    }

    override fun onShareClick(view: View) {
        PreviewPageStats.reportShareClick(viewModel.params)
        // Sharing runs in a coroutine on mainScope. Share info is registered only when the
        // preloader reports success; a failed share does nothing more here.
        this@AiVideoPreviewView.mainScope.launch {
            val (res, info) = viewModel.preloader.share()
            if (res) {
                this@AiVideoPreviewView.registerShareInfo(info)
            }
        }
    }

    override fun onRetry(view: View) {

    }

    override fun onPublishClick(view: View) {
        PreviewPageStats.reportPublishClick(viewModel.params)
        viewModel.reportPlayerOpen()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The video save, live photo and player state observers are removed here.
        val videoSaveResult = viewModel.videoSaveResult
        stateObserver?.let {
            videoSaveResult.removeObserver(it)
        }
        val livePhotoSaveResult = viewModel.livePhotoSaveResult
        saveToLivePhotoObserver?.let {
            livePhotoSaveResult.removeObserver(it)
        }
        val playerStateLiveData = viewModel.playerState
        playerStateObserver?.let {
            playerStateLiveData?.removeObserver(it)
        }
        // The view model is released only after all three observers have been detached.
        viewModel.release()
    }

    /**
     * Unlike the video path, the live-photo save requests no storage permission on any Android
     * version.
     */
    override fun onSaveToLivePhotoClick(view: View) {
        val statMap = viewModel.params
        statMap["save_type"] = "live"
        PreviewPageStats.reportSaveClick(statMap)
        viewModel.saveAsLivePhoto()
    }

    override fun onSaveToLocalClick(view: View) {
        saveToLocal()
    }

}
