/*
 * Takes a FromWebMessage as the state listener for web content.
 */
package com.alrivik.chat.web;

import org.jetbrains.annotations.NotNull;

public interface ContentStateBinder {
    void setStateListener(@NotNull FromWebMessage fromWebMessage);
}
