package app.bridge4;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the effects a chat window's components produce (the event bus fans them out to its listeners).
 */
public interface TransformListener {
    void notifyEffect(@NotNull Effect effect);
}
