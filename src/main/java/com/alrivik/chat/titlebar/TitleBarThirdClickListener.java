/*
 * Click listener that ignores which view was clicked and sends the AvatarClick singleton action to
 * the view model's dispatchAction.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

public final class TitleBarThirdClickListener implements View.OnClickListener {
   public final TitleBarVModel viewModel;

   public TitleBarThirdClickListener(TitleBarVModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onClick(View view) {
      TitleBarAction.AvatarClick action = TitleBarAction.AvatarClick.INSTANCE;
      this.viewModel.dispatchAction(action);
   }
}
