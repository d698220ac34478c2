/*
 * Fixed set of split positions, each a short key plus a crop type. The constructor is private, so
 * only the four constants and their getValue copies exist. fromType maps a crop type back to one
 * of the three split positions, and equality and hashing use the key alone.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.CROP_TYPE;

import app.paper.result.Matcher2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SplitIndex implements Matcher2 {
    public static final SplitIndex DEFAULT = new SplitIndex("def", 1);
    public static final SplitIndex SPLIT_END = new SplitIndex("e", 199);
    public static final SplitIndex SPLIT_MIDDLE = new SplitIndex("s1", 101);
    public static final SplitIndex SPLIT_START = new SplitIndex("s", 100);
    /**
     * Declared after the constants, so they already exist when this initializer runs. DEFAULT is
     * left out, so fromType never returns it: fromType(1) gives null while fromType(100) gives
     * SPLIT_START.
     */
    private static final List<SplitIndex> ORDERED_SPLITS = new ArrayList<SplitIndex>() {
        {
            add(SplitIndex.SPLIT_START);
            add(SplitIndex.SPLIT_MIDDLE);
            add(SplitIndex.SPLIT_END);
        }
    };
    private final String key;
    @CROP_TYPE
    private final int type;

    private SplitIndex(String key, @CROP_TYPE int type) {
        this.key = key;
        this.type = type;
    }

    @Nullable
    public static SplitIndex fromType(@CROP_TYPE int type) {
        for (SplitIndex index : ORDERED_SPLITS) {
            if (index.type == type) {
                return index;
            }
        }
        return null;
    }

    @CROP_TYPE
    public int getType() {
        return this.type;
    }

    /**
     * Returns a fresh instance that is equal to this one but not identical, so == checks against
     * the constants will not match it.
     */
    @Override
    public Object getValue() {
        return new SplitIndex(this.key, this.type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SplitIndex)) {
            return false;
        }
        SplitIndex model = (SplitIndex) o;
        // Only the key counts; type is not compared.
        return Objects.equals(this.key, model.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key);
    }

    @Override
    public boolean matches(@Nullable Object o) {
        return equals(o);
    }
}
