package app.asset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encoding used when none is detected or stated: UTF-8.
 */
public final class EncodingConstants {

    public static final Charset DEFAULT_VALUE = StandardCharsets.UTF_8;

    private EncodingConstants() {
    }
}
