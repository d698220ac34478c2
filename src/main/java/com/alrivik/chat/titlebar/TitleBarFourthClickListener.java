/*
 * Click listener that ignores which view was clicked and sends the AgentCenterClick singleton
 * action to the view model's dispatchAction.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

public final class TitleBarFourthClickListener implements View.OnClickListener {
   public final TitleBarVModel viewModel;

   public TitleBarFourthClickListener(TitleBarVModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onClick(View view) {
      TitleBarAction.AgentCenterClick action = TitleBarAction.AgentCenterClick.INSTANCE;
      this.viewModel.dispatchAction(action);
   }
}
