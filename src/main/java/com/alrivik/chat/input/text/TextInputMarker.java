package com.alrivik.chat.input.text;

/**
 * 文字输入框标识接口
 */
public interface TextInputMarker {
}
