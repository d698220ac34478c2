/*
 * Passes the second record's timestamp first to ComparisonUtil.compare, which reverses ascending
 * order; equal timestamps compare as equal.
 */
package com.bririlin.kmp_ai_studio.stackrunner;

import app.sort.ComparisonUtil;

import java.util.Comparator;

// Sorts execution records by timestamp, newest first.
public final class ExecutionOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonUtil.compare(((StackRunner.ExecutionRecord) t2).getTimestamp(),
                ((StackRunner.ExecutionRecord) t).getTimestamp());
    }
}
