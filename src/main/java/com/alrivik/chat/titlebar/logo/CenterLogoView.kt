/*
 * Shows the agent's configured title logo as a centered image 20dp high, spanning the title bar
 * width with 32dp side margins. Construction asks the context's bitmap loader to load that logo
 * into this view, then subscribes to theme changes. onThemeTypeChanged tints the image with the
 * theme's Icon_Black color when the dayOrNight flag is set and clears the tint otherwise.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.download.DownloadImageTarget
import com.alrivik.chat.config.download.load
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.chat.titlebar.TitleBarLayout
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference

class CenterLogoView(
    context: Context,
    val bizContext: ChatWindowContext
) : AppCompatImageView(context), TitleBarLayout, ThemeTypeListener {
    init {
        // This lets the width follow the image's aspect ratio once the height is fixed at 20dp by
        // the load target.
        adjustViewBounds = true

        val resInfo = bizContext.agentConfig.titleConfig.logo
        bizContext.bitmapLoader.load(
            context,
            resInfo,
            target = DownloadImageTarget(this, height = DimenUtil.dpToPxInt(20f))
        )
        // The weak reference means the theme manager does not keep this view alive, so the host
        // must hold the view for updates to continue.
        bizContext.themeManager.registerListener(true, WeakReference<ThemeTypeListener>(this))
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        if (theme.dayOrNight) {
            setColorFilter(bizContext.themeManager.currentTheme.getColor("Icon_Black"))
        } else {
            setColorFilter(null)
        }
    }

    /**
     * MATCH_PARENT width with 32dp margins on each side centers the logo; in a 360dp-wide parent,
     * for example, the box is 296dp wide.
     */
    override fun getLayoutParam(): ViewGroup.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxInt(20f)).apply {
            gravity = Gravity.CENTER
            setMargins(DimenUtil.dpToPxInt(32f), 0, DimenUtil.dpToPxInt(32f), 0)
            // FrameLayout.LayoutParams has no isEnabled, so inside apply this resolves to the
            // enclosing view and disables the view itself whenever the params are built.
            isEnabled = false
        }
    }

    override fun getView(): View {
        return this
    }
}
