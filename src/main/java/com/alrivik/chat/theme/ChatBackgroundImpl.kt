/*
 * Builds the chat background view and starts loading the configured image into it during
 * construction, filling the view with the custom color when one is set. When the load finishes or
 * fails, every callback registered through applyTheme is told whether an image is shown, along
 * with the custom color.
 */
package com.alrivik.chat.theme

import android.content.Context
import android.graphics.Bitmap
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.BitmapLoaderImpl
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget
import app.sysinfo.ScreenUtil

class ChatBackgroundImpl(private val context: Context, windowContext: ChatWindowContext) :
    ThemeBackground {

    private val backgroundColor = windowContext.agentConfig.colorConfig.customColor
    private var imageSource: ResInfo? = windowContext.agentConfig.colorConfig.imageInfo
    /**
     * An insertion-ordered set, so each callback is kept once and notified in registration order.
     * It is initialized before imageView, so callbacks fired during the load find it ready.
     */
    private var listeners: HashSet<ThemeChangeCallback> = LinkedHashSet()

    override fun getViewProvider(): ThemeViewProvider =
        imageView

    private val imageView: ImageBackgroundView = ImageBackgroundView(context).apply {
        (windowContext.bitmapLoader as BitmapLoaderImpl).load(
            context,
            imageSource,
            DownloadConfig(true),
            object : DownloadTarget(height = ScreenUtil.screenHeight) {
                override fun onResourceReady(resource: Bitmap) {
                    // The fade-in runs only when isFromCache() returns false.
                    showImage(resource, !isFromCache())
                    for (it in listeners) {
                        it.onThemeChanged(true, backgroundColor)
                    }
                }

                override fun onLoadFailed() {
                    showImage(null)
                    for (it in listeners) {
                        it.onThemeChanged(false, backgroundColor)
                    }
                }
            })
        backgroundColor?.let {
            setBackgroundColor(it)
        }
    }

    override fun applyTheme(notifyNow: Boolean, themeChangeCallback: ThemeChangeCallback) {
        listeners.add(themeChangeCallback)
        if (notifyNow) {
            // Reports whether a bitmap has already arrived, so a caller registering late does not
            // wait for the load.
            themeChangeCallback.onThemeChanged(imageView.bitmap != null, backgroundColor)
        }
    }
}
