/*
 * Exposes the current window state and lets listeners register or unregister for it.
 */
package com.alrivik.chat.window;

import org.jetbrains.annotations.NotNull;

public interface WindowStateObservable {
    @NotNull
    WindowStateListener.State getState();

    void addStateListener(@NotNull WindowStateListener windowStateListener);

    void removeStateListener(@NotNull WindowStateListener windowStateListener);
}
