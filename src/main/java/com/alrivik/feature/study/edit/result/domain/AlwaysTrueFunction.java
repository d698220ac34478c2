/*
 * Maps any input, including null, to Boolean.TRUE and discards the value.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.google.common.base.Function;

public final class AlwaysTrueFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        return Boolean.TRUE;
    }
}
