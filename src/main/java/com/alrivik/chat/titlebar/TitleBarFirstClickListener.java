/*
 * Click listener that ignores which view was clicked and sends the CloseClick singleton action to
 * the view model's dispatchAction.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

public final class TitleBarFirstClickListener implements View.OnClickListener {
   public final TitleBarVModel viewModel;

   public TitleBarFirstClickListener(TitleBarVModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onClick(View view) {
      TitleBarAction.CloseClick action = TitleBarAction.CloseClick.INSTANCE;
      this.viewModel.dispatchAction(action);
   }
}
