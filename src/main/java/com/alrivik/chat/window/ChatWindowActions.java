/*
 * Lets callers dismiss a chat window or set its suspended state.
 */
package com.alrivik.chat.window;

public interface ChatWindowActions {
    void dismiss();

    void setSuspended(boolean suspended);
}
