/*
 * Mutable holder for one nullable text value, read and written through a plain getter and setter.
 */
package com.alrivik.chat.input.inspiration;

import org.jetbrains.annotations.Nullable;

public final class InspirationHolder {
    @Nullable
    private String text;

    @Nullable
    public final String getText() {
        return this.text;
    }

    public final void setText( @Nullable String text) {
        this.text = text;
    }
}
