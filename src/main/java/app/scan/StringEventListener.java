/*
 * Receives text lines, with errors delivered through a separate method.
 */
package app.scan;

import org.jetbrains.annotations.NotNull;

public interface StringEventListener {
    public void onMessage(@NotNull String line);
    public void onError(@NotNull String error);
}
