/*
 * Serves colors and drawables from the default theme path whatever theme is active, and reports
 * DAY.
 */
package com.alrivik.chat.theme

import android.graphics.drawable.Drawable
import com.uc.framework.resources.ResourceManager

// Reads resources from the default theme path, then restores the previous path.
class DefaultDayTheme : ThemeResources {

    override fun getColor(name: String): Int {
        val res = ResourceManager.getInstance().getCurrentTheme()
        val oldPath = res.getThemePath()
        // The path is changed on the shared current theme, so it has to be set back after each
        // lookup.
        res.setThemePath("theme/default/", false)
        val color = res.getColor(name)
        res.setThemePath(oldPath, false)
        return color
    }

    override fun getDrawable(name: String): Drawable {
        val res = ResourceManager.getInstance().getCurrentTheme()
        val oldPath = res.getThemePath()
        res.setThemePath("theme/default/", false)
        val drawable = res.getDrawable(name)
        res.setThemePath(oldPath, false)
        // Throws if no drawable is found under that name.
        return drawable!!
    }

    override fun getType(): ThemeType =
        ThemeType.DAY
}
