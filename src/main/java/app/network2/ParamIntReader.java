/*
 * Reads an integer by string key; what an absent key gives is left to implementations.
 */
package app.network2;

import org.jetbrains.annotations.NotNull;

public interface ParamIntReader {
    int getIntValue(@NotNull String key);
}
