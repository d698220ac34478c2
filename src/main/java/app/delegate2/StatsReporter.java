/*
 * Declares the statistics reporting calls: a raw event with type, status, message and extra data,
 * plus success, status, failure and info reports keyed by a stat event or page identity with an
 * optional string map. By default, track, expose and click all end in reportSuccess, so an
 * implementation need only supply the five abstract methods.
 */
package app.delegate2;

import app.stat4.PageIdentity;
import app.stat4.StatEvent;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StatsReporter {

    void reportEvent(@Nullable String eventType, int status, @NotNull String message,
                     @Nullable String extData, @Nullable Map<String, String> extras);

    void reportSuccess(@Nullable StatEvent event, @Nullable Map<String, String> extras);

    void reportStatus(int status, @NotNull StatEvent event, @Nullable Map<String, String> extras);

    void reportFailure(@Nullable StatEvent event, @Nullable Map<String, String> extras);

    void reportInfo(@Nullable PageIdentity source, @Nullable Map<String, String> extras);

    /** Sends the event with its params; exposures, clicks and plain events alike go through reportSuccess. */
    default void track(@Nullable StatEvent event, @Nullable Map<String, String> extras) {
        reportSuccess(event, extras);
    }

    /** Same as {@link #track}. */
    default void expose(@Nullable StatEvent event, @Nullable Map<String, String> extras) {
        track(event, extras);
    }

    /** Same as {@link #track}. */
    default void click(@Nullable StatEvent event, @Nullable Map<String, String> extras) {
        track(event, extras);
    }
}
