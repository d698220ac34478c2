/*
 * Click listener that ignores which view was clicked and sends the ProfileClick singleton action
 * to the view model's dispatchAction.
 */
package com.alrivik.chat.titlebar;

import android.view.View;

public final class TitleBarSeventhClickListener implements View.OnClickListener {
   public final TitleBarVModel viewModel;

   public TitleBarSeventhClickListener(TitleBarVModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onClick(View view) {
      TitleBarAction.ProfileClick action = TitleBarAction.ProfileClick.INSTANCE;
      this.viewModel.dispatchAction(action);
   }
}
