/*
 * Maps a prefetch item to the result of CommonUtil.getPathUrl on its URL, for callers that need a
 * Function over items.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.CommonUtil;

import java.util.function.Function;

public final class PrefetchItemUrlMapper implements Function<DataPrefetch.PrefetchItem, String> {
    public PrefetchItemUrlMapper() {
    }

    @Override
    public final String apply (DataPrefetch.PrefetchItem aPrefetchItem) {
        return CommonUtil.getPathUrl(aPrefetchItem.url);
    }
}
