/*
 * Immutable holder for one nullable string, set once through the constructor and read back through
 * getText.
 */
package com.alrivik.feature.study.main.certificate.model;

import org.jetbrains.annotations.Nullable;

public final class OptionalText {
    @Nullable
    private final String text;

    public OptionalText(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    public final String getText() {
        return this.text;
    }
}
