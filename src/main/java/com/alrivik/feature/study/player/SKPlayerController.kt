/*
 * Opens a full-window video player when asked by message and forwards the player's events outward.
 * An openVideoPlayer message tears down any previous window and its listeners. It then builds a
 * new VideoPlayerWindow, registers this controller for play-state, progress and speed-panel
 * callbacks on its SKVideoPlayer, pushes the window and starts playback. Other message ids pause,
 * resume or disable the speed menu on the current player. Every callback wraps a JSONObject
 * payload and an event name into a map sent as MessageIds.notifyEvent through EventDispatcher. The
 * shared playState is reset to UNKNOWN whenever a window is replaced or the controller is
 * destroyed.
 */
package com.alrivik.feature.study.player

import android.os.Message

import com.bririlin.scank.player.SKVideoPlayer
import com.bririlin.scank.player.framework.entity.PlayState

import account.ids.ToolbarItemIds

import app.player.listener.PlayStateChangeListener
import app.player.listener.ProgressListener

import app.player2.VideoInfo2

import com.alrivik.ui.base.controller.BaseController

import org.json.JSONObject

import player.controls.PlaybackControls
import player.controls.PlaybackControls.SpeedPanelListener

import message.EventDispatcher
import message.MessageIds

class SKPlayerController : BaseController(), SpeedPanelListener, PlayStateChangeListener,
    ProgressListener {

    companion object{
        /**
         * Static, and exposed to Java as a plain field, so it holds the last state reported by
         * whichever player is current; UNKNOWN means nothing has been reported since the last open
         * or destroy.
         */
        @JvmField
        internal var playState: PlayState = PlayState.UNKNOWN
    }

    private var mVideoPlayerWindow: VideoPlayerWindow? = null
    private var mSKPlayer: SKVideoPlayer? = null

    /**
     * Builds the notifyEvent payload used by every callback below: the name under event_name and
     * the JSONObject under event_params.
     */
    private fun obtainEventData(key: String, data: JSONObject): Map<String, Any?> {
        val eventData: MutableMap<String, Any?> = HashMap()
        eventData["event_name"] = key
        eventData["event_params"] = data
        return eventData
    }

    /**
     * Undoes setPlayerListener so that a player being dropped stops calling back into this
     * controller and writing playState.
     */
    private fun releasePlayerListener(){
        mSKPlayer?.let {
            it.removePlayCallback(this)
            it.removePlayListener(this)

            it.layerManager.getControl(PlaybackControls::class.java)?.setSpeedPanelListener(null)
        }
    }

    private fun setPlayerListener(){
        mSKPlayer?.let {
            it.addPlayCallback(this)
            it.addPlayListener(this)

            it.layerManager.getControl(PlaybackControls::class.java)?.setSpeedPanelListener(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayerListener()
        playState = PlayState.UNKNOWN
    }

    override fun onMessage(what: Int, msg: Message?) {
        if (what == ToolbarItemIds.openVideoPlayer) {
            // The old window is removed and unhooked first, so two players never report into the
            // same listener or the shared playState.
            mVideoPlayerWindow?.let {
                releasePlayerListener()
                windowManager.removeWindow(it,false)
            }
            playState = PlayState.UNKNOWN
            mVideoPlayerWindow = VideoPlayerWindow(context, windowManager)
            // If the window's player is not an SKVideoPlayer, mSKPlayer becomes null and the
            // listener setup, pause, resume and speed calls all do nothing.
            mSKPlayer = mVideoPlayerWindow?.getPlayer() as? SKVideoPlayer
            setPlayerListener()
            // A missing or non-VideoInfo2 obj gives null info, and the window then plays with a
            // null url.
            val skVideoData: VideoInfo2? = msg?.obj as? VideoInfo2
            // The window is pushed before applyVideoInfo, whose true flag starts playback
            // immediately.
            windowManager.pushWindow(mVideoPlayerWindow, false)
            mVideoPlayerWindow?.applyVideoInfo(true, skVideoData)
        }else if(what == ToolbarItemIds.pauseVideo) {
            // 暂停
            mSKPlayer?.pause()
        }else if(what == ToolbarItemIds.resumeVideo) {
            // 播放
            mSKPlayer?.play()
        }else if(what == ToolbarItemIds.disableSpeed) {
            // 隐藏倍速菜单
            mSKPlayer?.layerManager?.getControl(PlaybackControls::class.java)?.setSpeedEnabled(false)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }

    override fun onPlayStateChange(lastState: PlayState, newState: PlayState) {
        playState = newState
        // Only these three states send an event, and any of them other than PLAYING is sent as
        // "pause", COMPLETED included; other states only update playState.
        if(newState == PlayState.PLAYING || newState == PlayState.PAUSE || newState == PlayState.COMPLETED) {
            val eventData = JSONObject()
            eventData.put("status", if (newState == PlayState.PLAYING) "play" else "pause")
            EventDispatcher.getInstance().sendMessage(MessageIds.notifyEvent, 0, 0,
                obtainEventData("QKEVT_StudyVideo_PlaybackStateChanged", eventData))
        }
    }

    override fun onProgressChanged(newDuration: Long, totalDuration: Long) {
        // Sent on every progress callback, with both values passed through unchanged in the units
        // the player reports.
        val eventData = JSONObject()
        eventData.put("playback_time", newDuration)
        eventData.put("duration", totalDuration)
        EventDispatcher.getInstance().sendMessage(MessageIds.notifyEvent, 0, 0,
            obtainEventData("QKEVT_StudyVideo_ProgressChanged", eventData))
    }

    override fun onSpeedPanelVisibilityChanged(show: Boolean) {
        val eventData = JSONObject()
        // is_showing is sent as the string "1" or "0", not as a boolean.
        eventData.put("is_showing", if (show) "1" else "0")
        EventDispatcher.getInstance().sendMessage(MessageIds.notifyEvent, 0, 0,
            obtainEventData("QKEVT_StudyVideo_PlayRatePanelStateChanged", eventData))
    }
}
