/*
 * Logging contract for scan components. Each level takes a component tag and a message. debug,
 * warn and error also have a variant that carries a throwable, while info has none.
 */
package app.util11;

import androidx.annotation.NonNull;

public interface ScanLogger {
    void debug(@NonNull String component, @NonNull String message);

    void debug(@NonNull String component, @NonNull String message, @NonNull Throwable ex);

    void info(@NonNull String component, @NonNull String message);

    void warn(@NonNull String component, @NonNull String message);

    void warn(@NonNull String component, @NonNull String message, @NonNull Throwable ex);

    void error(@NonNull String component, @NonNull String message);

    void error(@NonNull String component, @NonNull String message, @NonNull Throwable ex);
}
