/*
 * Receives an EditHistory and posts an OldResourceHistoryTask through SuspendHelper. The panel's
 * undo/redo view is bound to that history in the posted task rather than during this call.
 */
package com.brarelor.panel.resource;

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;
import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class OldResourceHistoryHandler implements BooleanCallback {

   public final OldResourcePanel panel;

   public OldResourceHistoryHandler(OldResourcePanel panel) {
      this.panel = panel;
   }

   @Override
   public final Object invoke(Object p0) {
      // The cast is unchecked at this point; any non-null argument that is not an EditHistory
      // throws before posting.
      EditHistory history = (EditHistory) p0;
      int i = OldResourcePanel.INIT_MARKER;
      SuspendHelper.INSTANCE.post(new OldResourceHistoryTask(this.panel, history));
      return Unit.INSTANCE;
   }
}
