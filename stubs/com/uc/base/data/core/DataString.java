// Stand-in for the maker's binary data-object library (not served by any registry): a text value kept as UTF-8.
package com.uc.base.data.core;

import java.nio.charset.StandardCharsets;

public class DataString {
    private final String mText;

    public DataString(String text) {
        mText = text;
    }

    public static DataString fromString(String text) {
        return text == null ? null : new DataString(text);
    }

    public byte[] getBytes() {
        return mText.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return mText;
    }
}
