/*
 * Routes every event from the page store's event flow to a MoreDialogEventCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

internal suspend fun bindMoreDialogEvents(page: ImageTabPage): Unit =
    page.store.eventFlow().collect(MoreDialogEventCollector(page))
