/*
 * Immutable wrapper around a single int count; equals, hashCode and toString all derive from that
 * count alone.
 */
package com.alrivik.feature.study.main.practice.vmodel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionState {

    private final int count;

    public SessionState(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionState)) {
            return false;
        }
        SessionState other = (SessionState) o;
        return count == other.count;
    }

    @Override
    public int hashCode() {
        // The count itself is the hash, so equal counts give equal hashes; for example
        // SessionState(3) hashes to 3.
        return count;
    }

    @Override
    @NotNull
    public String toString() {
        return "SessionState(count=" + count + ")";
    }
}
