/*
 * Resolves every color and drawable name to its "_immersive" variant and reports IMMERSIVE.
 */
package com.alrivik.chat.theme

import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil

class ImmersiveTheme : ThemeResources {
    override fun getType(): ThemeType =
        ThemeType.IMMERSIVE

    override fun getColor(name: String): Int {
        // A name that already ends in the suffix is used as is; "bg" becomes "bg_immersive".
        val targetName = if (name.endsWith("_immersive")) {
            name
        } else {
            "${name}_immersive"
        }
        return ResourceUtil.getColor(targetName)
    }

    // Tries the "_immersive" variant (inserted before the file extension) first, then falls back to the plain name.
    override fun getDrawable(name: String): Drawable? {
        // A dot at index 0 or at the end does not count as an extension: "icon.png" gives
        // "icon_immersive.png", but ".png" gives ".png_immersive".
        val entry = name.lastIndexOf('.').takeIf { it > 0 && it != name.length - 1 }?.let {
            name.substring(0, it) to name.substring(it)
        } ?: (name to "")
        val immersiveName = if (entry.first.endsWith("_immersive")) {
            "${entry.first}${entry.second}"
        } else {
            "${entry.first}_immersive${entry.second}"
        }
        // Lookup failures are swallowed, and null comes back when neither name resolves.
        return runCatching { ResourceUtil.getDrawable(immersiveName) }.getOrNull() ?: runCatching { ResourceUtil.getDrawable(name) }.getOrNull()
    }

}
