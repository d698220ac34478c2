package app.bridge4;

import org.jetbrains.annotations.NotNull;

/**
 * Listener of the effects sent through a chat window's event bus.
 */
public interface WelleVex2LayoutCallback {
    void onEffect(@NotNull Effect effect);
}
