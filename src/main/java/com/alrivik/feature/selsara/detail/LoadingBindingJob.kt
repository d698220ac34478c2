/*
 * Binds the window's loading indicator to each showLoading value in the store state.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.kmp.base.kmp_base.collectFlow

suspend fun AssetDetailEditWindow.bindLoading() {

    LoadingFlow(store.state).collectFlow(LoadingCollector(this))
}
