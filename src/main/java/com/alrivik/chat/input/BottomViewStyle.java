package com.alrivik.chat.input;

/**
 * The panel shown under the chat input bar: the multimodal (more input) panel or the inspiration panel.
 */
public enum BottomViewStyle {
    MULTIMODAL,
    INSPIRATION
}
