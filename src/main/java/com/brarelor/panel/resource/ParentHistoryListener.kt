/*
 * Reacts to a generated image path: sets the merge state, commits a checked draft with the
 * recorded operation text, reselects the current node in the background, and notifies mosaic,
 * beauty and text tools of the new image.
 */
package com.brarelor.panel.resource

import com.brarelor.canvas.GenerateImageListener
import com.brarelor.panel.toCheckedState
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import node.NodeUIWrapper

internal class ParentHistoryListener(
  private val draftData: DraftData?,
  private val model: FlatResourceViewModel<*>,
) : GenerateImageListener {
  override fun onUpdatePath(path: String) {
    // A blank path sets MergedState, any other path sets Finished.
    MargeImageManger.setState(
      if (path.isBlank()) MargeImageManger.MergeState.MergedState
      else MargeImageManger.MergeState.Finished,
    )
    if (draftData != null) {
      val parent = model.draftHistory()
      val task = model.opDesRecorder()
      // The text is read before the clear below, which would otherwise lose it.
      val info = task.text
      // Only the string "1" under needCheckSecurity counts as true; a missing history, current
      // entry or snapshot gives false.
      val isSecurity = parent?.current?.snapshot?.get("needCheckSecurity") == "1"
      task.clear()
      val newDraft = draftData.toCheckedState(info, isSecurity)
      model.draftHistory()?.commit(newDraft)
    }
    (model.selectedNodeRef().get() as NodeUIWrapper?)?.nodeWrapper?.let {
      // Reselection runs in a new scope on AppDispatchers, so onUpdatePath returns without waiting
      // for it; isManSelected is false here.
      CoroutineScope(AppDispatchers).launch {
        model.selectNode(it, false, model.panelConfig().selectCallback())
      }
    }
    // 状态更新
    if (path.isNotEmpty()) {
      // 马赛克、美颜、文字工具：通知当前编辑图已更新
      if ("mosaic" == model.panelInfo().toolType() ||
        "beauty" == model.panelInfo().toolType() ||
        "text" == model.panelInfo().toolType()
      ) {
        model.editorContext()
          .eventBus()
          .post<EditEventBaseValue>(
            EditEventKeys.currentEditImageChanged(),
            EditEventBaseValue(currentEditImageKey = path),
          )
      }
    }
  }
}
