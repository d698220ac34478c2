/*
 * Looks up novel metadata for search-history queries over HTTP and hands a map from query to info
 * to a callback. fetchMatches first fills the map with info the history items already carry. If
 * the last request was too recent, it returns that map at once with a false flag; otherwise it
 * sends all queries as one URL-encoded JSON array and merges the parsed response into the same
 * map. The last-request time is kept both in a field and in preferences, so the throttle survives
 * restarts. Every outcome reaches the callback through deliverResult, which calls reportStats
 * directly or posts a MatchResultRunnable, depending on ThreadManager.p().
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import app.history.HistoryItem;
import app.history.NovelQueryInfo;
import app.prefs2.PrefsUtil;
import urlutil.UrlUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class InputHistoryMatchFetcher {
    /**
     * Millisecond timestamp of the last request sent, read once from preferences at construction;
     * it is 0 when nothing was stored, which lets the first call pass the throttle.
     */
    private long lastRequestTime = PrefsUtil.getLong("input_novel_last_request_time", 0L);

    InputHistoryMatchFetcher(EmptyHelper helper) {
    }

    /**
     * Static bridge that the anonymous HTTP callback uses to reach the private deliverResult.
     */
    static void notifyResult(InputHistoryMatchFetcher fetcher, MatchCallback callback, boolean success, HashMap<String, NovelQueryInfo> results) {
        fetcher.deliverResult(callback, success, results);
    }

    /**
     * MatchCallback declares nothing, so the callback must really be a HistoryStatsReporter; the
     * cast is how reportStats is reached on both paths.
     */
    private void deliverResult(MatchCallback callback, boolean success, HashMap<String, NovelQueryInfo> results) {
        if (ThreadManager.p()) {
            ((HistoryStatsReporter) callback).reportStats(success, results);
        } else {
            ThreadManager.r(2, new MatchResultRunnable(callback, success, results));
        }
    }

    /**
     * A null callback, or a null or empty history, returns without calling any callback, so the
     * caller gets no result in those cases.
     */
    public void fetchMatches(final List<HistoryItem> history, final MatchCallback matchCallback) {
        if (matchCallback == null) {
            SearchDebugHelper.isDebugBuild();
            return;
        }
        if (history == null || history.isEmpty()) {
            SearchDebugHelper.isDebugBuild();
            return;
        }
        // The map is filled ahead of time with info the items already have, so even a throttled or
        // failed fetch returns the known matches; a response entry with the same query later
        // replaces that info.
        final HashMap<String, NovelQueryInfo> matchMap = new HashMap<>();
        StringBuilder queryString = new StringBuilder();
        JSONArray array = new JSONArray();
        for (HistoryItem item : history) {
            JSONObject obj = new JSONObject();
            // Each item becomes an object with one query field; a duplicate query appears twice in
            // the array but shares one map key.
            obj.put("query", item.getQuery());
            array.add(obj);
            if (item.hasNovelInfo()) {
                matchMap.put(item.getQuery(), item.getNovelInfo());
            }
        }
        long nowTime = System.currentTimeMillis();
        // A stored time later than now, for example after the device clock moved back, would make
        // the gap negative and block requests until the clock caught up, so it is reset to 0.
        if (lastRequestTime > System.currentTimeMillis()) {
            // 当前时间小于当前请求时间，重置
            lastRequestTime = 0;
            PrefsUtil.putLong("input_novel_last_request_time", 0L);
        }
        long timeGap = nowTime - lastRequestTime;
        // The threshold is in seconds and is compared against a gap in milliseconds, so the
        // default of 600 allows one request per 600000 ms; a remote config value overrides it, and
        // an unparsable value keeps 600.
        long timeThreshold = 600L;
        String gap = CMSService.getInstance().getParamConfig("cms_search_history_match_request_gap","");
        if (!TextUtils.isEmpty(gap)) {
            try {
                timeThreshold = Long.parseLong(gap);
            } catch (Exception e) {
                // keep the default gap
            }
        }
        // Example: a request made 300 s ago under the default gives 300000 < 600000, so nothing is
        // sent and the prefilled map is delivered with success false.
        if (timeGap < timeThreshold * 1000) {
            SearchDebugHelper.isDebugBuild();
            deliverResult(matchCallback, false, matchMap);
            return;
        }
        try {
            String rawString = array.toString();
            SearchDebugHelper.isDebugBuild();
            // URL-encoding the JSON keeps its braces and quotes intact inside the query_list
            // parameter.
            queryString = new StringBuilder(URLEncoder.encode(rawString, "utf-8"));
        } catch (Exception e) {
            SearchDebugHelper.isDebugBuild();
            deliverResult(matchCallback, false, matchMap);
            return;
        }
        // The endpoint comes from remote config with a built-in default; the encoded array is
        // appended to it as query_list.
        String api = CMSService.getInstance().getParamConfig("cms_search_novelmatch", "https://hotsearch.example/api/hotSearch/get");
        String url = UrlUtils.addParam(api, "query_list", queryString.toString());
        SearchDebugHelper.isDebugBuild();
        HttpSimpleCallback simpleCallback = new HttpSimpleCallback() {

            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                // Only a 200 status with a body is parsed; every other path reports false together
                // with whatever the map already holds.
                if (response.statusCode() == 200) {
                    if (response.responseBody() != null) {
                        try {
                            String str = response.string();
                            // Expects data.book_metas to be an array; a missing level throws
                            // inside the try and is reported as false.
                            JSONArray array2 = JSON.parseObject(str).getJSONObject("data").getJSONArray("book_metas");
                            // This stays false unless at least one entry parses, so a 200 response
                            // with no usable entries still reports false.
                            boolean matchedResult = false;
                            for (int idx = 0; idx < array2.size(); idx++) {
                                JSONObject obj2 = array2.getJSONObject(idx);
                                if (!obj2.isEmpty()) {
                                    String queryName = obj2.getString("query");
                                    if (!TextUtils.isEmpty(queryName)) {
                                        NovelQueryInfo matchedInfo = new NovelQueryInfo();
                                        // Only entries that NovelQueryInfo.parseJson accepts are
                                        // stored, keyed by the query string from the response
                                        // rather than the one that was sent.
                                        if (matchedInfo.parseJson(obj2.toJSONString())) {
                                            matchedResult = true;
                                            matchMap.put(queryName, matchedInfo);
                                            SearchDebugHelper.isDebugBuild();
                                        }
                                    }
                                }
                            }
                            SearchDebugHelper.isDebugBuild();
                            notifyResult(InputHistoryMatchFetcher.this, matchCallback, matchedResult, matchMap);
                        } catch (Exception e) {
                            SearchDebugHelper.isDebugBuild();
                            notifyResult(InputHistoryMatchFetcher.this, matchCallback, false, matchMap);
                        }
                    } else {
                        SearchDebugHelper.isDebugBuild();
                        notifyResult(InputHistoryMatchFetcher.this, matchCallback, false, matchMap);
                    }
                } else {
                    SearchDebugHelper.isDebugBuild();
                    notifyResult(InputHistoryMatchFetcher.this, matchCallback, false, matchMap);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpException exception) {
                SearchDebugHelper.isDebugBuild();
                notifyResult(InputHistoryMatchFetcher.this, matchCallback, false, matchMap);
            }
        };
        Http.get(url).method("GET").callback(simpleCallback).enqueue();
        // The timestamp is taken when the request is queued, not when it succeeds, so a failed
        // request also starts the throttle window.
        lastRequestTime = System.currentTimeMillis();
        PrefsUtil.putLong("input_novel_last_request_time", lastRequestTime);
    }

    /**
     * Declares no methods; implementations are cast to HistoryStatsReporter when results are
     * delivered.
     */
    interface MatchCallback {
    }

    static final class InstanceHolder {
        /**
         * The single shared instance is created when InstanceHolder is first loaded; the
         * constructor ignores its EmptyHelper argument.
         */
        private static InputHistoryMatchFetcher instance = new InputHistoryMatchFetcher(null);

        final static InputHistoryMatchFetcher getInstance() {
            return instance;
        }
    }
}
