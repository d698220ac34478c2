/*
 * Editor action listener that turns the keyboard's send action into a Send event for the input bar
 * view model.
 */
package com.alrivik.chat.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class ImeSendActionListener implements TextView.OnEditorActionListener {
    public final InputBarVModel viewModel;
    public ImeSendActionListener(InputBarVModel viewModel) {
      this.viewModel = viewModel;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled;
        // Only IME_ACTION_SEND is consumed; returning false for other actions, such as done or
        // next, leaves them to the TextView's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            viewModel.sendEffect(InputEvent.Send.INSTANCE);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
