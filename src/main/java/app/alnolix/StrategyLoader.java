/*
 * Fetches ad strategy data, parses the reply with fastjson and writes it into the strategy cache.
 * fetch wraps the caller's callback, starts the fetcher and reports a request event. On success,
 * handleResponse parses the body; when the code is 0, it calls saveResponse and then resets the
 * AdProvider service. saveResponse splits the result into per-scene items and copies invoke
 * settings from matching option scenes. It then removes scenes flagged 0, saves scenes flagged 1
 * through the cache manager and the callback, records the sum info and persists the cache. refresh
 * repeats a fetch from the fetcher's stored data.
 */
package app.alnolix;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnotec.adversdk.strategy.impl.core.AlnoLixDataCacheManager;
import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;
import com.belnotec.adversdk.strategy.impl.model.bean.AlnoLixResponse;
import com.belnotec.adversdk.strategy.impl.model.bean.AlnoLixResponseResultItem;
import com.belnotec.adversdk.strategy.impl.model.net.AlnoLixDataFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdProvider;

import ad.strategy.AlnoLixCallback;

import ad.strategy2.AlnoLixReporter;

import app.abtest.RequestCallback;

import app.net.callback.ResultCallback;

import app.util8.Logger2;
import app.util8.PreferenceWriter;

import braravel.StringUtil2;

import service.ServiceLocator;

public class StrategyLoader {

    /**
     * Receives the list of scenes being removed and each scene's newly saved items.
     */
    private final AlnoLixCallback cache;
    /**
     * Created once per loader and shared by fetch and refresh; refresh relies on its hasData and
     * getData.
     */
    private final AlnoLixDataFetcher fetcher;

    public StrategyLoader(AlnoLixCallback cache) {
        this.cache = cache;
        fetcher = new AlnoLixDataFetcher();
    }


    /**
     * Static, so the network callback passes the loader in explicitly. A non-zero code is only
     * logged. A null parse result or any thrown error is logged and reported as a "parse" error.
     * In those cases nothing is saved and AdProvider is not reset.
     */
    static void handleResponse(StrategyLoader _This,String resp) {
        System.currentTimeMillis();
        try {
            AlnoLixResponse response = JSON.parseObject(resp, AlnoLixResponse.class);
            if (response != null) {
                int code = response.code;
                if (code == 0) {
                    _This.saveResponse(response);
                    // The reset runs only after saveResponse returns normally; if saving throws,
                    // the catch below reports it as a parse error instead.
                    ServiceLocator.getService(AdProvider.class).reset();
                    System.currentTimeMillis();
                } else {
                    Log.e("Logger", "CMS request update fail, code:"
                            + code + ", msg:" + response.msg);
                }
            } else {
                Log.e("Logger", "CMS request update error: data exception.");
                String msg = "parse data error: response is null.";
                HashMap<String, String> extras = new HashMap<>(8);
                extras.put("msg", msg);
                AlnoLixReporter.getInstance().reportError("parse", extras);
            }

        } catch (Throwable e) {
            String msg = "parse data error:" + e.getMessage();
            Log.e("Logger", "CMS request update error: data exception.");
            HashMap<String, String> extras = new HashMap<>(8);
            extras.put("msg", msg);
            AlnoLixReporter.getInstance().reportError("parse", extras);

            Logger2.logError(e);
        }
    }

    /**
     * Failures are only logged here; fetch forwards them to the caller's callback separately.
     */
    static void handleFailure(StrategyLoader _This,int code, String msg) {
        Log.e("Logger", "CMS request update fail, code:" + code + ", msg:" + msg);
    }

