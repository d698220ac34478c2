/*
 * Collects the store's event flow into a PageEventCollector bound to this window.
 */
package com.alrivik.feature.selsara.detail

/**
 * 观察一次性事件
 * 处理页面事件（Toast、对话框、导航等）
 */
suspend fun AssetDetailEditWindow.observePageEvents() {
    store.eventFlow().collect(PageEventCollector(this))
}
