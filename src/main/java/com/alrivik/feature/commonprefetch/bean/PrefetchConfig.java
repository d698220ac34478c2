package com.alrivik.feature.commonprefetch.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;

/**
 * One page to prefetch: its url, extra request headers, the per-tag limits, and the encrypted source id whose "sc_name"
 * is copied into scName.
 */
@Keep
public class PrefetchConfig {

    public String url;

    public List<Tag> tags;

    public String sourceId;

    public String scName;

    /** Request headers sent with the prefetch; may be null. */
    public HashMap<String, String> headers;

    /** A tag name with how many elements of it may be prefetched. */
    @Keep
    public static class Tag {

        public String name;

        public int count;
    }
}
