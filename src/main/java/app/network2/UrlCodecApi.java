package app.network2;

import org.jetbrains.annotations.NotNull;

/**
 * Both directions take and return non-null strings.
 */
public interface UrlCodecApi {
    @NotNull
    String encode(@NotNull String value);

    @NotNull
    String decode(@NotNull String value);
}
