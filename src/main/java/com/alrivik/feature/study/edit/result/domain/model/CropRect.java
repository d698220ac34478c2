/*
 * Describes a crop as a float array of corner x,y pairs plus a crop type, both in final fields.
 * Equality, hashing and matches all cover both the type and the array contents. getValue builds a
 * new CropRect with a cloned array, which is how BasicStateSlot.copy avoids sharing corners
 * between copies.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.Nullable;

import app.paper.result.Matcher2;
import com.alrivik.feature.study.edit.result.CROP_TYPE;

import java.util.Arrays;
import java.util.Objects;

public class CropRect implements Matcher2 {
    @Nullable
    private final float[] rect;
    @CROP_TYPE
    private final int cropType;

    public CropRect(@Nullable float[] rect, @CROP_TYPE int cropType) {
        this.rect = rect;
        this.cropType = cropType;
    }

    // Four normalized corners covering the whole image.
    public static CropRect createFullFrame() {
        // Corners run (0,0), (1,0), (1,1), (0,1); type 0 is one of the two types isFreeformType
        // accepts.
        return new CropRect(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 0);
    }

    @CROP_TYPE
    public int getCropType() {
        return cropType;
    }

    @Override
    public Object getValue() {
        return new CropRect(rect == null ? null : this.rect.clone(), this.cropType);
    }

    @Nullable
    public float[] getRect() {
        // Returns the stored array itself, not a copy, so writes through it change this crop and
        // its hash.
        return rect;
    }

    /** The corners as x,y pairs, as an edge result gives them. */
    @Nullable
    public float[] getCornerPoints() {
        return getRect();
    }

    public boolean isExtendedType() {
        // Types 100 through 199 inclusive count; for example 150 does and 200 does not.
        return this.cropType >= 100 && this.cropType <= 199;
    }

    public boolean isFreeformType() {
        // Only types 0 and 4 count as freeform.
        return this.cropType == 0 || this.cropType == 4;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CropRect)) {
            return false;
        }
        CropRect cropRect = (CropRect) o;
        // Arrays.equals treats two null arrays as equal, so two crops with no rect and the same
        // type are equal.
        return cropType == cropRect.cropType && Arrays.equals(rect, cropRect.rect);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(cropType);
        // Kept consistent with equals: type 0 with a null rect gives Objects.hash(0) = 31, then 31
        // * 31 + 0 = 961.
        return 31 * result + Arrays.hashCode(rect);
    }

    @Override
    public boolean matches(@Nullable Object another) {
        return this.equals(another);
    }

    @Override
    public String toString() {
        return "CropRect{"
                + "mRect=" + Arrays.toString(rect)
                + ", mCropType=" + cropType
                + '}';
    }
}
