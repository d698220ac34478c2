package com.uc.compass.preheat;

import com.uc.compass.base.CommonUtil;

import java.util.function.Function;

/**
 * Maps a prefetch item to the path URL of its url.
 */
public final class PrefetchItemUrlMapper implements Function {
    public PrefetchItemUrlMapper() {
    }

    @Override
    public final Object apply (Object aPrefetchItem) {
        return CommonUtil.getPathUrl(((DataPrefetch.PrefetchItem) aPrefetchItem).url);
    }
}
