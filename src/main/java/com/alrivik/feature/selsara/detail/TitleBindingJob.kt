/*
 * Keeps the window's title text in step with the store state's file name.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.kmp.base.kmp_base.collectFlow

suspend fun AssetDetailEditWindow.bindTitle() {

    TitleFlow(store.state).collectFlow(TitleCollector(this))
}
