/*
 * Converts a MoreItem into a GridMenuItem, with an optional overload that adds an explicit title,
 * a sampled flag and a creation time.
 */
package app.player.menu

import com.alrivik.feature.player.ui.layers.MoreItem

@JvmName("fromMoreItem")
fun MoreItem.toGridMenuItem(): GridMenuItem {
    val moreItem = this
    return GridMenuItem().also {
        it.eventId = moreItem.viewId
        // The icon resource is stored in args, and the title goes into pageName.
        it.args = moreItem.iconRes
        it.pageName = moreItem.title
        it.isEnabled = moreItem.isEnable
    }
}

@JvmName("fromMoreItemWithTitle")
fun MoreItem.toGridMenuItem(
    title: String,
    sampled: Boolean,
    createTime: Int
): GridMenuItem {
    val moreItem = this
    return GridMenuItem().also {
        it.eventId = moreItem.viewId
        it.args = moreItem.iconRes
        // The given title replaces moreItem.title, and only this overload sets createTime and
        // isSampled.
        it.pageName = title
        it.createTime = createTime
        it.isSampled = sampled
        it.isEnabled = moreItem.isEnable
    }
}
