/*
 * Callback that reports an error with an optional message and cause, both nullable.
 */
package app.callback3;

import org.jetbrains.annotations.Nullable;

public interface ErrorMessageCallback {

    void onMessageError(@Nullable String msg, @Nullable Throwable t);
}
