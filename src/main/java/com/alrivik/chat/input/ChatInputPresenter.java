package com.alrivik.chat.input;

import com.alrivik.chat.input.multimodal.ClickEntry;
import com.alrivik.chat.input.multimodal.InputItem;
import com.alrivik.chat.input.multimodal.MultimodalInputConfig;
import com.alrivik.chat.input.multimodal.MultimodalInputMarker;

/**
 * Holds only the view model.
 */
public final class ChatInputPresenter implements MultimodalInputMarker {
  public final InputBarVModel viewModel;
    public ChatInputPresenter(InputBarVModel viewModel) {
      this.viewModel = viewModel;
    }

    /**
     * A tap on an item of the bottom multimodal bar asks the model for that input type.
     */
    @Override
    public void onItemClick(MultimodalInputConfig config, InputItem item) {
        viewModel.sendEffect(new InputEvent.InputFile(item.getMoreInputType(), ClickEntry.MORE_PANEL));
    }
}
