/*
 * Opens a URL by putting it in WebWindowParams and sending an OPEN_WEB_WINDOW message through
 * EventDispatcher, rather than loading it here.
 */
package com.alrivik.base.kmp

import com.alrivik.feature.webwindow.WebWindowParams
import message.EventDispatcher
import message.MessageIds
import app.deeplink2.UrlLoader

class WebLoaderBridge : UrlLoader {

    override fun loadUrl(url: String) {
        val params = WebWindowParams()
        params.url = url
        EventDispatcher.getInstance().sendMessage(
            MessageIds.OPEN_WEB_WINDOW, 0, 0, params
        )
    }

}
