/*
 * Encodes and decodes URLs. encode and decode only forward to encodeUrl and decodeUrl, so
 * implementations supply just those two.
 */
package app.network2;

import org.jetbrains.annotations.NotNull;

public interface UrlCodecApi {
    @NotNull
    String encodeUrl(@NotNull String url);

    @NotNull
    String decodeUrl(@NotNull String url);

    @NotNull
    default String encode(@NotNull String value) {
        return encodeUrl(value);
    }

    @NotNull
    default String decode(@NotNull String value) {
        return decodeUrl(value);
    }
}
