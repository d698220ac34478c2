/*
 * Opens the AI video preview through the event dispatcher. The static openPreviewVideo packs the
 * item, source and preview flag into a map and sends MSG_OPEN_AI_VIDEO_PREVIEW. onMessage, inside
 * AccountLoginGuard.ensureLogin, unpacks that map, builds a view model, and pushes a new preview
 * window. The latest view model is kept so that NOTIFY_ON_RESUME can resume it.
 */
package com.alrivik.feature.aivideo.controller

import account.ids.AccountLoginGuard
import android.os.Message
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.feature.aivideo.AiVideoPreviewWindow
import com.alrivik.feature.aivideo.player.AiVideoPreviewViewModel
import com.alrivik.ui.base.controller.BaseController
import kotlin.jvm.JvmStatic
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds

class AiVideoPreviewController: BaseController() {
    var viewmodel: AiVideoPreviewViewModel? = null

    companion object {
        @JvmStatic
        fun openPreviewVideo(spaceItem:SpaceItem? , from:String?,
                             onlyPreview: Boolean): Boolean {
            // A null item or null content returns false and sends nothing.
            if (spaceItem?.content == null) {
                return false
            }
            var ret = false
            try {
                // These keys must match the ones onMessage reads back.
                val data = linkedMapOf<String, Any?>(
                    "data" to spaceItem,
                    "from" to  from,
                    "onlyPreview" to onlyPreview
                )
                // True means the message was sent, not that a window opened; an exception from
                // sendMessage leaves the result false.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_AI_VIDEO_PREVIEW, 0, 0, data)
                ret = true
            } catch (_: Exception) {}
            return ret
        }
    }

    override fun onMessage(what: Int, msg: Message) {
        when (what) {
            MessageIds.MSG_OPEN_AI_VIDEO_PREVIEW -> {
                AccountLoginGuard.ensureLogin {
                    val data = msg.obj as HashMap<*,*>
                    val spaceItem = data["data"] as? SpaceItem
                    val from = data["from"] as? String
                    val onlyPreview = data["onlyPreview"] as? Boolean?
                    viewmodel = AiVideoPreviewViewModel(spaceItem, from)
                    viewmodel!!.ready = onlyPreview!!
                    val window = AiVideoPreviewWindow(context, windowManager, viewmodel!!)
                    window.init()
                    windowManager.pushWindow(window, true)
                }
            }
        }
    }

    override fun onNotification(what: Int, msg: Message) {
        when (what) {
            NotificationIds.NOTIFY_ON_RESUME -> {
                // Nothing happens here until a preview has been opened.
                viewmodel?.resumeIfVisible()
            }
        }
    }
}
