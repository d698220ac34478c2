/*
 * Looks a word up on the online translate endpoint, caching answers in memory by word. Each lookup
 * records its outcome as bit flags, which getResultFlags returns. A lookup checks the cache, then
 * the network, then makes a GET request and parses the JSON status and data. It caches the parsed
 * result, or null when the status is non-zero. The flags describe only the last call, so they must
 * be read right after queryWord and before another lookup on the same instance.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.network.Network;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OnlineDictQuery {
    /**
     * Evicts its oldest entry once it holds more than 128 * 1024 = 131072 words. The map keeps
     * insertion order, so eviction follows when a word was added, not when it was last used.
     */
    private final LinkedHashMap<String, TranslateResult> cache = new LinkedHashMap<String, TranslateResult>(1024) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, TranslateResult> eldest) {
            return size() > 128 * 1024;
        }
    };

    // 2: online hit, 16: no result from server, 32: network or response failure, 64: served from cache
    private int resultFlags;

    public int getResultFlags() {
        return resultFlags;
    }

    public TranslateResult queryWord(String word) {
        resultFlags = 0;
        // containsKey is used instead of get so that the nulls cached for a non-zero status also
        // count as hits. Such a word returns null with flags 2 | 64 = 66 and is never requested
        // again.
        if (cache.containsKey(word)) {
            resultFlags |= 2;
            resultFlags |= 64;
            return cache.get(word);
        }
        if (!Network.isConnected()) {
            resultFlags |= 32;
            return null;
        }
        HttpResponse resp = null;
        resultFlags = 0;
        try {
            // Every request sends a fresh random id with its dashes removed as chid. The word is
            // URI-encoded, so "ice cream" is sent as ice%20cream.
            resp = Http.get(
                    "https://biz.sm.cn" + String.format("/api/education/translate/getDetail"
                            + "?query=%s&chid=%s", Uri.encode(word), UUID.randomUUID().toString().replace("-", "")))
                    .build().execute();
            if (resp == null) {
                resultFlags |= 32;
                return null;
            }
            if (resp.statusCode() != HttpURLConnection.HTTP_OK) {
                resultFlags |= 32;
                return null;
            }
            try {
                JSONObject jsonObj = new JSONObject(resp.string());
                String status = "status";
                // A missing status reads as 0 and is treated as success. Any other value caches
                // null for the word and sets flag 16.
                if (jsonObj.optInt(status, 0) != 0) {
                    resultFlags |= 16;
                    cache.put(word, null);
                    return null;
                }
                String key = "data";
                // Any exception while reading the body or parsing it, including setting
                // sourceQuery on a null result, lands in the catch below. That path sets flag 32
                // and caches nothing.
                TranslateResult result = JSON.parseObject(jsonObj.optString(key), TranslateResult.class);
                result.sourceQuery = word;
                resultFlags |= 2;
                cache.put(word, result);
                return result;
            } catch (Exception e) {
                resultFlags |= 32;
                return null;
            }
        } finally {
            // Once a response exists it is closed on every path, including the early returns.
            if (resp != null) {
                resp.close();
            }
        }
    }
}
