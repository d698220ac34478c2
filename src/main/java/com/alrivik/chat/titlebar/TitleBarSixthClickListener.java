/*
 * Click listener that ignores which view was clicked and sends the NewChatClick singleton action
 * to the view model's dispatchAction.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

public final class TitleBarSixthClickListener implements View.OnClickListener {
   public final TitleBarVModel viewModel;

   public TitleBarSixthClickListener(TitleBarVModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onClick(View view) {
      TitleBarAction.NewChatClick action = TitleBarAction.NewChatClick.INSTANCE;
      this.viewModel.dispatchAction(action);
   }
}
