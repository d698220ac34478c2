/*
 * Routes video playback events for web windows to one VideoSnifferBarHandler per window, kept in a
 * map keyed by window ID. Each event method drops null data, then looks up the handler for the
 * window ID, or creates it on first use, and forwards the event to one handler method. A missing
 * handler makes the manager ask the EventDispatcher for that window first. Handlers are created
 * only for WebWindow instances and stay cached until onWindowReset removes and resets them.
 */
package com.alrivik.feature.clouddrive.sniffer

import android.webkit.ValueCallback
import com.alrivik.feature.clouddrive.sniffer.bean.SnifferVideoData
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import message.EventDispatcher
import message.MessageIds
import java.util.concurrent.ConcurrentHashMap

class VideoSnifferBarManager {

    /**
     * Handlers are removed in onWindowReset, which resets the one it finds and drops it.
     */
    private val handlers = ConcurrentHashMap<Int, VideoSnifferBarHandler>()

    companion object {

        @JvmStatic
        val instance: VideoSnifferBarManager
            get() = SingletonHolder.instance
    }

    /**
     * The JVM initializes this holder class on the first read of instance, so one manager is
     * created lazily without explicit locking.
     */
    private object SingletonHolder {
        val instance = VideoSnifferBarManager()
    }

    private fun getHandler(windowId: Int?): VideoSnifferBarHandler? {
        if (windowId == null) {
            return null
        }
        handlers[windowId]?.let { return it }
        // handler is set only if the MSG_GET_WINDOW callback runs before sendMessage returns;
        // otherwise this call returns null, though a later callback still caches the new handler
        // for the next lookup.
        var handler: VideoSnifferBarHandler? = null
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_WINDOW, 0, 0, ValueCallback<AbsWindow> {
            handler = createHandler(windowId, it)
        })
        return handler
    }

    private fun createHandler(id: Int, window: AbsWindow?): VideoSnifferBarHandler? {
        // A null or non-web window yields null and nothing is cached, so the dispatcher is asked
        // again on the next event for that ID.
        if (window !is WebWindow) {
            return null
        }
        SnifferLog.logInfo("新建 VideoSnifferBarHandler")
        val handler = VideoSnifferBarHandler(window)
        handlers[id] = handler
        return handler
    }

    fun getDuration(item: SnifferItem?) : Int {
        if (item == null || !item.isSelected) {
            return 0
        }
        // The item's sniffIndex is used as the window ID. A sniff count of 3 gives 3000, while an
        // unselected item or a missing handler gives 0.
        return getHandler(item.sniffIndex)?.getSniffCount()?.times(1000) ?: 0
    }

    fun tryShowItem(window: WebWindow?, item: SnifferItem?): Boolean {
        if (window != null && item != null) {
            return getHandler(window.getID())?.isCurrentVideoItem(item) ?: false
        }
        return false
    }


    // 视频播放状态变化
    fun onVideoPrepared(data: SnifferVideoData?) {
        // The prepared and ready events are ignored unless isPrepared is true; the other events
        // only need non-null data.
        if (data == null || !data.isPrepared) return
        getHandler(data.windowId)?.cancelPendingTasks()
    }

    fun onVideoReady(data: SnifferVideoData?) {
        if (data == null || !data.isPrepared) return
        getHandler(data.windowId)?.scheduleFreezesCheck(data)
    }

    fun onVideoUpdate(data: SnifferVideoData?) {
        if (data == null) return
        getHandler(data.windowId)?.onPlayStart(data)
    }

    fun onVideoStop(data: SnifferVideoData?) {
        if (data == null) return
        getHandler(data.windowId)?.cancelPendingTasks()
    }

    fun onWindowReset(window: AbsWindow) {
        if (window !is WebWindow) {
            return
        }
        // The handler is removed before it is reset, so a later event for this ID builds a new
        // handler instead of reusing the reset one.
        handlers.remove(window.getID())?.let {
            it.reset()
            SnifferLog.logInfo("reset")
        }
    }

    fun onVideoDataChanged(data: SnifferVideoData?) {
        if (data == null) return
        getHandler(data.windowId)?.updateFreezesProgress(data)
    }

    fun onPlayPosition(data: SnifferVideoData?) {
        if (data == null) return
        getHandler(data.windowId)?.setSniffCount(data.playPos)
    }

    fun onVideoProgress(data: SnifferVideoData?) {
        if (data == null) return
        getHandler(data.windowId)?.showSpeedBubble(data)
    }

    fun onPlayError(data: SnifferVideoData?) {
        if (data == null) return
        SnifferLog.logInfo("视频播放error")
        getHandler(data.windowId)?.onPageStarted()
    }

    fun onPlayComplete(data: SnifferVideoData?) {
        if (data == null) return
        getHandler(data.windowId)?.onPageFinished()
    }

    fun setBarVisibility(webView: Contract.View?, show: Boolean) {
        if (webView == null) return
        getHandler(webView.getID())?.setFreezeBannerShown(show)
    }
}
