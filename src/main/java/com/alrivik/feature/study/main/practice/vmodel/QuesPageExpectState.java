/*
 * Immutable holder for a single removeHandwrite flag. Equality is by value, so two instances with
 * the same flag compare equal and hash alike.
 */
package com.alrivik.feature.study.main.practice.vmodel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QuesPageExpectState {
    private final boolean removeHandwrite;

    public QuesPageExpectState(boolean removeHandwrite) {
        this.removeHandwrite = removeHandwrite;
    }

    public final boolean getRemoveHandwrite() {
        return this.removeHandwrite;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuesPageExpectState)) {
            return false;
        }
        QuesPageExpectState other = (QuesPageExpectState) o;
        return removeHandwrite == other.removeHandwrite;
    }

    @Override
    public int hashCode() {
        // Uses the same constants as Boolean.hashCode, so true hashes to 1231 and false to 1237,
        // which stays consistent with equals comparing only the flag.
        return removeHandwrite ? 1231 : 1237;
    }

    @Override
    @NotNull
    public String toString() {
        return "QuesPageExpectState(removeHandwrite=" + removeHandwrite + ")";
    }
}
