package com.alrivik.feature.commonprefetch.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The argument of the "web.commonPrefetch" JS call (parsed with fastjson): the calling business
 * and the pages it asks to prefetch.
 */
@Keep
public class CommonPrefetchInfo {

    public String bizId;

    public List<PrefetchConfig> prefetchList;
}
