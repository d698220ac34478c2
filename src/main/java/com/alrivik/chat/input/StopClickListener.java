/*
 * Click listener that asks the input bar view model to stop the send currently being processed.
 */
package com.alrivik.chat.input;

import android.view.View;

public final class StopClickListener implements View.OnClickListener {
    public final InputBarVModel viewModel;
    public StopClickListener(InputBarVModel viewModel) {
      this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        // Only stops while a send is still being processed.
        if (((ChaInputState) viewModel.getUiState().getValue()).getSendStatus().isSendProcessingStatus()) {
            viewModel.sendEffect(InputEvent.StopSendProcessing.INSTANCE);
        }
    }
}
