/*
 * Opens a URL for script callers. A null or empty URL is ignored. Otherwise MSG_PREPARE_OPEN_URL
 * is sent first, then MSG_OPEN_URL with pinned window params that carry the URL in channel.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.alrivik.feature.webwindow.WebWindowParams
import message.EventDispatcher
import message.MessageIds

@Keep
class UBoxNativeApi {
    fun loadUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PREPARE_OPEN_URL)
            val webWindowParams = WebWindowParams()
            webWindowParams.channel = url
            webWindowParams.isPinned = true
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_URL, 0, 0, webWindowParams)
        }
    }
}
