/*
 * Contract for reporting an event by key with a parameter map, both declared not null.
 */
package app.event2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface EventReporter {
    void report(@NotNull String key, @NotNull Map<String, ?> params);
}
