/*
 * onNext consumer that appends each non-empty string to the shared list; TextUtils.isEmpty also
 * treats null as empty, so both null and "" are skipped.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.text.TextUtils;

import java.util.List;

public final class NonEmptyStringCollector implements io.reactivex.functions.Consumer {

    public final List results;

    public NonEmptyStringCollector(List results) {
        this.results = results;
    }

    @Override
    public final void accept(Object obj) {
        String value = (String) obj;
        if (!TextUtils.isEmpty(value)) {
            results.add(value);
        }
    }
}
