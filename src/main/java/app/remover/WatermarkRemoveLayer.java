/*
 * Remover layer for watermark removal, with the fixed content key "watermark_remove" and one hash
 * shared by all instances.
 */
package app.remover;

import androidx.annotation.Nullable;

public class WatermarkRemoveLayer extends RemoverLayer {

    public WatermarkRemoveLayer() {
        super("watermark_remove");
    }

    @Override
    public Object getValue() {
        return new WatermarkRemoveLayer();
    }

    @Nullable
    @Override
    public String getContentKey() {
        return "watermark_remove";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is whatever matches reports for the other object.
        return matches(obj);
    }

    @Override
    public int hashCode() {
        // The constant hash gives every instance the same bucket.
        return "watermark_remove".hashCode();
    }
}
