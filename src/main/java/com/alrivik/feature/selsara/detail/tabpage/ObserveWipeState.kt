/*
 * Maps the page store's wipe state flow and collects it with a wipe button updater bound to this
 * page.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun ImageTabPage.observeWipeState() {
  val mappedWipeState =
      store.wipeStateFlow().mappedWipeState()
  mappedWipeState.collectFlow(WipeButtonUpdater(this@observeWipeState))
}
