package app.network2;

import org.jetbrains.annotations.NotNull;

/**
 * Makes identifiers for requests and sessions, a fresh one per call.
 */
public interface IdGenerator {

    @NotNull
    String generate();
}
