/*
 * Forwards a click to the error view's refresh listener, read through ErrorView's static accessor.
 * When no refresh listener is set, the click is silently dropped.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;

class ErrorViewClickListener implements View.OnClickListener {
  final LoadingIndicationView.ErrorView errorView;

  ErrorViewClickListener(LoadingIndicationView.ErrorView errorView) {
    this.errorView = errorView;
  }

  @Override
  public void onClick(View v) {
    if (LoadingIndicationView.ErrorView.getRefreshListener(errorView) != null) {
      LoadingIndicationView.ErrorView.getRefreshListener(errorView).onClick(v);
    }
  }
}
