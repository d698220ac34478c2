package com.alrivik.chat.input.multimodal;

import org.jetbrains.annotations.NotNull;

/**
 * 多模态输入条标识接口
 */
public interface MultimodalInputMarker {

    /**
     * An item of the multimodal input bar was tapped; config is the bar's config.
     */
    void onItemClick(@NotNull MultimodalInputConfig config, @NotNull InputItem item);
}
