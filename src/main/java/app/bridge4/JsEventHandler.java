package app.bridge4;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles the events the event bus routes to one target name; may answer with a result.
 */
public interface JsEventHandler {
    @Nullable
    AccessibleManager handle(@NotNull Event event);
}
