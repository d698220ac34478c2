/*
 * Turns a click into an onStateReset call on the loading view's callback, read through a static
 * accessor. Without a callback it does nothing.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;

class LoadingViewClickListener implements View.OnClickListener {
  final LoadingIndicationView view;

  LoadingViewClickListener(LoadingIndicationView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (LoadingIndicationView.getCallback(view) != null) {
      LoadingIndicationView.getCallback(view).onStateReset();
    }
  }
}
