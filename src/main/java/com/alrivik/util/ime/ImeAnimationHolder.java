/*
 * Holds the current IME insets animation listener in one nullable field that callers set and read
 * directly; it starts as null and can be cleared by passing null.
 */
package com.alrivik.util.ime;

import com.alrivik.chat.input.imeani.WindowInsetsAnimationListener;

import org.jetbrains.annotations.Nullable;

public final class ImeAnimationHolder {

    @Nullable
    private WindowInsetsAnimationListener imeAnimation;

    @Nullable
    public final WindowInsetsAnimationListener getImeAnimation() {
        return this.imeAnimation;
    }

    public final void setImeAnimation(@Nullable WindowInsetsAnimationListener windowInsetsAnimationListener) {
        this.imeAnimation = windowInsetsAnimationListener;
    }
}
