/*
 * Keeps the local CMS data cache in step with the server and with a JSON file bundled in the app
 * assets. Requests go out through CMSDataFetcher. On success, parseResponse turns the body into a
 * CMSResponse, and handleResponse sorts each result key into a removal list or a store map.
 * removeKeys and storeItems then update CMSDataCacheManager and notify the keys listener and
 * CMSMonitor, and a CmsSwitchListener finishes by saving suminfo and the cache. The item getters
 * call loadHardcodeResource first so the bundled data is applied before any read, and the saved
 * suminfo decides whether a full or a diff request is sent.
 */
package com.uc.sdk.cms.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.config.PelreTo;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.core.UpdateChecker;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataParserListener;
import com.uc.sdk.cms.listener.DataRequestListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.bean.CMSResponse;
import com.uc.sdk.cms.model.bean.CMSResponseResultItem;
import com.uc.sdk.cms.model.bean.Option;
import com.uc.sdk.cms.model.net.CMSDataFetcher;
import com.uc.sdk.cms.ut.PendingUtReporter;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;

import app.cms2.CmsItemListener;
import app.cms2.CmsKeysListener;
import app.cms2.CmsSwitchListener;

import context.AppContextHolder;

import cmsnet.RequestCallback;

import cmsutil.FileUtils2;
import cmsutil.Prefs;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CMSDataUpdater {
    /**
     * Static, so it is shared by every instance. It is set when a full request or a non-proxy diff
     * request starts, and fetchUpdates reads it to keep automatic requests at least 30000 ms
     * apart.
     */
    private static long lastUpdateTime;
    /**
     * Set once loadHardcodeResource has decided about the bundled asset, so later calls on this
     * instance return at once.
     */
    private volatile boolean hardcodeChecked = false;
    /**
     * Becomes true when the bundled store finishes. If deferCacheRefresh is set at that moment, it
     * drops back to false right after, once the cache has been saved.
     */
    private volatile boolean hardcodeReady = false;
    /**
     * Read only inside the bundled store callback, so it must be set before loadHardcodeResource
     * runs to have any effect.
     */
    private volatile boolean deferCacheRefresh = false;
    /**
     * Receives onKeysLoaded with the keys being removed and onDataLoaded for each key stored
     * directly or changed through applyItems.
     */
    private final CmsKeysListener dataListener;
    private final CMSDataFetcher dataFetcher;
    public CMSDataUpdater(CmsKeysListener listener) {
        this.dataListener = listener;
        this.dataFetcher = new CMSDataFetcher();
    }

    /**
     * Passes the whole list to the listener first, then removes each non-empty key from the cache.
     * Any error from the cache is swallowed, so one failing key does not stop the rest. CMSMonitor
     * hears about every key, empty ones included, with the flag true, where stored keys pass
     * false.
     */
    private void removeKeys(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        dataListener.onKeysLoaded(list);
        for (String key : list) {
            if (StringUtils2.isNotEmpty(key)) {
                try {
                    CMSDataCacheManager.getInstance().removeItems(key);
                } catch (Throwable ignored) {
                }
            }
            CMSMonitor.getInstance().notifyCMSDataChanged(key, true);
        }
    }

    /**
     * Logs the failure and reports it under the "parse" error type with the message and trace id.
     * For a non-proxy request, meaning either proxy value is empty, it also pushes the next update
     * check 300000 ms (five minutes) out. Proxy requests leave the schedule alone.
     */
    private void reportParseError(final String proxySuminfo, final String proxyName, final String msg, final String traceId) {
        Logger.e("CMS request update error: data exception.");
        if (TextUtils.isEmpty(proxySuminfo) || TextUtils.isEmpty(proxyName)) {
            UpdateChecker updateChecker = UpdateChecker.getInstance();
            updateChecker.saveNextCheckTime(System.currentTimeMillis() + 300000L);
        }
        HashMap<String, String> attributes = new HashMap<>(8);
        attributes.put("msg", msg);
        attributes.put("trace_id", traceId);
        StatReporter.getInstance().reportError("parse", attributes);
    }

    /**
     * Uses the same back-off rule as reportParseError: only a request with an empty proxy value
     * moves the next check to now plus five minutes. Every failure is logged with its code and
     * message.
     */
    private void handleRequestFail(final String proxySuminfo, final String proxyName, int code, String msg) {
        if (TextUtils.isEmpty(proxySuminfo) || TextUtils.isEmpty(proxyName)) {
            UpdateChecker updateChecker = UpdateChecker.getInstance();
            updateChecker.saveNextCheckTime(System.currentTimeMillis() + 300000L);
        }
        Logger.e("CMS request update fail, code:" + code + ", msg:" + msg);
    }

    /**
     * Sends a diff request carrying the given suminfo, plus any proxy values and extra params. On
     * success the request listener gets code 0, then the body is parsed and applied, then the
     * update callback completes. The trace id is handed back to the fetcher. On failure the
     * request listener sees the code first, then the back-off runs, then the callback's onFail
     * gets the code as a string.
     */
    private void requestUpdate(final String sumInfo, final CMSUpdateCallback cmsUpdateCallback, final DataRequestListener dataRequestListener, final DataParserListener dataParserListener, final String proxySuminfo, final String proxyName, final Map<String, String> map) {
        // Only requests without a proxy name refresh the throttle timestamp, so proxy diff
        // requests do not hold back fetchUpdates.
        if (TextUtils.isEmpty(proxyName)) {
            lastUpdateTime = System.currentTimeMillis();
        }
        dataFetcher.fetch(sumInfo, proxySuminfo, proxyName, map, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (dataRequestListener != null) {
                    dataRequestListener.onResponse(code, msg);
                }
                CMSDataUpdater.this.handleRequestFail(proxySuminfo, proxyName, code, msg);
                if (cmsUpdateCallback != null) {
                    cmsUpdateCallback.onFail(String.valueOf(code), msg);
                }
            }
            @Override
            public void onStart() {
                if (dataRequestListener != null) {
                    dataRequestListener.onStart();
                }
            }
            @Override
            public String onSuccess(String resp) {
                if (dataRequestListener != null) {
                    dataRequestListener.onResponse(0, "");
                }
                // parseResponse deals with its own errors and may return null. getTraceId turns
                // null into "".
                CMSResponse result = parseResponse(CMSDataUpdater.this, proxySuminfo, proxyName, resp, dataParserListener);
                if (cmsUpdateCallback != null) {
                    cmsUpdateCallback.onComplete();
                }
                return CMSDataUpdater.this.getTraceId(result);
            }
        });
        // The stat label tells plain diff requests apart from proxy diff requests, which also
        // report the proxy name.
        if (TextUtils.isEmpty(proxyName)) {
            StatReporter.getInstance().statRequest("diff", sumInfo, "");
        } else {
            StatReporter.getInstance().statRequest("diff_proxy", sumInfo, proxyName);
        }
    }

    /**
     * Writes each usable entry into the cache and calls listener.onSwitchChanged exactly once
     * before returning. Entries with an empty key, no resData, or an empty data list are skipped.
     * item is dereferenced without a null check, so both callers put only non-null values in the
     * map. Every data item is stamped with its entry's localPriority, the trace id and the
     * hardcode flag before it is stored.
     */
    private void storeItems(String traceId, Map<String, CMSResponseResultItem> map, boolean hardcodeResource, CmsSwitchListener listener) {
        // Starts true and turns false as soon as any applyItems call returns true. The listener
        // gets this value, so one applied image-pack entry makes the whole call report false.
        boolean differStorage = true;
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, CMSResponseResultItem> entry : map.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                CMSResponseResultItem item = entry.getValue();
                if (StringUtils2.isEmpty(key) || item.resData == null) {
                    continue;
                }
                List<CMSDataItem> right = item.resData.data;
                if (right == null || right.isEmpty()) {
                    continue;
                }
                for (CMSDataItem cmsDataItem : right) {
                    cmsDataItem.localPriority = item.localPriority;
                    cmsDataItem.traceId = traceId;
                    cmsDataItem.isHardcodeResource = hardcodeResource;
                }
                CMSDataItem firstItem = right.get(0);
                // An entry whose first item has a non-empty imgPack goes through applyItems, which
                // notifies listeners from its own callback. Any other entry replaces the cached
                // list directly and is notified here.
                boolean differentiation = firstItem != null && StringUtils2.isNotEmpty(firstItem.imgPack);
                if (differentiation) {
                    boolean applyItems = CMSDataCacheManager.getInstance().applyItems(key, right, hardcodeResource, new CmsItemListener() {
                        @Override
                        public void onItemsChanged(String resCode, List<CMSDataItem> list) {
                            CMSDataUpdater.this.dataListener.onDataLoaded(resCode, list);
                            CMSMonitor.getInstance().notifyCMSDataChanged(resCode, false);
                        }
                    });
                    if (applyItems) {
                        differStorage = false;
                    }
                } else {
                    CMSDataCacheManager.getInstance().setItems(key, right);
                    dataListener.onDataLoaded(key, right);
                    CMSMonitor.getInstance().notifyCMSDataChanged(key, false);
                }
                // The config is fetched again for each entry, just before that entry's items are
                // reported.
                PelreTo config = ConfigManager2.getInstance().getConfig();
                for (CMSDataItem cmsDataItem2 : right) {
                    // Items from the bundled file are queued with PendingUtReporter. Items from
                    // the network are stat-reported only when the config enables receive stats.
                    if (hardcodeResource) {
                        PendingUtReporter.Companion.getInstance().reportCmsItem(key, cmsDataItem2);
                    } else if (config.isStatCmsReceiveEnable()) {
                        StatReporter.getInstance().statReceive(key, cmsDataItem2, null, false);
                    }
                }
                CMSMonitor.getInstance().notifyCMSDataReceive(key, right);
            }
            // Reached whenever the map had entries, even if every entry was skipped, in which case
            // differStorage is still true.
            listener.onSwitchChanged(differStorage);
            return;
        }
        // A null or empty map counts as stored. For example, a response where every key had
        // saveFlag 0 still lets SuminfoUpdateCallback save the new suminfo.
        listener.onSwitchChanged(true);
    }

    /**
     * The fetcher's shouldUpdate makes the first decision, and fetchUpdates' 30-second throttle
     * then applies on top of it.
     */
    public void checkUpdateIfNeeded() {
        if (dataFetcher.shouldUpdate()) {
            fetchUpdates();
        }
    }

    /**
     * Synchronized, and requestAll and requestUpdate both set lastUpdateTime before returning, so
     * a second caller sees the new time and stops. For example, a call 20000 ms after the last
     * request returns without fetching.
     */
    public synchronized void fetchUpdates() {
        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        if (elapsed < 30000) {
            return;
        }
        // With no saved suminfo a full request is sent. Otherwise a diff request is sent against
        // the saved value, with no listeners and no proxy.
        String sumInfo = Prefs.getString("last_updated_suminfo", "");
        if (StringUtils2.isEmpty(sumInfo)) {
            requestAll(null, null, null, null);
        } else {
            requestUpdate(sumInfo, null, null, null, "", "", null);
        }
    }

    /**
     * Makes sure the bundled resource has been applied, then lets CMSDataItemChecker choose one
     * item from the cached list for resCode. Returns null for an empty code or an empty cached
     * list.
     */
    public CMSDataItem getCachedDataItem(String resCode) {
        if (StringUtils2.isEmpty(resCode)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        loadHardcodeResource();
        List<CMSDataItem> items = CMSDataCacheManager.getInstance().getItems(resCode);
        if (items.isEmpty()) {
            return null;
        }
        CMSDataItem finalDataItem = CMSDataItemChecker.selectDataItem(resCode, items);
        return finalDataItem;
    }

    /**
     * Follows exactly the same steps as getCachedDataItem, keyed by key.
     */
    public CMSDataItem getDataItem(String key) {
        if (StringUtils2.isEmpty(key)) {
            Logger.e("The resCode must not be empty.");
            return null;
        }
        loadHardcodeResource();
        List<CMSDataItem> items = CMSDataCacheManager.getInstance().getItems(key);
        if (items.isEmpty()) {
            return null;
        }
        CMSDataItem dataItem = CMSDataItemChecker.selectDataItem(key, items);
        return dataItem;
    }

    /**
     * Returns option.trace_id, or "" when the response, its option or its trace_id is null, so
     * callers never receive null.
     */
    private String getTraceId(CMSResponse cmsResponse) {
        String trace_id = null;
        if (cmsResponse != null) {
            if (cmsResponse.option != null) {
                trace_id = cmsResponse.option.trace_id;
            }
            if (trace_id != null) {
                return cmsResponse.option.trace_id;
            }
            return "";
        }
        return "";
    }


    public boolean isHardcodeReady() {
        return hardcodeReady;
    }

    /**
     * Reads the bundled asset JSON at most once per instance and stores its entries as hardcode
     * items with localPriority 0. Nothing happens unless both the package and resource names are
     * configured. In that case hardcodeChecked stays false and each call checks again.
     * Synchronizing on the instance together with hardcodeChecked keeps concurrent getters from
     * loading twice. Errors while reading are logged, and any later error is logged and swallowed.
     */
    public synchronized void loadHardcodeResource() {
        final String dirName;
        if (this.hardcodeChecked) {
            return;
        }
        final String packageName = ConfigManager2.getInstance().getPackageName();
        final String resourceName = ConfigManager2.getInstance().getResourceName();
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceName)) {
            String lastCoverKey = Prefs.getString("last_hardcode_cover_local", "");
            // The saved key is the two names joined together, so package "a" with resource "b"
            // gives "ab". It is written only in the store callback, so a run that never reached
            // the store reads the asset again next time.
            if (TextUtils.equals(packageName + resourceName, lastCoverKey)) {
                this.hardcodeChecked = true;
                return;
            }
            // Marked as checked before reading, so a failed read is not retried by this instance.
            this.hardcodeChecked = true;
            final long startTime = System.currentTimeMillis();
            PendingUtReporter.Companion.getInstance().reportStart();
            String content = "";
            try {
                try {
                    StringBuilder path = new StringBuilder();
                    // TextUtils.isEmpty(null) is true, so the asset path is always
                    // cms_hardcode_resource/data.json.
                    if (TextUtils.isEmpty(null)) {
                        dirName = "cms_hardcode_resource";
                    } else {
                        dirName = null;
                    }
                    path.append(dirName);
                    path.append(File.separator);
                    path.append("data.json");
                    content = FileUtils2.readAssetFile(AppContextHolder.getInstance().getContext(), path.toString());
                } catch (Throwable readError) {
                    Logger.e(readError);
                }

                long parseStartTime = System.currentTimeMillis();
                CMSResponse parseResponse = JSON.parseObject(content, CMSResponse.class);
                if (parseResponse != null && parseResponse.result != null && !parseResponse.result.isEmpty()) {
                    List<String> cleanCacheKeys = new ArrayList<>();
                    Map<String, CMSResponseResultItem> storeResultItems = new LinkedHashMap<>(parseResponse.result.size());
                    for (Map.Entry<String, CMSResponseResultItem> entry : parseResponse.result.entrySet()) {
                        if (entry == null) {
                            continue;
                        }
                        String key = entry.getKey();
                        CMSResponseResultItem item = entry.getValue();
                        if (item != null) {
                            int saveFlag = item.saveFlag;
                            // Bundled entries get priority 0. saveFlag 0 removes the key, 1 stores
                            // it, and any other value is logged and dropped.
                            item.localPriority = 0;
                            if (saveFlag == 0) {
                                cleanCacheKeys.add(key);
                            } else if (saveFlag == 1) {
                                storeResultItems.put(key, item);
                            } else {
                                Logger.e("CMSResponseResultItem not support saveFlag: " + saveFlag);
                            }
                        }
                    }
                    removeKeys(cleanCacheKeys);
                    final long storeEndTime = System.currentTimeMillis();
                    // storeItems calls this listener before it returns, so the timing and
                    // patch-state reports come after the store.
                    storeItems(getTraceId(parseResponse), storeResultItems, true, new CmsSwitchListener() {
                        @Override
                        public void onSwitchChanged(boolean mayRefresh) {
                            long finishTime = System.currentTimeMillis();
                            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceName)) {
                                // Saving the joined names here lets a later launch with the same
                                // names skip the asset entirely.
                                Prefs.putString("last_hardcode_cover_local", packageName + resourceName);
                            }
                            PendingUtReporter.Companion companion = PendingUtReporter.Companion;
                            companion.getInstance().reportHardcodeTiming(startTime, parseStartTime, storeEndTime, finishTime);
                            companion.getInstance().reportPatchState(mayRefresh);
                            CMSDataUpdater.this.hardcodeReady = true;
                            if (CMSDataUpdater.this.deferCacheRefresh) {
                                CMSDataUpdater.this.hardcodeReady = false;
                                CMSDataCacheManager.getInstance().saveCache();
                            }
                        }
                    });

                }
            } catch (Throwable th) {
                Logger.e("readHardCodeResource:" + th);
            }
        }
    }

    /**
     * Sends a full request with empty suminfo and proxy values and always refreshes the throttle
     * timestamp. The listener order is the same as in requestUpdate. Because there is no proxy,
     * every failure or bad response backs off the next check by five minutes, and a good one sets
     * the schedule from option.
     */
    public void requestAll(CMSUpdateCallback cmsUpdateCallback, final DataRequestListener dataRequestListener, final DataParserListener dataParserListener, Map<String, String> map) {
        lastUpdateTime = System.currentTimeMillis();
        dataFetcher.fetch("", "", "", map, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (dataRequestListener != null) {
                    dataRequestListener.onResponse(code, msg);
                }
                CMSDataUpdater.this.handleRequestFail("", "", code, msg);
                if (cmsUpdateCallback != null) {
                    cmsUpdateCallback.onFail(String.valueOf(code), msg);
                }
            }

            @Override
            public void onStart() {
                if (dataRequestListener != null) {
                    dataRequestListener.onStart();
                }
            }

            @Override
            public String onSuccess(String resp) {
                if (dataRequestListener != null) {
                    dataRequestListener.onResponse(0, "");
                }
                CMSResponse result = parseResponse(CMSDataUpdater.this, "", "", resp, dataParserListener);
                if (cmsUpdateCallback != null) {
                    cmsUpdateCallback.onComplete();
                }
                return getTraceId(result);
            }
        });
        StatReporter.getInstance().statRequest("all", "", "");
    }

    /**
     * Makes the same full-or-diff choice as fetchUpdates, but without the 30-second throttle, and
     * passes the caller's listeners and params through.
     */
    public void requestIncremental(CMSUpdateCallback callback, DataRequestListener requestListener, DataParserListener parserListener, Map<String, String> params) {
        String sumInfo = Prefs.getString("last_updated_suminfo", "");
        if (StringUtils2.isEmpty(sumInfo)) {
            requestAll(callback, requestListener, parserListener, params);
        } else {
            requestUpdate(sumInfo, callback, requestListener, parserListener, "", "", params);
        }
    }

    /**
     * Sends a full request on behalf of a proxy and returns silently unless both proxy values are
     * set. It never touches lastUpdateTime. Its failures and responses never reschedule the shared
     * check time, because every back-off and schedule step needs an empty proxy value. On a stored
     * result, the new suminfo goes to LocalCache under proxyName.
     */
    public void requestProxyUpdate(final CMSUpdateCallback callback, final DataRequestListener requestListener, final DataParserListener parserListener, final String proxySuminfo, final String proxyName, Map<String, String> params) {
        if (TextUtils.isEmpty(proxySuminfo) || TextUtils.isEmpty(proxyName)) {
            return;
        }
        dataFetcher.fetch("", proxySuminfo, proxyName, params, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (requestListener != null) {
                    requestListener.onResponse(code, msg);
                }
                CMSDataUpdater.this.handleRequestFail(proxySuminfo, proxyName, code, msg);
                if (callback != null) {
                    callback.onFail(String.valueOf(code), msg);
                }
            }

            @Override
            public void onStart() {
                if (requestListener != null) {
                    requestListener.onStart();
                }
            }

            @Override
            public String onSuccess(String resp) {
                if (requestListener != null) {
                    requestListener.onResponse(0, "");
                }
                CMSResponse result = parseResponse(CMSDataUpdater.this, proxySuminfo, proxyName, resp, parserListener);
                if (callback != null) {
                    callback.onComplete();
                }
                return getTraceId(result);
            }
        });
        StatReporter.getInstance().statRequest("all_proxy", "", proxyName);
    }

    /**
     * Takes effect only if set before the bundled store finishes. A true value then saves the
     * cache at that point and leaves isHardcodeReady false.
     */
    public void setDeferCacheRefresh(boolean deferCacheRefresh) {
        this.deferCacheRefresh = deferCacheRefresh;
    }

    /**
     * Shared by all three request kinds. The body is parsed with fastjson. Code 0 applies the
     * response and reports the parse cost. A non-zero code is handled as a request failure, and a
     * null result or a thrown error as a parse error. The parser listener gets onParserStart and
     * then onParserFinished with 0, the server code, or -1. Whatever was parsed, possibly null, is
     * returned even after an error.
     */
    static CMSResponse parseResponse(CMSDataUpdater cmsDataUpdater, String proxySuminfo, String proxyName, String resp, DataParserListener listener) {
        long startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onParserStart();
        }
        CMSResponse cmsResponse = null;

        try {
            cmsResponse = JSON.parseObject(resp, CMSResponse.class);
            if (cmsResponse != null) {
                int code = cmsResponse.code;
                if (code == 0) {
                    cmsDataUpdater.handleResponse(proxySuminfo, proxyName, cmsResponse);
                    long cost = System.currentTimeMillis() - startTime;
                    StatReporter.getInstance().reportCost("parse_resp", cost, cmsDataUpdater.getTraceId(cmsResponse), startTime);
                    if (listener != null) {
                        listener.onParserFinished(0, "parse success.");
                    }
                } else {
                    cmsDataUpdater.handleRequestFail(proxySuminfo, proxyName, code, cmsResponse.msg);
                    if (listener != null) {
                        listener.onParserFinished(cmsResponse.code, cmsResponse.msg);
                    }
                }
            } else {
                cmsDataUpdater.reportParseError(proxySuminfo, proxyName, "parse data error: response is null.", "");
                if (listener != null) {
                    listener.onParserFinished(-1, "response is null.");
                }
            }
            return cmsResponse;
        } catch (Throwable th) {
            // An exception thrown after parsing, for example inside handleResponse, leaves
            // cmsResponse set, so its trace id is reported. An exception from parseObject itself
            // reports "".
            cmsDataUpdater.reportParseError(proxySuminfo, proxyName, "parse data error:" + th.getMessage(), cmsDataUpdater.getTraceId(cmsResponse));
            Logger.e(th);
            if (listener != null) {
                listener.onParserFinished(-1, th.getMessage());
                return cmsResponse;
            }
            return cmsResponse;
        }
    }

    /**
     * Sorts result entries into keys to remove (saveFlag 0) and entries to store (saveFlag 1),
     * with priority keys first. The keys from option.sort come first, then the keys named by the
     * high-priority config. Each of these gets localPriority 1 and goes into the LinkedHashMap in
     * that order, and the remaining keys follow with priority 0. Removal runs before storing.
     */
    private void handleResponse(String proxySuminfo, String proxyName, @NonNull CMSResponse cmsResponse) {
        if (cmsResponse.result != null && !cmsResponse.result.isEmpty()) {
            List<String> cleanCacheKeys = new ArrayList<>();
            Map<String, CMSResponseResultItem> storeResultItems = new LinkedHashMap<>(cmsResponse.result.size());
            List<String> oChannelKeys = new ArrayList<>();
            if (cmsResponse.option != null && cmsResponse.option.sort != null && cmsResponse.option.sort.size() > 0) {
                oChannelKeys.addAll(cmsResponse.option.sort);
                oChannelKeys.toString();
            }
            // This config entry is written to the cache directly, before classification. The
            // general pass below may then store or remove it again according to its own saveFlag.
            CMSResponseResultItem highPriorityItem = cmsResponse.result.get("cms_high_priority_res_config");
            if (highPriorityItem != null && highPriorityItem.resData != null && highPriorityItem.resData.data != null && highPriorityItem.resData.data.size() > 0) {
                CMSDataCacheManager.getInstance().setItems("cms_high_priority_res_config", highPriorityItem.resData.data);
                CMSDataItem firstDataItem = highPriorityItem.resData.data.get(0);
                if (firstDataItem.items != null && firstDataItem.items.size() > 0) {
                    // the first item's "value" lists further high-priority keys, comma separated
                    for (String priorityKey : firstDataItem.items.get(0).getString("value").split(",")) {
                        // For example, sort [a, b] and value "b,c" give the priority order a, b,
                        // c, with b not added twice.
                        if (!oChannelKeys.contains(priorityKey)) {
                            oChannelKeys.add(priorityKey);
                        }
                    }
                }
            }
            oChannelKeys.toString();
            if (oChannelKeys.size() > 0) {
                for (String key : oChannelKeys) {
                    // Priority keys that are absent from result are skipped.
                    CMSResponseResultItem item = cmsResponse.result.get(key);
                    if (item != null) {
                        int saveFlag = item.saveFlag;
                        item.localPriority = 1;
                        if (saveFlag == 0) {
                            cleanCacheKeys.add(key);
                        } else if (saveFlag == 1) {
                            storeResultItems.put(key, item);
                        } else {
                            Logger.e("CMSResponseResultItem not support saveFlag: " + saveFlag);
                        }
                    }
                }
            }
            // Keys already handled in the priority pass are skipped here. All other keys keep the
            // result map's iteration order after them.
            for (Map.Entry<String, CMSResponseResultItem> entry : cmsResponse.result.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key2 = entry.getKey();
                if (!oChannelKeys.contains(key2)) {
                    CMSResponseResultItem cmsResponseResultItem = entry.getValue();
                    if (cmsResponseResultItem != null) {
                        int saveFlag2 = cmsResponseResultItem.saveFlag;
                        cmsResponseResultItem.localPriority = 0;
                        if (saveFlag2 == 0) {
                            cleanCacheKeys.add(key2);
                        } else if (saveFlag2 == 1) {
                            storeResultItems.put(key2, cmsResponseResultItem);
                        } else {
                            Logger.e("CMSResponseResultItem not support saveFlag: " + saveFlag2);
                        }
                    }
                }
            }
            removeKeys(cleanCacheKeys);
            // When option is null the suminfo to save is "". SuminfoUpdateCallback picks the
            // preference or the proxy cache from the proxy values.
            storeItems(getTraceId(cmsResponse), storeResultItems, false, new SuminfoUpdateCallback(this, cmsResponse.option != null ? cmsResponse.option.sumInfo : "", proxyName, proxySuminfo));
        }
        // Proxy responses stop here and leave the shared check time and poll interval untouched.
        // An empty result skips storing, so neither suminfo nor the cache is saved for it.
        if (!TextUtils.isEmpty(proxySuminfo) && !TextUtils.isEmpty(proxyName)) {
            return;
        }
        Option option = cmsResponse.option;
        if (option != null) {
            long nextUpdate = option.nextUpdate;
            int pollInterval = option.pollInterval;
            // nextUpdate is saved exactly as the server sent it. A poll interval of zero or less
            // becomes 30, in minutes according to the format string, before it is stored under
            // poll_check_interval_time.
            UpdateChecker.getInstance().saveNextCheckTime(nextUpdate);
            UpdateChecker.getInstance();
            if (pollInterval <= 0) {
                pollInterval = 30;
            }
            String.format("resetCheckUpdateTimer checkInterval [%d] min", Integer.valueOf(pollInterval));
            Prefs.putInt("poll_check_interval_time", pollInterval);
            return;
        }
        // With no option, the next check is set to five minutes from now.
        Logger.e("parse response error, the option is null.");
        UpdateChecker updateChecker = UpdateChecker.getInstance();
        updateChecker.saveNextCheckTime(System.currentTimeMillis() + 300000);
    }


}
