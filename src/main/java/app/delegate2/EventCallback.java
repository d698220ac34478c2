/*
 * Receives one event: an integer type, optional text, five optional integers and an optional
 * status byte.
 */
package app.delegate2;

import org.jetbrains.annotations.Nullable;

public interface EventCallback {
    void onEvent(int eventType, @Nullable String content, @Nullable Integer sub1, @Nullable Integer sub2, @Nullable Integer sub3, @Nullable Integer sub4, @Nullable Integer sub5, @Nullable Byte status);
}
