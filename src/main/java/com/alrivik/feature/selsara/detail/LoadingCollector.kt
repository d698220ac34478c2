/*
 * Shows the window's loading indicator on true and dismisses it on false, once for every emitted
 * value.
 */
package com.alrivik.feature.selsara.detail

import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector(private val window: AssetDetailEditWindow) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            window.showLoading()
        } else {
            window.dismissLoading()
        }
    }
}
