/*
 * Resolves a colour resource by name and returns it with the given alpha applied.
 */
package com.alrivik.feature.mellazo2.tools.func

import com.alrivik.ui.resource.ResourceUtil

public fun String.getAlphaColor(alpha: Float): Int {
    val color = ResourceUtil.getColor(this)
    return ResourceUtil.applyAlpha(color, alpha)
}
