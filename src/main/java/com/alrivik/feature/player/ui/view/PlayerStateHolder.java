/*
 * Holds three mutable values: an int count, an int index and a nullable label. No checks are made,
 * so negatives and null are stored as given. Values start at 0, 0 and null until set.
 */
package com.alrivik.feature.player.ui.view;

import org.jetbrains.annotations.Nullable;

public final class PlayerStateHolder {
    private int count;
    private int index;
    @Nullable
    private String label;

    public final int getCount() {
        return this.count;
    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setLabel(@Nullable String label) {
        this.label = label;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