    /**
     * Works in three stages: build a scene-to-item map from the raw result, sort scenes by
     * saveFlag into removals and saves, then apply removals before saves and persist. A null or
     * empty result, or one where no entry parses, returns before anything is removed, saved or
     * persisted.
     */
    private void saveResponse(@NonNull AlnoLixResponse response) {
        JSONObject result = response.result;
        Map<String, AlnoLixResponseResultItem> resultItemMap = null;
        if (result != null && !result.getInnerMap().isEmpty()) {
            resultItemMap = new HashMap<>(result.getInnerMap().size());
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                if (StringUtil2.isEmpty(key)) {
                    continue;
                }
                try {
                    // Each value is turned back into JSON text and parsed as a result item. A
                    // failure on one entry is reported as a "parse" error, and only that scene is
                    // dropped.
                    String v = JSON.toJSONString(entry.getValue());
                    if (StringUtil2.isEmpty(v)) {
                        continue;
                    }
                    AlnoLixResponseResultItem resultItem = JSON.parseObject(v,
                            AlnoLixResponseResultItem.class);
                    if (resultItem != null) {
                        resultItemMap.put(key, resultItem);
                    }
                } catch (Throwable e) {
                    String msg = "parse_result:" + e.getMessage();
                    HashMap<String, String> extras = new HashMap<>(8);
                    extras.put("msg", msg);
                    AlnoLixReporter.getInstance().reportError("parse", extras);
                }
            }
        }
        if (resultItemMap == null || resultItemMap.isEmpty()) {
            return;
        }
        List<String> needRemoveScenes = new ArrayList<>();
        Map<String, AlnoLixResponseResultItem> hitData =
                new HashMap<>(result.getInnerMap().size());
        for (Map.Entry<String, AlnoLixResponseResultItem> entry :
                resultItemMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            String scene = entry.getKey();
            AlnoLixResponseResultItem data = entry.getValue();
            if (data ==  null) {
                continue;
            }

            int saveType = data.saveFlag;
            if (StringUtil2.isNotEmpty(scene)) {
                if (scene.startsWith("ad_strategy_")) {
                    // 去掉 "ad_strategy_" 前缀后拼出对应的 option 场景
                    String invokeTypeScene = "ad_strategy_option_"
                            + scene.substring(12);

                    // For a scene such as "ad_strategy_splash", substring(12) strips the
                    // 12-character prefix, so the lookup key becomes "ad_strategy_option_splash".
                    AlnoLixResponseResultItem strategyItem = resultItemMap.get(invokeTypeScene);
                    if (strategyItem != null && strategyItem.resData != null
                            && strategyItem.resData.data != null
                            && !strategyItem.resData.data.isEmpty()) {
                        // Only the first data item of the option scene, and only its first entry,
                        // supplies invoke_type and ad_cache_cnt.
                        AdStDataItem adStDataItem = strategyItem.resData.data.get(0);
                        if (adStDataItem.items != null && adStDataItem.items.size() > 0 ) {
                            String invokeType = adStDataItem.items.get(0).getString("invoke_type");
                            String adCacheCnt = adStDataItem.items.get(0).getString("ad_cache_cnt");
                            // Both values are copied onto every data item of this scene, but only
                            // when invoke_type is non-empty. ad_cache_cnt is copied even when it
                            // is absent, which leaves adCacheCnt null.
                            if(!TextUtils.isEmpty(invokeType) && data.resData != null
                                    && data.resData.data != null){
                                for(AdStDataItem adStDataItem0:data.resData.data){
                                    adStDataItem0.invokeType = invokeType;
                                    adStDataItem0.adCacheCnt = adCacheCnt;
                                }
                            }
                        }
                    }
                }
            }

            // saveFlag 1 stores this scene's items and 0 drops the scene; any other value is
            // logged and the scene is left untouched.
            switch (saveType) {
                case 1:
                    hitData.put(scene, data);
                    break;
                case 0:
                    needRemoveScenes.add(scene);
                    break;
                default:
                    Log.e("Logger", "AlnoLixResponseResultItem not support saveFlag: " + saveType);
                    break;
            }
        }
        // handle invalid scenes
        if (!needRemoveScenes.isEmpty()) {
            // The callback receives the whole removal list once, before each scene is removed from
            // the cache manager. A failing removal is ignored, so the remaining removals still
            // run.
            cache.onUrlsLoaded(needRemoveScenes);
            for (String scene : needRemoveScenes) {
                if (StringUtil2.isNotEmpty(scene)) {
                    try {
                        AlnoLixDataCacheManager.getInstance().remove(scene);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }

        //缓存总量info信息
        String sumInfo = response.option != null ? response.option.sumInfo : "";

        // Both branches store sumInfo under "last_updated_suminfo" (empty when the response has no
        // option block) and persist the cache, so a response with only removals is persisted too.
        if(hitData.isEmpty()) {
            PreferenceWriter.savePreference("last_updated_suminfo", sumInfo);
            //持久化缓存数据
            AlnoLixDataCacheManager.getInstance().persist();
        } else {
            for (Map.Entry<String, AlnoLixResponseResultItem> entry : hitData.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String scene = entry.getKey();
                AlnoLixResponseResultItem resultItem = entry.getValue();
                // Scenes whose resData, or whose item list, is null or empty are skipped without
                // touching the cache.
                if(StringUtil2.isEmpty(scene)|| resultItem.resData ==null) {
                    continue;
                }
                List<AdStDataItem> items =
                        resultItem.resData.data;
                if (items == null  || items.isEmpty()) {
                    continue;
                }

                //如果是差量更新的内容添加
                AlnoLixDataCacheManager.getInstance().saveItems(scene, items);
                // Items go to the cache manager first and then to the callback, and each item is
                // then reported as received for its scene.
                cache.onAdData(scene, items);

                //report item
                for (AdStDataItem item : items) {
                    AlnoLixReporter.getInstance().reportReceive(scene, item, null);
                }
            }
            // The sum info is written only after every hit scene has been saved.
            PreferenceWriter.savePreference("last_updated_suminfo",sumInfo);
            //持久化缓存数据
            AlnoLixDataCacheManager.getInstance().persist();
        }

    }

    /** Same as {@link #fetch}. */
    public void requestData(HashMap<String, String> params, RequestCallback callback) {
        fetch(params, callback);
    }

    /**
     * The request event is reported right after the fetch is started, before any reply arrives,
     * and always with an empty sum_info.
     */
    public void fetch(HashMap<String, String> params, RequestCallback callback) {
        final StrategyLoader _This = this;
        ResultCallback callback1 = new ResultCallback() {
            @Override
            public void onFail(int statusCode, String error) {
                handleFailure(_This,statusCode, error);
                if(callback!=null){
                    // The numeric status code reaches the caller as a string.
                    callback.onFail(String.valueOf(statusCode),error);
                }
            }

            @Override
            public void onSuccess(String data) {
                // The caller gets onComplete even when the reply had a non-zero code or failed to
                // parse, because handleResponse catches all errors itself.
                handleResponse(_This,data);
                if(callback!=null){
                    callback.onComplete();
                }
            }
        };
        fetcher.fetch(params, callback1);
        AlnoLixReporter reporter = AlnoLixReporter.getInstance();
        HashMap<String, String> extras = new HashMap<>(8);
        extras.put("fact_opr", "fetch");
        extras.put("fact_opr_type", "all");
        extras.put("sum_info", "");
        reporter.reportAdClient("ad_strategy_request", extras);
    }

    /**
     * Does nothing until the fetcher reports data. Otherwise the fetcher's data map is copied into
     * a new map and fetched again with no caller callback.
     */
    public void refresh() {
        AlnoLixDataFetcher fetcher0 = fetcher;
        if (fetcher0.hasData()) {
            HashMap<String, String> temp = new HashMap<>();
            temp.putAll(fetcher0.getData());
            fetch(temp, null);
        }
    }
}
