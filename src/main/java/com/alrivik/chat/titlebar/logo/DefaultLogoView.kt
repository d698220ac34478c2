/*
 * Shows the agent's title logo as an image 24dp high, sized to its content and vertically centered
 * in a horizontal LinearLayout row. Construction loads the configured logo into the view at that
 * height and subscribes to theme changes through a weak reference. On a theme change, the image
 * gets the Icon_Black tint when dayOrNight is set; otherwise the tint is cleared.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.download.DownloadImageTarget
import com.alrivik.chat.config.download.load
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.chat.titlebar.TitleBarLayout
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference

class DefaultLogoView(
    context: Context,
    val bizContext: ChatWindowContext
) : AppCompatImageView(context), TitleBarLayout, ThemeTypeListener {
    init {
        adjustViewBounds = true

        val resInfo = bizContext.agentConfig.titleConfig.logo
        bizContext.bitmapLoader.load(
            context,
            resInfo,
            target = DownloadImageTarget(this, height = DimenUtil.dpToPxInt(24f))
        )
        // Because registration is weak, the theme manager does not keep this view alive.
        bizContext.themeManager.registerListener(true, WeakReference<ThemeTypeListener>(this))
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        if (theme.dayOrNight) {
            setColorFilter(bizContext.themeManager.currentTheme.getColor("Icon_Black"))
        } else {
            setColorFilter(null)
        }
    }

    override fun getView(): View {
        return this
    }

    /**
     * The 24dp height matches the height given to the load target, and WRAP_CONTENT width with
     * adjustViewBounds lets the width follow the image's aspect ratio.
     */
    override fun getLayoutParam(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPxInt(24f)
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
