/*
 * Returns a new random UUID in its standard string form, produced by string concatenation.
 */
package app.chat.core;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class UuidUtil {
    @NotNull
    public static final  String generateUuid() {
        return  "" + UUID.randomUUID() ;
    }
}
