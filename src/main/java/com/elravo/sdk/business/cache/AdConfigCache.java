/*
 * Holds the real-time ad configuration for each slot, fetched over HTTP and read back through many
 * getters. requestRealTimeConfig hands work to a worker through ThreadUtils2.execute. There it
 * refreshes the realTimeDisabled switch, sends the request and parses the reply with
 * parseConfigResponse. It then feeds the data to every sub-cache, lets saveConfig store the
 * global, slot, context and kv data, and tells listeners and StatsReporter the outcome. Every
 * getter of the stored JSON except getSlotConfig returns null while realTimeDisabled is set, but
 * the stored data is not cleared. All state sits in one process-wide instance, in concurrent
 * collections and in plain fields written from the response callback.
 */
package com.elravo.sdk.business.cache;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ConfigRequestBuilder;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.common.net.request.HttpClient2;
import com.elravo.sdk.common.net.request.HttpRequest2;
import com.elravo.sdk.common.net.request.HttpResponse2;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.ResponseCallback;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.PriceServiceParam;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigCache {

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and exactly once, with class loading guarding the initialisation.
     */
    private static class SingletonHolder {
        static AdConfigCache INSTANCE = new AdConfigCache();
    }

    public static AdConfigCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final static String TAG = "AdConfigService";
    private final static String REAL_TIME_KV_PREF_NAME = "noah_sdk_real_time_kvpairs";
    private final static String LAST_RTN_KV_KEY = "noah_sdk_last_rtn_kvlairs";

    /**
     * Per-slot sub-caches, each refilled from the same parsed data on every real-time response;
     * the remoteTag lookups below route to one of them.
     */
    RemoteTag1InteractionCache remoteTag1Cache = new RemoteTag1InteractionCache();
    RemoteTag2InteractionCache remoteTag2Cache = new RemoteTag2InteractionCache();
    AdnFilterCache adnFilterCache = new AdnFilterCache();
    RemoteTag3InteractionCache remoteTag3Cache = new RemoteTag3InteractionCache();
    AdRemoteBigBannerCache bigBannerCache = new AdRemoteBigBannerCache();
    AdShowTemplateCache templateCache = new AdShowTemplateCache();
    AdRemoteGiftBoxCache giftBoxCache = new AdRemoteGiftBoxCache();

    /**
     * A copy-on-write list lets notifySuccess and notifyFail iterate while another thread
     * registers or unregisters a listener, without a ConcurrentModificationException.
     */
    @NonNull
    private List<IRealTimeConfigListener> realTimeListeners = new CopyOnWriteArrayList<IRealTimeConfigListener>();
    /**
     * Keyed by slot key; each value is the slot_configs entry whose slot_key matched, stored by
     * saveConfig and replaced by the next matching response.
     */
    @NonNull
    private final ConcurrentHashMap<String, JSONObject> slotConfigs = new ConcurrentHashMap<String, JSONObject>();
    /**
     * 全局配置
     */
    @Nullable
    private JSONObject globalConfig;
    /**
     * context_data 配置
     */
    @Nullable
    private JSONObject contextData;
    /**
     * 当前 kv_pairs
     */
    @Nullable
    private JSONObject kvPairs;

    /**
     * Volatile, so a write from the background thread in loadRealTimeSwitch is seen at once by
     * reader threads.
     */
    private volatile boolean realTimeDisabled;

    private AdConfigCache() {
    }

    /**
     * 读取实时配置开关，noah_real_time_config 为 0 时关闭实时配置
     */
    final void loadRealTimeSwitch() {
        final ServerConfig serverConfig = AdServiceManager.getAdContext().getServerConfig();
        // A missing key defaults to 1, so only an explicit 0 disables: noah_real_time_config=0
        // sets realTimeDisabled to true, and any other value, such as 2, clears it.
        int disable = serverConfig.getIntByKey("noah_real_time_config", 1);
        realTimeDisabled = disable == 0;
    }

    /**
     * Removes only the LAST_RTN_KV_KEY entry from the named preferences file; apply() writes
     * asynchronously, so the removal may reach disk after this returns.
     */
    private void clearLastRtnPrefs() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(AdContext.getApplicationContext(), REAL_TIME_KV_PREF_NAME);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LAST_RTN_KV_KEY);
        editor.apply();
    }

    /**
     * 获取广告位配置中某个 key 的值
     */
    public String getSlotConfigValue(final String slotKey, final String key) {
        // Empty arguments and the disabled switch give null, but a stored slot that lacks the key
        // gives optString's empty string, so callers see null and "" in different cases.
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key) ||
                realTimeDisabled) {
            return null;
        }
        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }
        return slotConfig.optString(key);
    }

    /**
     * 获取 sdk_configs 中子节点数据
     *
     * @param slotKey 广告位ID
     * @param key     需要获取的key值
     * @return key 对应的值：如果为对象则返回对象的 json 串
     */
    @Nullable
    public String getSdkConfigValue(@NonNull String slotKey, @NonNull String key) {
        if (StringUtils2.isEmpty(slotKey) || StringUtils2.isEmpty(key) || realTimeDisabled) {
            return null;
        }
        // The path is slot config, then sdk_configs, then key; a missing level gives null, while a
        // missing key inside sdk_configs gives an empty string.
        JSONObject slotConfig = getSlotConfig(slotKey);
        if (slotConfig == null) {
            return null;
        }
        JSONObject sdkConfigs = slotConfig.optJSONObject("sdk_configs");
        if (sdkConfigs == null) {
            return null;
        }
        return sdkConfigs.optString(key);
    }

    /**
     * 异步请求实时配置，并缓存返回结果
     *
     * @param adRequest
     * @param entry
     */
    public void requestRealTimeConfig(@NonNull final AdRequest adRequest, final String entry) {
        // The method returns at once; the switch reload, the request, caching and listener calls
        // all happen later on the executed Runnable and the HTTP callback.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                // 不处于debug
                if (!SdkDebugEnvoy.getInstance().isDebugEnable()){
                    // In debug mode the switch is not reloaded, so a value set through
                    // setRealTimeDisabled stays in force.
                    loadRealTimeSwitch();
                }

                // Per-slot gate that defaults to 1; any other value, such as 0, skips the request
                // entirely, with no stats and no listener call.
                int reqRealTimeConfEnable = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "request_realtime_config_enable", 1);
                if (reqRealTimeConfEnable != 1){
                    return;
                }

                final AdContext adContext = adRequest.getAdContext();
                String url = adContext.getServerConfig().getRealTimeConfigUrl();

                // Status 0 marks the start with a cost of -1; the callbacks later report -1 for
                // failure or 1 for success, with the measured cost.
                StatsReporter.reportRealTimeConfig(adContext, 0, -1L);

                HttpClient2 httpClient = new HttpClient2();
                httpClient.newCall(buildRequest(adRequest, url, entry)).enqueue(new ResponseCallback() {
                    @Override
                    public void onFailure(HttpRequest2 request, RequestError error) {
                        // Transport failures reach listeners with code -1 and the error's stack
                        // trace as the message.
                        long cost = getRequestCostMillis(request);
                        notifyFail(adRequest.getSlotKey(), -1, Log.getStackTraceString(error), cost);

                        StatsReporter.reportRealTimeConfig(adContext, -1, cost);
                    }

                    @Override
                    public void onResponse(HttpResponse2 response) {
                        JSONObject data;
                        try {
                            // parseConfigResponse returns null for a non-200 status, an empty
                            // body, a non-zero code, a msg other than OK, or bad JSON. It throws
                            // only when the body cannot be read, and that is the only case routed
                            // to notifyFail here.
                            data = parseConfigResponse(response);
                        } catch (IllegalStateException e) {
                            long cost = getRequestCostMillis(response.getRequest());
                            notifyFail(adRequest.getSlotKey(), -1, Log.getStackTraceString(e), cost);
                            StatsReporter.reportRealTimeConfig(adContext, -1, cost);
                            return;
                        }

                        // The sub-caches are updated even when data is null. The big banner and
                        // gift box caches then store empty lists and the template cache drops its
                        // entry, so a rejected reply wipes those configs for the slot.
                        adnFilterCache.saveAdnConfigs(adRequest.getSlotKey(), data);   // adn 过滤配置
                        remoteTag1Cache.saveConfigs(adRequest.getSlotKey(), data);  // remoteTag 1
                        remoteTag2Cache.saveConfigs(adRequest.getSlotKey(), data);  // remoteTag 2
                        remoteTag3Cache.saveConfigs(adRequest.getSlotKey(), data);  // remoteTag 3
                        bigBannerCache.saveBigBannerConfigs(adRequest.getSlotKey(), data);   // big_banner 配置
                        templateCache.saveTemplates(adRequest.getSlotKey(), data);    // 动态模版数据缓存
                        giftBoxCache.saveGiftBoxConfigs(adRequest.getSlotKey(), data);     // 宝箱配置

                        // Only non-null data reaches saveConfig, so slot, global and context
                        // values from an earlier response survive a rejected one.
                        if (data != null) {
                            onConfigResponse(adRequest, response.getRequest(), data);
                        }

                        long cost = getRequestCostMillis(response.getRequest());
                        // Listeners get onSuccess and stats get 1 even when data is null, so a
                        // listener must accept a null response.
                        notifySuccess(adRequest.getSlotKey(), data, cost);

                        StatsReporter.reportRealTimeConfig(adContext, 1, cost);
                    }
                });
            }
        });
    }

    /**
     * 构建实时配置请求
     *
     * @param adRequest 请求参数
     * @param defaultUrl 接口地址
     * @return 返回 HTTP 请求，可以直接执行
     */
    @NonNull
    final HttpRequest2 buildRequest(AdRequest adRequest, @NonNull String defaultUrl, String entry) {
        // debug 环境下使用调试地址
        String apiUrl = defaultUrl;
        final String debugApiUrl = adRequest.getRequestInfo().debugFetchConfigRealTimeUrl;
        // A non-empty debugFetchConfigRealTimeUrl on the request info replaces the
        // server-configured URL for this call only.
        if (StringUtils2.isNotEmpty(debugApiUrl)){
            apiUrl =  debugApiUrl;
        }

        ConfigRequestBuilder httpRequest = new ConfigRequestBuilder(adRequest, null);
        return httpRequest.build(apiUrl, false, entry, true);
    }

    /**
     * The cost is current uptime minus the Long stored under key_start_time in the request data; a
     * start of 1000 with uptime now 1450 gives 450. If the key is missing or is not a Long, the
     * start is taken as -1 and the result is current uptime plus 1.
     */
    final long getRequestCostMillis(@NonNull HttpRequest2 request) {
        Object startTime = request.getRequestData().get("key_start_time");
        long startUptime = -1L;
        if (startTime instanceof Long){
            startUptime = (Long) startTime;
        }
        return SystemClock.uptimeMillis() - startUptime;
    }

    /**
     * 缓存服务端返回的配置信息
     *
     * @param response 服务端返回的JSON
     */
    public void saveConfig(@NonNull String slotKey, @NonNull JSONObject response) {
        // global_config and context_data replace the stored objects only when present, so a
        // response without them keeps the previous ones.
        JSONObject globalConfig = response.optJSONObject("global_config");
        if (globalConfig != null) {
            this.globalConfig = globalConfig;
        }

        JSONArray slotConfigs = response.optJSONArray("slot_configs");
        if (slotConfigs != null) {
            // Only entries whose slot_key equals slotKey are stored; other slots in the array are
            // ignored, and if several entries match, the last one wins.
            for (int i = 0; i < slotConfigs.length(); i ++) {
                JSONObject slotConfig = slotConfigs.optJSONObject(i);
                if (slotConfig != null && slotKey.equals(slotConfig.optString("slot_key"))) {
                    this.slotConfigs.put(slotKey, slotConfig);
                }
            }
        }
        JSONObject contextData = response.optJSONObject("context_data");
        if (contextData != null) {
            this.contextData = contextData;
        }

        // A missing api_ver yields "2.0", while an explicit empty string fails the check and keeps
        // the previous version.
        String apiVer = response.optString("api_ver", "2.0");
        if (StringUtils2.isNotEmpty(apiVer)) {
            this.apiVersion = apiVer;
        }
        // dmp_label and kv_pairs are overwritten on every save: a missing dmp_label becomes an
        // empty string and a missing kv_pairs becomes null.
        this.dmpLabel = response.optString("dmp_label");
        this.kvPairs = response.optJSONObject("kv_pairs");

        // Every save removes the stored last-returned kv pairs from preferences.
        clearLastRtnPrefs();
    }

    /**
     * 按 remoteTag（1-5）获取交互配置值
     */
    @Nullable
    public String getRemoteInteractionText(String region, Map<String, String> requestFloor) {
        if (requestFloor == null) {
            return null;
        }
        // A remoteTag that does not parse falls back to -1 and returns null. Values 1 to 5 each
        // route to one sub-cache, so "4" reads the big banner cache, and 6 or more falls through
        // to null.
        int flag = StringUtils2.parseInt(requestFloor.get("remoteTag"), -1);
        if (flag > 0) {
            if (flag == 1) {
                return remoteTag1Cache.getInteractionText(region, requestFloor);
            } else if (flag == 2) {
                return remoteTag2Cache.getInteractionText(region, requestFloor);
            } else if (flag == 3) {
                return remoteTag3Cache.getInteractionText(region, requestFloor);
            } else if (flag == 4) {   // 大图配置
                return bigBannerCache.getBigBannerText(region, requestFloor);
            } else if (flag == 5) {   // 宝箱配置
                return giftBoxCache.getGiftBoxText(region, requestFloor);
            }
        }
        return null;
    }

    /**
     * 按 remoteTag（2、4、5）获取交互配置
     */
    @Nullable
    public CacheFilter getRemoteInteraction(
            String region,
            Map<String, String> requestFloor,
            PriceServiceParam priceServiceParam
    ) {
        if (requestFloor == null) {
            return null;
        }
        // Only tags 2, 4 and 5 have a config lookup that takes priceServiceParam; tags 1 and 3,
        // like any other value, give null.
        int flag = StringUtils2.parseInt(requestFloor.get("remoteTag"), -1);
        if (flag > 0) {
            if (flag == 2) {
                return remoteTag2Cache.getInteraction(region, requestFloor, priceServiceParam);
            } else if (flag == 4) {   // 大图配置
                return bigBannerCache.getBigBannerInteraction(region, requestFloor, priceServiceParam);
            }else if (flag == 5){   // 宝箱配置
                return giftBoxCache.getGiftBoxInteraction(region, requestFloor, priceServiceParam);
            }
        }
        return null;
    }
    /**
     * 返回通过key和adnId获取的配置
     */
    @Nullable
    public String getAdnConfigValue(String region, String key, int adnId) {
        // The first adn_config entry whose adn_id equals adnId decides. If that entry has no
        // config object, the result is null without checking later entries, and because of optInt
        // an entry without adn_id matches adnId 0.
        if (StringUtils2.isEmpty(region) || StringUtils2.isEmpty(key) || realTimeDisabled) {
            return null;
        }
        JSONObject slotConfig = getSlotConfig(region);
        if (slotConfig == null) {
            return null;
        }
        JSONArray adnConfigs = slotConfig.optJSONArray("adn_config");
        if (adnConfigs == null || adnConfigs.length() <= 0) {
            return null;
        }
        for (int i = 0; i < adnConfigs.length(); i++) {
            JSONObject adnConfig = adnConfigs.optJSONObject(i);
            if (adnConfig == null) {
                continue;
            }
            int id = adnConfig.optInt("adn_id");
            if (id != adnId) {
                continue;
            }
            JSONObject config = adnConfig.optJSONObject("config");
            if (config == null) {
                return null;
            }
            return config.optString(key);
        }
        return null;
    }

    protected void onConfigResponse(AdRequest adRequest, HttpRequest2 request, JSONObject response) {
        // When the switch is on, the response has already been fed to the sub-caches but is not
        // stored here, so earlier slot, global and context data stay.
        if (response == null || realTimeDisabled) {
            return;
        }

        saveConfig(adRequest.getSlotKey(), response);
    }

    /**
     * The copy-on-write iterator walks a snapshot, so a listener added during the loop is not
     * called for this notification.
     */
    private void notifySuccess(@NonNull String slotKey, @Nullable JSONObject response, long costTime) {
        for (IRealTimeConfigListener listener : realTimeListeners) {
            listener.onSuccess(slotKey, response, costTime, -1L);
        }
    }

    final void notifyFail(@NonNull String slotKey, int code, String msg, long costTime) {
        for (IRealTimeConfigListener listener : realTimeListeners) {
            listener.onFail(slotKey, code, msg, costTime, -1L);
        }
    }

    /**
     * Requires HTTP 200 and a JSON body whose code is 0 and whose msg is OK or absent, then
     * returns its data object: {"code":0,"data":{...}} yields the inner object, while code 1 or a
     * missing code yields null.
     */
    @Nullable
    final JSONObject parseConfigResponse(@NonNull HttpResponse2 response) {
        // status
        if (response.getStatusCode() != 200) {
            return null;
        }
        // data
        String content = null;
        try {
            content = response.getBody().readString();
        } catch (IOException e) {
            // A body read failure is rethrown unchecked so that onResponse can tell it apart from
            // a null result and report a failure.
            throw new IllegalStateException(e);
        }
        if (StringUtils2.isEmpty(content)) {
            return null;
        }
        // data
        try {
            JSONObject root = new JSONObject(content);

            // condition
            if (root.optInt("code", -1) != 0) {
                return null;
            }
            if (!"OK".equals(root.optString("msg", "OK"))) {
                return null;
            }

            // data
            return root.optJSONObject("data");
        } catch (JSONException ignored) {
        }
        return null;
    }

    public void registerRealTimeConfigListener(@NonNull IRealTimeConfigListener listener) {
        // Duplicates, judged by equals, are not added a second time.
        if (!realTimeListeners.contains(listener)) {
            realTimeListeners.add(listener);
        }
    }

    public void unregisterRealTimeConfigListener(@NonNull IRealTimeConfigListener listener) {
        realTimeListeners.remove(listener);
    }

    /**
     * Outside debug mode, the next requestRealTimeConfig overwrites this from server config
     * through loadRealTimeSwitch.
     */
    public void setRealTimeDisabled(boolean disabled) {
        this.realTimeDisabled = disabled;
    }

    /**
     * Resets the slot, global, context and kv data only; apiVersion, dmpLabel and the sub-caches
     * keep their values.
     */
    public void clear() {
        slotConfigs.clear();
        globalConfig = null;
        contextData =  null;
        kvPairs = null;
    }

    /**
     * Unlike the other JSON getters, this ignores realTimeDisabled and returns whatever saveConfig
     * stored for the slot, or null.
     */
    @Nullable
    public JSONObject getSlotConfig(String slotKey) {
        return slotConfigs.get(slotKey);
    }

    /**
     * 获取广告位的 realtime_kv_pairs
     */
    @Nullable
    public JSONObject getRealTimeKvPairs(@NonNull String slotKey) {
        if (realTimeDisabled) {
            return null;
        }
        JSONObject slotConfig = slotConfigs.get(slotKey);
        return slotConfig != null ? slotConfig.optJSONObject("realtime_kv_pairs") : null;
    }

    /**
     * Takes the templates out of the cache, so a second call for the same slot returns null until
     * a response with non-empty templates refills it.
     */
    public JSONArray popShowTemplates(String slotKey) {
        return templateCache.takeTemplates(slotKey);
    }

    /**
     * 获取 context_data 中的配置
     *
     * @param key Key
     * @return Key 对应的 Value
     */
    public String getContextData(String key) {
        if (contextData == null || realTimeDisabled) {
            return null;
        }
        return contextData.optString(key);
    }

    /**
     * 获取全局配置
     *
     * @param key 命中的key
     * @return 对应 value
     */
    @Nullable
    public String getGlobalSdkConfig(@NonNull String key) {
        if (globalConfig == null || StringUtils2.isEmpty(key) || realTimeDisabled) {
            return null;
        }
        return globalConfig.optString(key);
    }

    /**
     * 返回服务端下发的 api_ver
     */
    @Nullable
    public String getApiVersion() {
        // Null both while disabled and before any saveConfig has run.
        return realTimeDisabled ? null : apiVersion;
    }

    @Nullable
    private String apiVersion;

    /**
     * 根据服务端下发的配置，确定广告源是否可用
     * @param adapter 广告源
     * @return 是否可用
     */
    public boolean checkAdnAvailable(AdnAdapter adapter) {
        // Adapter availability and filtering depend only on adnFilterCache, which every response
        // refills, and do not check realTimeDisabled.
        return adnFilterCache.isAdnAvailable(adapter);
    }

    public List<AdnAdapter> filterAdapters(@NonNull List<AdnAdapter> rawAdapters) {
        return adnFilterCache.filterAdapters(rawAdapters);
    }

    @Nullable
    private String dmpLabel;

    @Nullable
    public String getDmpLabel() {
        return realTimeDisabled ? null : dmpLabel;
    }

    @Nullable
    public JSONObject getKvPairs() {
        return realTimeDisabled ? null : kvPairs;
    }

}
