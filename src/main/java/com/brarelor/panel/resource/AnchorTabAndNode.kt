/*
 * After a 30 ms delay, emits the second element of the anchor builder's result as the selected
 * node, returning quietly if builder or result is null.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.delay

internal suspend fun FlatResourceViewModel<DraftLayer.DraftLayerItem>.anchorTabAndNodeDelayed() {
  delay(30)
  val builder = anchorBuilder() ?: return
  val result = builder.buildResult(tabListFlow().value, anchorKey()) ?: return
  selectedNodeFlow().emit(result.second)
}
