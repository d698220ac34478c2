/*
 * Keeps the title bar's background in step with the theme, listening for theme-type and background
 * changes from construction onward.
 */
package com.alrivik.chat.titlebar

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import java.lang.ref.WeakReference

internal class Content(context: Context, val chatContext: ChatWindowContext) :
    FrameLayout(context), ThemeTypeListener {

    init {
        // Lets the frame draw its own background.
        setWillNotDraw(false)
        chatContext.themeManager.registerThemeChange(true, WeakReference(this))
        chatContext.themeManager.background.addCallback(
            true,
            TitleBarThemeListener(this)
        )
    }

    override fun onThemeTypeChanged(type: ThemeType) {
        // Forced immersive wins over the theme type; types whose dayOrNight is false leave the
        // background as it was.
        if (chatContext.chatState.config.forceImmersive) {
            setBackgroundColor(Color.TRANSPARENT)
        } else if (type.dayOrNight) {
            setBackgroundColor(
                chatContext
                    .themeManager
                    .getThemeResources()
                    .getColor("Page_Bg_White")
            )
        }
    }
}
