/*
 * Network module contract for preconnecting to URLs and prefetching them with headers, optional
 * extra info, query match lists and a policy built from PrefetchPolicy bit flags.
 */
package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;

import java.util.List;
import java.util.Map;

/**
 * 网络服务
 */
@Api
public interface INetworkService extends IModuleService {
    /* 指定header中ua, referer, origin字段对应的key */
    String HEADER_KEY_USER_AGENT = "User-Agent";
    String HEADER_KEY_REFERER = "Referer";
    String HEADER_KEY_ORIGIN = "Origin";

    /* 模糊匹配额外信息用到的key */
    String EXTRA_INFO_KEY_FUZZY_MATCH = "uc-unet-enable-fuzz-match";
    String EXTRA_INFO_VALUE_FUZZY_MATCH_IGNORE_SEARCH = "*";
    String EXTRA_INFO_KEY_FUZZY_MATCH_QUERIES = "uc-unet-prefetch-fuzz-match-queries";

    void addPreconnection(String url);

    void prefetch(String url, String bundleName, Map<String, String> headers);

    @interface PrefetchPolicy {
        /**
         * Each flag is a single bit, and flags combine with OR. ENABLE_DEEP_PREFETCH |
         * ENABLE_COOKIE is 3, adding SKIP_DEEP_PREFETCH_RESPONSE_HEADER_CHECK makes 7, and
         * DEFAULT_POLICY 0 sets none.
         */
        int DEFAULT_POLICY = 0;
        int ENABLE_COOKIE = 0x01 << 1;
        int ENABLE_DEEP_PREFETCH = 0x01;
        int SKIP_DEEP_PREFETCH_RESPONSE_HEADER_CHECK = 0x01 << 2;
    }

    void prefetch(String url, String bundleName, Map<String, String> headers, Map<String, String> extraInfoMap, List<String> queryMatchList, boolean isFuzzyMatch, int policy);
}
