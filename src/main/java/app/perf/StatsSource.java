/*
 * Supplies a non-null map of string statistics keyed by name.
 */
package app.perf;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface StatsSource {
    @NotNull
    Map<String, String> getValues();
}
