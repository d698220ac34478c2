package com.brarelor.panel.beauty;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brarelor.panel.ToolPanelNavigator;

/**
 * Supplies a fresh BeautyViewModel each time the provider asks for one, bound to the given route
 * parameters and panel.
 */
public final class BeautyPanelFactory implements ViewModelProvider.Factory {

   public final ToolPanelNavigator.RouteParams host;

   public final BeautyToolPanel panel;

   public BeautyPanelFactory(ToolPanelNavigator.RouteParams host, BeautyToolPanel panel) {
      this.host = host;
      this.panel = panel;
   }

   @Override
   public final <T extends ViewModel> T create(Class<T> modelClass) {
      int t = BeautyToolPanel.INIT_MARKER;
      return (T) new BeautyViewModel(this.host, this.panel);
   }
}
