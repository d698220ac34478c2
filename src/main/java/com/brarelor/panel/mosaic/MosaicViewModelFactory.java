/*
 * Lazily builds a MosaicPanelViewModel. Each invoke reads the editor session from the route
 * parameters at that moment and pairs it with the panel, so a session set after this factory was
 * created is still picked up.
 */
package com.brarelor.panel.mosaic;

import com.brarelor.panel.ToolPanelNavigator;
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession;

import kotlin.jvm.functions.Function0;

public final class MosaicViewModelFactory implements Function0<MosaicPanelViewModel> {

   public final MosaicPanel panel;

   public final ToolPanelNavigator.RouteParams host;

   public MosaicViewModelFactory(MosaicPanel panel, ToolPanelNavigator.RouteParams host) {
      this.panel = panel;
      this.host = host;
   }

   @Override
   public final MosaicPanelViewModel invoke() {
      int i = MosaicPanel.INIT_MARKER;
      EditorSession session = this.host.getSession();
      MosaicPanel panel = this.panel;
      return new MosaicPanelViewModel(panel, session);
   }
}
