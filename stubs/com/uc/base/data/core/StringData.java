// Stand-in for the maker's binary data-object library (not served by any registry): a text value kept as UTF-8.
package com.uc.base.data.core;

import java.nio.charset.StandardCharsets;

public class StringData {
    private final String mText;

    public StringData(String text) {
        mText = text;
    }

    public static StringData fromString(String text) {
        return text == null ? null : new StringData(text);
    }

    public byte[] getBytes() {
        return mText.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return mText;
    }
}
