package com.alrivik.feature.searchweb.window.sgi.prefetch;

/**
 * One page of an SGI prefetch call: its url, and 1 in deepPrefetchEnabled to prefetch its
 * sub-resources too.
 */
public class PrefetchInfoBean {
    public String url;
    public int deepPrefetchEnabled;
}
