/*
 * Lets callers show a short message to the user and write a message to the log.
 */
package app.network2;

import org.jetbrains.annotations.NotNull;

public interface ToastApi {
    void showToast(@NotNull String message);

    void log(@NotNull String message);
}
