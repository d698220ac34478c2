/*
 * Click listener that ignores which view was clicked and sends the HistoryClick singleton action
 * to the view model's dispatchAction.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

public final class TitleBarFifthClickListener implements View.OnClickListener {
   public final TitleBarVModel viewModel;

   public TitleBarFifthClickListener(TitleBarVModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onClick(View view) {
      TitleBarAction.HistoryClick action = TitleBarAction.HistoryClick.INSTANCE;
      this.viewModel.dispatchAction(action);
   }
}
