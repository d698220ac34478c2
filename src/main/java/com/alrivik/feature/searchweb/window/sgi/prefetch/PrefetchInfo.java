package com.alrivik.feature.searchweb.window.sgi.prefetch;

import java.util.List;

/**
 * Arguments of the page's SGI prefetch call (parsed from its JSON): the pages to prefetch.
 */
public class PrefetchInfo {
    public List<PrefetchInfoBean> prefetchList;
}
