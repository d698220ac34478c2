/*
 * Callbacks raised by the upload input area: suggestions received for an uploaded file, a tapped
 * suggestion with its position, cancel and retry of a file, and a chosen more-input type. All
 * arguments are non-null.
 */
package com.alrivik.chat.input.upload;

import com.alrivik.chat.config.ImageSugData;
import com.alrivik.chat.input.UploadFileState;
import com.alrivik.chat.qk_export.MoreInputType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface UploadListener {
    void onSuggestionsReceived(@NotNull UploadFileState uploadFileState, @NotNull List<UploadItemUiInfo> upInfo);

    void onSuggestionClick(int position, @NotNull ImageSugData sugData);

    void onFileCancel(@NotNull UploadFileState uploadFileState);

    void onFileRetry(@NotNull UploadFileState uploadFileState);

    void onInputTypeSelected(@NotNull MoreInputType moreInputType);
}
