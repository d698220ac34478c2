/*
 * Wraps one image type number as an immutable Matcher2 value; getValue returns a new instance of
 * the same type, and equals, hashCode and matches depend on that number alone.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import app.paper.result.Matcher2;

import java.util.Objects;

public class PaperImageTypeValue implements Matcher2 {
    @PaperImageType
    private final int imageType;

    public PaperImageTypeValue(@PaperImageType int imageType) {
        this.imageType = imageType;
    }

    @Override
    public Object getValue() {
        return new PaperImageTypeValue(this.imageType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaperImageTypeValue)) {
            return false;
        }
        PaperImageTypeValue model = (PaperImageTypeValue) o;
        // Boxing reduces this to a plain int comparison, so two distinct wrappers of the same type
        // are equal.
        return Objects.equals(Integer.valueOf(this.imageType), Integer.valueOf(model.imageType));
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.imageType));
    }

    @Override
    public boolean matches(@Nullable Object o) {
        return equals(o);
    }
}
