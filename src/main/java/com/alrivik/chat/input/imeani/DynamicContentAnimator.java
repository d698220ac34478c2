/*
 * Base class for an animator whose subclasses supply start and stop. It stores an ime flag that is
 * fixed at construction, plus an optional AnimationCallback that callers attach and read through
 * the setter and getter.
 */
package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DynamicContentAnimator {

    private boolean ime;

    @Nullable
    private AnimationCallback listener;

    public DynamicContentAnimator(boolean ime) {
        this.ime = ime;
    }

    public final boolean isIme() {
        return ime;
    }

    @Nullable
    public final AnimationCallback getListener() {
        return listener;
    }

    public final void setListener(@Nullable AnimationCallback listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();

    @NotNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DynamicContentAnimator");
        sb.append('(');
        sb.append("ime=").append(ime).append(',');
        // Unless a subclass overrides hashCode, the id is the identity hash, giving output like
        // DynamicContentAnimator(ime=true,id=12345).
        sb.append("id=").append(hashCode());
        sb.append(')');
        return sb.toString();
    }

}
