// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry): a named text input,
// UTF-8 encoded.
package com.iflytek.aikit.core;

import java.nio.charset.StandardCharsets;

public class AiText {
    private final String key;
    private byte[] data;

    private AiText(String key) {
        this.key = key;
    }

    public static AiText get(String key) {
        return new AiText(key);
    }

    public AiText data(String text) {
        this.data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /** Marks the input complete. */
    public AiText valid() {
        return this;
    }

    public String getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
