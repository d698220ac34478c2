/*
 * Shows the page for an emitted tab index, creating its view once per tab type and reusing the
 * cached view afterwards.
 */
package com.alrivik.feature.selsara.detail

import kotlinx.coroutines.flow.FlowCollector

class TabPageCollector(private val window: AssetDetailEditWindow) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val type = window.getTabType(value)
        var view = window.tabPageViews[type]
        if (view == null) {
            view = window.createTabPageView(type)
            window.tabPageViews[type] = view
        }

        // A cached view must be detached before addView, which throws if the child already has a
        // parent.
        window.pageParentContent.removeAllViews()
        window.pageParentContent.addView(view)
        window.changeTitleIcon(value)
    }
}
