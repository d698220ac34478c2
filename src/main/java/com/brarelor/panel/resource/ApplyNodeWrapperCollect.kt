/*
 * Watches a node's download state and, on each emission, copies every cached node of that node's
 * tab as selected, stores the list back and hands it to the list-update callback. On Completed it
 * renders and records for a selected node, then cancels the receiving scope to stop collecting. A
 * null flow does nothing.
 */
package com.brarelor.panel.resource

import android.text.TextUtils
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import node.NodeUIWrapper

internal suspend fun CoroutineScope.applyNodeWrapperCollectDownload(
  downloadFlow: MutableStateFlow<AsDownloadState>?,
  nodeWrapper: NodeWrapper,
  render: suspend () -> Unit,
  recordOpDes: () -> Unit,
  nodeUIWrapper: NodeUIWrapper,
  model: FlatResourceViewModel<DraftLayer.DraftLayerItem>,
) {
  // collectLatest cancels an unfinished block when a newer state arrives, so only the latest state
  // is fully handled.
  downloadFlow?.collectLatest {
    if (!isActive) {
      return@collectLatest
    }
    // 复制该分组的节点并写回缓存
    val modelList = model.tabNodeCache()[nodeWrapper.tabId]?.map { it.copy(isSelected = true) }?.toMutableList()
    if (null != modelList && modelList.isNotEmpty() && !TextUtils.isEmpty(modelList[0].nodeWrapper.tabId)) {
      model.tabNodeCache()[modelList[0].nodeWrapper.tabId] = modelList
    }
    model.onNodeListUpdated()?.invoke(modelList)
    if (it is AsDownloadState.Completed) {
      // 下载完成：已选中则渲染并记录操作描述，随后结束收集
      if (nodeUIWrapper.isSelected) {
        render()
        recordOpDes()
      }
      this.cancel()
    }
  }
}
