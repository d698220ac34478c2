/*
 * Remover layer for handwriting removal. Every instance has the fixed content key
 * "handwrite_remove" and the same hash code.
 */
package app.remover;

import androidx.annotation.Nullable;

public class HandwriteRemoveLayer extends RemoverLayer {
    public HandwriteRemoveLayer() {
        super("handwrite_remove");
    }

    @Override
    public Object getValue() {
        return new HandwriteRemoveLayer();
    }

    @Nullable
    @Override
    public String getContentKey() {
        return "handwrite_remove";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is whatever matches reports for the other object.
        return matches(obj);
    }

    @Override
    public int hashCode() {
        // This is a constant hash, so all instances land in the same bucket, which fits equality
        // that does not depend on any fields.
        return "handwrite_remove".hashCode();
    }
}
