package com.alrivik.chat.input;

import com.alrivik.chat.input.multimodal.MultimodalInputMarker;

/**
 * Holds only the view model.
 */
public final class ChatInputPresenter implements MultimodalInputMarker {
  public final InputBarVModel viewModel;
    public ChatInputPresenter(InputBarVModel viewModel) {
      this.viewModel = viewModel;
    }
}
