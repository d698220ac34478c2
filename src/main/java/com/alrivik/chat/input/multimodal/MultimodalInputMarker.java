package com.alrivik.chat.input.multimodal;

/**
 * 多模态输入条标识接口
 */
public interface MultimodalInputMarker {
}
