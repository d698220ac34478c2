/*
 * Gathers device, app and config values into a query for the ad strategy endpoint and sends it off
 * the calling thread. fetch checks connectivity first: when offline it merges the caller's params
 * into the stored map, reports "-1" and fails the callback on the caller's thread; when online it
 * clears the stored map and runs requestStrategy on the shared pool. requestStrategy fills a
 * RequestBuilder2, builds a RequestCall and attaches a FetchCallback, and addCallback then
 * enqueues the call with the dispatcher. The response goes to the caller's callback; this class
 * does not write it into strategyData.
 */
package com.belnotec.adversdk.strategy.impl.model.net;

import android.os.Build;
import android.util.Log;

import com.belnotec.adversdk.strategy.impl.config.AlnoLixConfig;
import com.belnotec.adversdk.strategy.impl.config.PelreToManager;
import com.belnotec.adversdk.strategy.impl.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ad.params.AdContextHolder;
import app.util8.NetworkChecker;
import http.HttpRequestBuilder;
import app.net.callback.ResultCallback;
import ad.strategy2.AlnoLixReporter;
import braravel.StringUtil2;

/**
 * 负责获取广告策略数据
 */
public class AlnoLixDataFetcher {

    /**
     * Map returned by getData; cleared at the start of each online fetch and, when offline, merged
     * with the caller's params.
     */
    private HashMap<String, String> strategyData = new HashMap<>();

    /**
     * True only when the map is non-null and holds at least one entry, so an offline fetch with
     * non-empty params makes this return true.
     */
    public boolean hasData() {
        return strategyData != null && !strategyData.isEmpty();
    }

    public void fetch(final HashMap<String, String> params, final ResultCallback callback) {
        // 判断网络是否可用
        boolean connected = NetworkChecker.isNetworkConnected(AdContextHolder.getInstance().getContext());
        // The offline branch returns before anything is queued; the callback gets onFail(-1, ...)
        // and the reporter gets "-1".
        if (!connected) {
            Log.e("Logger", "request StrategyData skip, network not available.");
            strategyData.putAll(params);
            // 上报
            AlnoLixReporter.getInstance().reportRequest("-1");
            if (callback != null) {
                callback.onFail(-1, "net is error");
            }
            return;
        }
        // Clearing happens on the caller's thread before the pooled task starts, so getData is
        // empty from here on until something refills the map.
        strategyData.clear();
        TaskExecutor.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                requestStrategy(params, callback);
            }
        });
    }

    /**
     * Runs on a pool thread. Parameters go in a fixed order: built-in keys, then config extras,
     * then the caller's params; addParam only appends, so a key repeated in extras or params
     * appears again in the query rather than replacing the earlier one.
     */
    private void requestStrategy(HashMap<String, String> params, ResultCallback callback) {
        RequestBuilder2 builder = new HttpRequestBuilder();
        builder.appendPath("/v1/ad_strategy/get");
        String utdid = PelreToManager.getInstance().getConfig().getUtdid();
        // Optional values are added only when non-empty, so absent config fields leave no key in
        // the query; fr, device_brand, device_model, prd and pfid are added without this check.
        if (StringUtil2.isNotEmpty(utdid)) {
            builder.addParam("utdid", utdid);
        }
        builder.addParam("fr", "android");
        builder.addParam("device_brand", android.os.Build.BRAND);
        builder.addParam("device_model", android.os.Build.MODEL);
        builder.addParam("prd", PelreToManager.getInstance().getPrd());
        builder.addParam("pfid", PelreToManager.getInstance().getPfid());
        String appVer = PelreToManager.getInstance().getAppVersion();
        if (StringUtil2.isNotEmpty(appVer)) builder.addParam("ver", appVer);
        String subVer = PelreToManager.getInstance().getAppSubVersion();
        if (StringUtil2.isNotEmpty(subVer)) builder.addParam("sver", subVer);
        AlnoLixConfig config = PelreToManager.getInstance().getConfig();
        String userId = config.getUserId();
        if (StringUtil2.isNotEmpty(userId)) builder.addParam("uid", userId);
        String prov = config.getProv();
        if (StringUtil2.isNotEmpty(prov)) builder.addParam("prov", prov);
        String city = config.getCity();
        if (StringUtil2.isNotEmpty(city)) builder.addParam("city", city);
        String ip = config.getIp();
        if (StringUtil2.isNotEmpty(ip)) builder.addParam("ip", ip);
        String pc = config.getPc();
        if (StringUtil2.isNotEmpty(pc)) builder.addParam("pc", pc);
        String isp = config.getIsp();
        if (StringUtil2.isNotEmpty(isp)) builder.addParam("isp", isp);
        String bid = config.getBid();
        if (StringUtil2.isNotEmpty(bid)) builder.addParam("bid", bid);
        String channel = config.getChannel();
        if (StringUtil2.isNotEmpty(channel)) builder.addParam("ch", channel);
        String netType = config.getNetType();
        if (StringUtil2.isNotEmpty(netType)) builder.addParam("net_type", netType);
        String rom = config.getRom();
        if (StringUtil2.isNotEmpty(rom)) builder.addParam("rom", rom);
        // 添加配置中的附加参数
        Map<String, String> extraInfo = config.getExtraInfo();
        appendParams(builder, extraInfo);
        // 添加其他参数
        appendParams(builder, params);
        // Taken just before dispatch so FetchCallback measures time from here.
        final long start = System.currentTimeMillis();
        // RequestCall equality rests on this tag, so every strategy request compares equal to
        // every other one.
        builder.setTag("request_ad_strategy_tag");
        // addCallback registers FetchCallback and enqueues the call with the dispatcher in one
        // step; this method does not execute the request itself.
        builder.build().addCallback(new FetchCallback(this, start, callback));
    }

    /**
     * Skips null maps, null entries and entries whose key or value is empty; for example {a=1,
     * b=""} adds only a=1.
     */
    private void appendParams(RequestBuilder2 builder, Map<String, String> params) {
        // 添加非空的键值对参数
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtil2.isNotEmpty(key) && StringUtil2.isNotEmpty(value)) {
                    builder.addParam(key, value);
                }
            }
        }
    }

    /**
     * 获取策略数据
     */
    public HashMap<String, String> getData() {
        // Returns the live map rather than a copy, so callers see later clears and merges.
        return strategyData;
    }
}
