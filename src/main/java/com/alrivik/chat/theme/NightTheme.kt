/*
 * Night theme resources: colors and drawables come straight from ResourceUtil, and the type
 * reports NIGHT.
 */
package com.alrivik.chat.theme

import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil

class NightTheme : ThemeResources {

    override fun getColor(name: String): Int {
        return ResourceUtil.getColor(name)
    }

    override fun getDrawable(name: String): Drawable {
        return ResourceUtil.getDrawable(name)
    }

    override fun getType(): ThemeType =
        ThemeType.NIGHT
}
