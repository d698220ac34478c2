/*
 * Sends every store event to an AssetEditEventCollector and suspends while collection runs.
 */
package com.alrivik.feature.selsara.detail.tabpage

internal suspend fun OfficeTabPage.collectAssetEditEvents() {
    store.eventFlow().collect(
        AssetEditEventCollector(this)
    )
}
