/*
 * Shows and hides a preview-end tip and a save dialog inside one full-size container, driven by
 * player messages and by display-state changes. dispatchMessage builds each child view on the
 * first message that needs it and reuses it afterwards, while other messages hide the views or
 * update their text. Confirming the save dialog goes through onSaveAndPlay, which reports
 * statistics and then sends a save-and-play message through messageHandler. onStateDataReady
 * registers the container's view id so that updateTipVisibility can show or hide the whole
 * container.
 */
package com.alrivik.feature.video.player.manipulator.videopreview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.BasePlayerUINode
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.state.MediaPlayerStateData
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import player.base.ManipulatorContext
import file.detect.FileUtil2
import util.pool2.MessageData
import util.pool2.MessageHandler

class VideoPreviewTipManipulator(context: Context, observer: MessageHandler, baseEnv: ManipulatorContext) :
    BasePlayerUINode<Boolean>(context, observer, baseEnv, null) {

    /**
     * Created lazily, but init reads it, so the container exists as soon as the object is
     * constructed.
     */
    private val containerLazy = lazy { FrameLayout(context) }
    private var finishView: VideoPreviewFinishView? = null
    private var saveDialogView: VideoPreviewSaveDialogView? = null

    init {
        containerLazy.value.id = ViewId.FULL_VIDEO_PREVIEW_TIP_LAYER.id
    }

    override fun getView(): View {
        return containerLazy.value
    }

    /**
     * Handles four message IDs and ignores the rest, and it returns false whatever the message.
     */
    override fun dispatchMessage(msgID: Int, data: MessageData?, result: MessageData?): Boolean {
        when (msgID) {
            // 展示预览结束提示
            144 -> {
                if (playerController.playerData.isBusinessType307Or312) {
                    val statsParams = VideoStatReporter.buildPlayerParams(playerController.playerData)
                    StatAgent.w(VideoStatKeys.SaveIntro, statsParams)
                    // The finish view is built and attached only once; later messages just call
                    // show again on the same instance.
                    if (finishView == null) {
                        finishView = VideoPreviewFinishView(context)
                        containerLazy.value.addView(
                            finishView,
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        )
                        finishView?.setActionListener(VideoPreviewCallbackImpl(this))
                    }
                    finishView?.show(playerController.playerData.subtitleRequest != null)
                }
            }
            // 隐藏提示与保存弹窗
            145 -> {
                // Views are hidden with GONE rather than removed, so the 144 and 147 branches find
                // and reuse them.
                finishView?.visibility = View.GONE
                saveDialogView?.visibility = View.GONE
            }
            146 -> {
                // 展示保存成功的文案
                finishView?.showSaveComplete()
                // 同步更新弹窗中的文案
                saveDialogView?.setConfirmText("立即播放")
            }
            // 展示保存弹窗
            147 -> {
                val from: String = (MessageData.getValue(data, 17, "") as String)
                val statsParams = VideoStatReporter.buildPlayerParams(playerController.playerData)
                statsParams["from"] = from
                StatAgent.w(VideoStatKeys.SaveDialog, statsParams)
                // The confirm listener is set only when the dialog view is created, so it keeps
                // the from value of that first 147 message, while later messages still report
                // their own from in the statistic above.
                if (saveDialogView == null) {
                    saveDialogView = VideoPreviewSaveDialogView(context)
                    containerLazy.value.addView(
                        saveDialogView,
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                    saveDialogView?.setConfirmListener { view ->
                        onSaveAndPlay(from, view)
                    }
                }
                // Title and orientation layout are refreshed on every 147 message, even when the
                // view already exists, and a missing title becomes an empty string.
                val title: String = MessageData.getValue(data, 6, "") as String
                saveDialogView?.setTitle(title)
                saveDialogView?.adjustForOrientation()
            }
        }
        return false
    }

    /**
     * Reports the dialog confirmation, then a save event with extra fields added to the same
     * statsParams map, then requests the save.
     */
    private fun onSaveAndPlay(from: String, view: View?) {
        val playerData = playerController.playerData
        val statsParams = VideoStatReporter.buildPlayerParams(playerData)
        statsParams["from"] = from
        StatAgent.q(VideoStatKeys.SaveDialog, statsParams)
        // Any exception here, such as showFrom not being valid JSON, skips only the FunctionSave
        // report; the save request below still runs.
        try {
            statsParams["pageentry"] = "Page_quark_video"
            statsParams["file_type"] = "video"
            if (playerData.anchorPlayData?.showFrom != null) {
                val showFrom: JSONObject = JSON.parseObject(playerData.anchorPlayData?.showFrom)
                statsParams["id"] = showFrom.getString("pwd_id")
            }
            statsParams["title"] = playerData.title
            statsParams["format"] = FileUtil2.getExtension(playerData.title)
            StatAgent.q(VideoStatKeys.FunctionSave, statsParams)
        } catch (ignore: Exception) {
        }
        // do save
        val data: MessageData = MessageData.obtain()
        data.put(47, true) // 执行收藏并播放
        messageHandler.handleMessage(310014, data, null)
        data.recycle()
    }

    override fun collectStates(states: MutableList<Class<*>>?) {
        states?.add(MediaPlayerStateData.DisplayStatus::class.java)
    }

    /**
     * Registers two entries for this layer's id: the FullScreen value as exclusion mask paired
     * with true, then its bitwise complement paired with false; state changes go to
     * updateTipVisibility.
     */
    override fun onStateDataReady(stateData: MediaPlayerStateData<Boolean>) {
        stateData.allowStates(ViewId.FULL_VIDEO_PREVIEW_TIP_LAYER.id)
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.FullScreen.value())
        stateData.addState(true)
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.FullScreen.value().inv())
        stateData.addState(false)
        stateData.setListener { id: Int, data: Boolean? ->
            updateTipVisibility(
                id,
                data
            )
        }
    }

    /**
     * Ignores ids other than this layer's, and a null value is treated as false, which hides the
     * container.
     */
    private fun updateTipVisibility(id: Int, visible: Boolean?) {
        if (id == ViewId.FULL_VIDEO_PREVIEW_TIP_LAYER.id) {
            containerLazy.value.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
    }
}
