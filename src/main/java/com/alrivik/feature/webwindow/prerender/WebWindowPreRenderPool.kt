/*
 * Walks every window in the inherited pool and pushes an update to each one: either a refresh of
 * its address bar or a theme-change notice.
 */
package com.alrivik.feature.webwindow.prerender

import com.alrivik.feature.common.prerender.AbstractPreRenderPool
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.addressbar.AddressBar
import list.item.ItemFactory

class WebWindowPreRenderPool(factory: ItemFactory<WebWindow>) : AbstractPreRenderPool<WebWindow>(
    factory
) {
    fun refreshAddressBars() {
        for (webWindow in pool) {
            val addressBar: AddressBar? = webWindow.getAddressBar()
            // Windows that currently have no address bar are skipped, so refreshing never fails on
            // a window without one.
            if (addressBar != null) {
                addressBar.refresh()
            }
        }
    }

    fun notifyThemeChanged() {
        for (webWindow in pool) {
            webWindow.onThemeChanged()
        }
    }
}
