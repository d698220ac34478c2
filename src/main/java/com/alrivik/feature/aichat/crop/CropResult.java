/*
 * Value object for a crop outcome: an immutable changed flag plus a bitmap, crop rectangle and
 * rotation, which are set after construction.
 */
package com.alrivik.feature.aichat.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CropResult {
    @Nullable
    private Bitmap bitmap;
    @Nullable
    private Rect cropRect;
    private int rotation;
    /**
     * Fixed at construction. The no-argument constructor sets it to false.
     */
    private final boolean changed;

    public final boolean isChanged() {
        return this.changed;
    }

    public final @Nullable Bitmap getBitmap() {
        return this.bitmap;
    }

    public final @Nullable Rect getCropRect() {
        return this.cropRect;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public CropResult(boolean changed) {
        this.changed = changed;
    }

    public void setCropRect(@Nullable Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public CropResult() {
        this(false);
    }

    /**
     * 1231 and 1237 are Boolean.hashCode's values for true and false, which keeps hashing
     * consistent with equals.
     */
    public int hashCode() {
        return changed ? 1231 : 1237;
    }
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof CropResult)) {
            return false;
        } else {
            CropResult other = (CropResult) object;

            // Only the changed flag is compared, so two results with different bitmaps, rectangles
            // or rotations are equal.
            return this.changed == other.changed;
        }
    }

    /**
     * Shows only the changed flag, for example "CropResult(changed=true)".
     */
    public @NotNull String toString() {
        return "CropResult(changed=" + this.changed + ')';
    }
}
