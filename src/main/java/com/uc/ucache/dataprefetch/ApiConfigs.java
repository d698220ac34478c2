/*
 * Parses a JSON manifest that holds a version string and a data object mapping URL keys to
 * ApiInfo, then finds the ApiInfo that applies to a request URL. Only parseApiConfigFromJson fills
 * an instance, and it is only read after that.
 */
package com.uc.ucache.dataprefetch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import app.cache.util.CacheUtils;

import java.util.Map;

/**
 * Description: cache 数据拉取协议描述文件解析工具
 */
public class ApiConfigs {
    private String version;
    private volatile Map<String, ApiInfo> apiMap;

    private static final String VERSION = "version";
    private static final String DATA = "data";


    /**
     * Null input, or JSON that parses to null, yields an instance with no map, so getApiInfo
     * returns null and getSize returns -1; callers need no null check on the result.
     */
    public static ApiConfigs parseApiConfigFromJson(String json) {
        ApiConfigs apiConfigs = new ApiConfigs();
        if (json == null) {
            return apiConfigs;
        }
        JSONObject root = JSON.parseObject(json);
        if (root == null) {
            return apiConfigs;
        }
        apiConfigs.version = root.getString(VERSION);
        String api_data = root.getString(DATA);
        apiConfigs.apiMap = JSON.parseObject(api_data, new TypeReference<Map<String, ApiInfo>>() {
        });

        return apiConfigs;
    }

    /**
     * 找到api的校验信息
     */
    public ApiInfo getApiInfo(String url) {
        if (apiMap == null) {
            return null;
        }
        // Returns the first entry whose match type is 0 and whose key passes isPrefixAtBoundary
        // against the url. If several keys pass, the map's iteration order decides which one wins.
        for (Map.Entry<String, ApiInfo> entry : apiMap.entrySet()) {
            if (entry.getValue().getUrlMatchType() == 0 && CacheUtils.isPrefixAtBoundary(url, entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public int getSize() {
        return apiMap == null ? -1 : apiMap.size();
    }

    public String getVersion() {
        return version;
    }

}
