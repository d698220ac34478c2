/*
 * Switches the window's displayed tab page whenever the store state emits a tabIndex.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.kmp.base.kmp_base.collectFlow

suspend fun AssetDetailEditWindow.bindTabPage() {

    TabPageFlow(store.state).collectFlow(TabPageCollector(this))
}
