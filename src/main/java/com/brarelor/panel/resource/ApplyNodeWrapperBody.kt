/*
 * Routes a node action: a selected node is rendered and recorded, an unselected one is selected
 * instead, so one call never does both.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext
import node.NodeUIWrapper

/**
 * 已选中时在后台执行渲染并记录操作描述，否则选中该节点。
 */
internal suspend fun FlatResourceViewModel<DraftLayer.DraftLayerItem>.applyNodeWrapperBody(
  nodeUIWrapper: NodeUIWrapper,
  nodeWrapper: NodeWrapper,
  render: suspend () -> Unit,
  recordOpDes: () -> Unit,
) {
  // withContext suspends the caller until render and then recordOpDes have both finished on
  // AppDispatchers.
  if (nodeUIWrapper.isSelected) {
    withContext(AppDispatchers) {
      render()
      recordOpDes()
    }
  } else {
    selectNode(nodeWrapper, isManSelected = true, panelConfig().selectCallback())
  }
}
