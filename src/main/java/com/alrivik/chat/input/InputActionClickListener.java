/*
 * Click listener that sends an Interrupt event to the input bar view model on every tap, whichever
 * view was clicked.
 */
package com.alrivik.chat.input;

import android.view.View;

public final class InputActionClickListener implements View.OnClickListener{
    public final InputBarVModel viewModel;
  public InputActionClickListener(InputBarVModel viewModel) {
      this.viewModel = viewModel;
  }

  @Override
  public final void onClick(View view) {
    viewModel.sendEffect(InputEvent.Interrupt.INSTANCE);
  }
}
