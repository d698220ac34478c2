package morepanel

import app.player.menu.GridMenuItem
import app.player.menu.toGridMenuItem
import com.alrivik.feature.player.ui.layers.MoreItem

/** Builds the more grid's items from [MoreItem] entries (see app.player.menu.MoreItemMapping). */
object GridMenuItems {

    @JvmStatic
    fun create(item: MoreItem): GridMenuItem = item.toGridMenuItem()

    /** An item whose label is [desc]; [highlight] and [tintColor] mark an active state. */
    @JvmStatic
    fun createWithDesc(item: MoreItem, desc: String, highlight: Boolean, tintColor: Int): GridMenuItem =
        item.toGridMenuItem(desc, highlight, tintColor)
}
