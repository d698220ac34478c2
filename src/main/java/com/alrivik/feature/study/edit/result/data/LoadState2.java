/*
 * Represents the load state of a page as an immutable value identified by a short code, with four
 * shared constants for initial, loading, success and failure. Equality and hashing use only the
 * code, so a new instance built in this package with one of those codes equals the matching
 * constant. matches delegates to equals, and getValue returns the instance itself.
 */
package com.alrivik.feature.study.edit.result.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.paper.result.Matcher2;

import java.util.Objects;

public class LoadState2 implements Matcher2 {
    public static final LoadState2 INITIAL = new LoadState2("ini");
    public static final LoadState2 LOADING = new LoadState2("ing");
    public static final LoadState2 SUCCESS = new LoadState2("suc");
    public static final LoadState2 FAILED = new LoadState2("fail");

    private final String code;

    /**
     * Package-private, so code outside this package can only use the four constants.
     */
    LoadState2(String code) {
        this.code = code;
    }

    /**
     * True for SUCCESS and FAILED, false for INITIAL and LOADING.
     */
    public boolean isFinished() {
        return TextUtils.equals(this.code, "suc")
                || TextUtils.equals(this.code, "fail");
    }

    /** No load has started yet (INITIAL). */
    public boolean isEmpty() {
        return TextUtils.equals(this.code, "ini");
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance with the same code compare equal.
        if (!(o instanceof LoadState2)) return false;
        LoadState2 loadState2 = (LoadState2) o;
        return Objects.equals(code, loadState2.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code);
    }

    @Override
    public boolean matches(@Nullable Object target) {
        return equals(target);
    }
}
