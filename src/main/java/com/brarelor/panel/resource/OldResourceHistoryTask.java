/*
 * Task posted by OldResourceHistoryHandler. When run, it binds the captured EditHistory to the
 * panel's undo/redo view, which is fetched from the panel at run time rather than at construction.
 */
package com.brarelor.panel.resource;

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OldResourceHistoryTask implements Function0 {

   public final OldResourcePanel panel;

   public final EditHistory history;

   public OldResourceHistoryTask(OldResourcePanel panel, EditHistory history) {
      this.panel = panel;
      this.history = history;
   }

   @Override
   public final Object invoke() {
      int i = OldResourcePanel.INIT_MARKER;
      this.panel.getUndoRedoView().bindHistory(this.history);
      return Unit.INSTANCE;
   }
}
