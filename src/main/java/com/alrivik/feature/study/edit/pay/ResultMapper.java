/*
 * Copies a CacheEntry's state, count and consumed flag into a new CheckResult2, with consumed
 * becoming hasRight, so later changes to the entry do not alter the returned result.
 */
package com.alrivik.feature.study.edit.pay;

import com.google.common.base.Function;

public final class ResultMapper implements Function {
    @Override
    public final Object apply(Object obj) {
        PaperSvipFreeCostManager.CacheEntry cacheEntry = (PaperSvipFreeCostManager.CacheEntry) obj;
        return new PaperSvipFreeCostManager.CheckResult2(cacheEntry.state, cacheEntry.count, cacheEntry.consumed);
    }
}
