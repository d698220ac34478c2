/*
 * Callback that is handed one non-null Throwable.
 */
package app.callback3;

import org.jetbrains.annotations.NotNull;

public interface ThrowableCallback {

    void onThrowable(@NotNull Throwable t);

}
