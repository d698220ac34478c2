/*
 * Declares one method that turns a body string into a signature string.
 */
package app.delegate2;

import org.jetbrains.annotations.NotNull;

public interface Signer {
    @NotNull
    String signature(@NotNull String body);
}
