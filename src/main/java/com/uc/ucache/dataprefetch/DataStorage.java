package com.uc.ucache.dataprefetch;

import com.uc.ucache.base.UCacheResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预拉取数据的缓存：按请求链接保存预拉取返回的数据，直到被读取方移除
 */
class DataStorage {

    private static final DataStorage INSTANCE = new DataStorage();

    private final Map<String, UCacheResponse> responses = new ConcurrentHashMap<>();

    static DataStorage getInstance() {
        return INSTANCE;
    }

    /** A null url or response is not stored. */
    void save(String url, UCacheResponse response) {
        if (url != null && response != null) {
            responses.put(url, response);
        }
    }

    UCacheResponse read(String url) {
        return url == null ? null : responses.get(url);
    }

    void remove(String url) {
        if (url != null) {
            responses.remove(url);
        }
    }
}
