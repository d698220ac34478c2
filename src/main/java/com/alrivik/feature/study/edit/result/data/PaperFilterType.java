/*
 * Immutable filter choice for a page, made of a current image type, a base type and an enabled
 * flag, where -1 marks an unset type. Each constructor derives these fields differently. getValue
 * returns a field-for-field copy, and matches uses equals over all three fields.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import app.paper.result.Matcher2;

public class PaperFilterType implements Matcher2 {
    @PaperImageType
    private final int baseType;
    private final boolean enabled;
    @PaperImageType
    private final int type;

    public PaperFilterType(@NonNull PaperFilterType model) {
        this.type = model.type;
        this.baseType = model.baseType;
        this.enabled = model.enabled;
    }

    public int getBaseType() {
        return this.baseType;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public Object getValue() {
        return new PaperFilterType(this);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaperFilterType)) {
            return false;
        }
        PaperFilterType model = (PaperFilterType) o;
        return model.enabled == this.enabled && this.baseType == model.baseType && this.type == model.type;
    }

    @Override
    public int hashCode() {
        // Folds in type, then the flag as 0 or 1, then baseType, with factor 31; e.g. t=-1,
        // a=true, bt=2 gives ((-1*31)+1)*31+2 = -928.
        int result = this.type;
        result = 31 * result + (this.enabled ? 1 : 0);
        return 31 * result + this.baseType;
    }

    @Override
    public boolean matches(Object o) {
        return equals(o);
    }

    @Override
    public String toString() {
        // Produces e.g. FilterType{t=-1, a=true, bt=2}, where a is the enabled flag.
        StringBuilder append = new StringBuilder().append("FilterType{t=").append(this.type).append(", a=").append(this.enabled).append(", bt=");
        return append.append(this.baseType).append("}").toString();
    }

    /**
     * Unset filter: both types are -1 and the flag is off.
     */
    public PaperFilterType() {
        this.baseType = -1;
        this.enabled = false;
        this.type = -1;
    }

    public PaperFilterType(@PaperImageType int type) {
        this.type = type;
        this.baseType = type;
        this.enabled = false;
    }

    /**
     * When enabled, the current type is cleared to -1 and the given type survives only as
     * baseType; e.g. (true, 2) gives t=-1, a=true, bt=2, while (false, 2) matches the one-argument
     * constructor with t=2, bt=2.
     */
    public PaperFilterType(boolean enable, @PaperImageType int type) {
        this.enabled = enable;
        if (!enable) {
            this.type = type;
        } else {
            this.type = -1;
        }
        this.baseType = type;
    }

    /**
     * Sets all three fields exactly as given, with nothing derived.
     */
    public PaperFilterType(@PaperImageType int type, boolean enable, @PaperImageType int baseType) {
        this.type = type;
        this.enabled = enable;
        this.baseType = baseType;
    }
}
