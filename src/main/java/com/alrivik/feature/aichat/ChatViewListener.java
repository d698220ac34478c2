/*
 * Chat-window action interface with two extra callbacks that deliver the chat view wrapper and its
 * view model, neither of which may be null.
 */
package com.alrivik.feature.aichat;

import com.alrivik.chat.window.ChatViewVModel;
import com.alrivik.chat.window.ChatWindowActions;

import org.jetbrains.annotations.NotNull;

public interface ChatViewListener extends ChatWindowActions {

    void onWrapperReady(@NotNull ChatViewWrapper wrapper);

    void onViewModelReady(@NotNull ChatViewVModel viewModel);

}
