/*
 * Builds parameter maps for CMS tracking events and sends them through the platform statistics API
 * under "sdk_cms". Event methods turn a CmsTrackBuilder, or a data id with CMSData or CMSDataItem,
 * into a map through buildParams, which adds the builder's tracking fields and the runtime
 * monitor's info to the caller's extra parameters. sendStat then adds the SDK version and the time
 * since first draw before sending. The runtime monitor, debug flag and first-draw time are
 * singleton state that every report reads at the moment it is sent.
 */
package com.uc.sdk.cms.ut;

import androidx.annotation.NonNull;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.Logger;

import cmsdata.CmsTrackBuilder;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    /**
     * Optional. It is queried on every buildParams call that has a builder, so its info reflects
     * state at report time.
     */
    private CMSStatHelper.RuntimeMonitor runtimeMonitor;
    /**
     * Gates only the cost reports sent by reportCostWithBusiness.
     */
    private boolean debugEnabled = false;
    /**
     * Zero means unset, and only positive values produce an sc_ft parameter. sendStat subtracts it
     * from System.currentTimeMillis, so it is read on that clock.
     */
    private long firstDrawTime;

    /**
     * Writes into the map it is given, so a caller's map gains sdk_ver and possibly sc_ft. Unless
     * the caller already set sc_ft, it is the time elapsed since first draw: with firstDrawTime
     * 1000 and now 4500, sc_ft is "3500". Throwables from statSdk are logged and not rethrown.
     */
    private void sendStat(String eventName, String eventId, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(4);
        }
        params.put("sdk_ver", "1.2.29-qk-rc8");
        if (!params.containsKey("sc_ft")) {
            long now = System.currentTimeMillis();
            if (firstDrawTime > 0) {
                params.put("sc_ft", String.valueOf(now - firstDrawTime));
            }
        }
        StatMapBuilder statMapBuilder = StatMapBuilder.newInstance().putAll(params);
        try {
            PlatformInnerAPI.statSdk("sdk_cms", eventName, eventId, false, statMapBuilder);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * Keeps empty keys and values out of the map. It uses put rather than merge, so a non-empty
     * value replaces any existing entry under the same key.
     */
    private void putNonEmpty(@NonNull HashMap<String, String> map, String key, String value) {
        if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Returns the caller's extraParams map itself, filled in, not a copy. A null map becomes a new
     * one, and a null builder returns the extras untouched. The order of writes sets precedence:
     * builder fields overwrite caller extras with the same key, and runtime info, written last,
     * overwrites both. Empty values never erase anything, so extras {"trace_id":"a"} with an empty
     * builder trace id keep "a".
     */
    private HashMap<String, String> buildParams(CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<>(16);
        }
        if (builder == null) {
            return extraParams;
        }
        final HashMap<String, String> params = extraParams;
        putNonEmpty(params, "ev_sub", "mainclient");
        putNonEmpty(params, "cms_res_code", builder.getSourceName());
        putNonEmpty(params, "cms_evt", builder.getCmsEvt());
        putNonEmpty(params, "cms_app_key", builder.getAppKey());
        putNonEmpty(params, "cms_data_id", builder.getDataId());
        putNonEmpty(params, "cms_test_id", builder.getTestId());
        putNonEmpty(params, "cms_test_data_id", builder.getTestDataId());
        putNonEmpty(params, "cms_display_priority", builder.getPriority());
        putNonEmpty(params, "cms_mid", builder.getMidList());
        putNonEmpty(params, "trace_id", builder.getTraceId());
        if (runtimeMonitor != null) {
            HashMap<String, String> runtimeInfo = runtimeMonitor.getRuntimeInfo();
            if (runtimeInfo != null) {
                for (Map.Entry<String, String> item : runtimeInfo.entrySet()) {
                    if (item != null) {
                        putNonEmpty(params, item.getKey(), item.getValue());
                    }
                }
            }
        }
        return params;
    }

    /**
     * The holder class is initialized on the first call, so the singleton is created lazily and
     * only once, with class initialization guarding concurrent first calls.
     */
    public static StatReporter getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {

        static StatReporter instance = new StatReporter();
    }

    /**
     * 读取Hardcode数据
     */
    public void reportReadHardcode() {
        CmsTrackBuilder builder = CmsTrackBuilder.create("");
        HashMap<String, String> statParams = buildParams(builder, null);
        getInstance().reportMainClient("cms_read_hardcode", statParams);
    }

    public void setDebugEnabled(boolean enable) {
        this.debugEnabled = enable;
    }

    public long getFirstDrawTime() {
        return firstDrawTime;
    }

    public void setRuntimeMonitor(CMSStatHelper.RuntimeMonitor monitor) {
        this.runtimeMonitor = monitor;
    }

    public void reportMainClient(String eventId, Map<String, String> params) {
        sendStat("mainclient", eventId, params);
    }

    /**
     * Used by TaskExecutor to report task failures; sendStat adds only sdk_ver and sc_ft to the
     * given map.
     */
    public void reportError(String eventId, Map<String, String> map) {
        sendStat("ev_error", eventId, map);
    }

    public void setFirstDrawTime(long firstDrawTime) {
        this.firstDrawTime = firstDrawTime;
    }

    public void statClick(CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        // The builder overloads drop the event when the builder is null, while the data and item
        // overloads drop it when dataId is empty or the item is null.
        if (builder == null) {
            return;
        }
        HashMap<String, String> statParams = buildParams(builder, extraParams);
        getInstance().reportMainClient("cms_click", statParams);
    }

    public void statClickByData(String dataId, CMSData item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromData(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_click", statParams);
        }
    }

    public void statClose(CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        if (builder == null) {
            return;
        }
        HashMap<String, String> statParams = buildParams(builder, extraParams);
        getInstance().reportMainClient("cms_close", statParams);
    }

    public void statCloseByData(String dataId, CMSData item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromData(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_close", statParams);
        }
    }

    public void statReceive(String dataId, CMSDataItem item, HashMap<String, String> extraParams, boolean isHardcode) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromItem(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            //是否读取hardcode数据，如果为true：当前数据是来自hardcode的数据
            putNonEmpty(statParams, "cms_hardcode", isHardcode ? "1" : "0");
            getInstance().reportMainClient("cms_receive", statParams);
        }
    }

    public void statCopyResult(String dataId, CMSDataItem item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromItem(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_copy_result", statParams);
        }
    }

    public void reportCost(String eventId, long cost, String traceId, long timestamp) {
        reportCostWithBusiness(eventId, cost, traceId, timestamp, "");
    }

    /**
     * Returns without sending unless debugEnabled is set. sc_ft runs from firstDrawTime to the
     * given timestamp rather than to now, and because it is set here sendStat keeps it: timestamp
     * 5200 with firstDrawTime 1000 gives "4200". Unlike builder fields, proxyBusiness and traceId
     * are stored even when empty.
     */
    public void reportCostWithBusiness(String eventId, long cost, String traceId, long timestamp, String proxyBusiness) {
        if (!debugEnabled) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(8);
        params.put("cost", String.valueOf(cost));
        params.put("proxy_business", proxyBusiness);
        params.put("trace_id", traceId);
        if (firstDrawTime > 0) {
            params.put("sc_ft", String.valueOf(timestamp - firstDrawTime));
        }
        sendStat("ev_cost", eventId, params);
    }

    /**
     * Unlike reportCostWithBusiness, this sends the given map with no debug check; sendStat still
     * adds sdk_ver and sc_ft to it.
     */
    public void reportCostMap(String costName, Map<String, String> map) {
        sendStat("ev_cost", costName, map);
    }

    public void statDisplay(CmsTrackBuilder builder, HashMap<String, String> extraParams) {
        if (builder == null) {
            return;
        }
        HashMap<String, String> statParams = buildParams(builder, extraParams);
        getInstance().reportMainClient("cms_display", statParams);
    }

    public void statDisplayByData(String dataId, CMSData item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromData(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_display", statParams);
        }
    }

    public void statDownloadResult(String dataId, CMSDataItem item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromItem(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_dl_result", statParams);
        }
    }

    public void statReadHardcodeResult(boolean hasError) {
        CmsTrackBuilder builder = CmsTrackBuilder.create("");
        HashMap<String, String> params = buildParams(builder, null);
        putNonEmpty(params, "isAllSave", hasError ? "1" : "0");
        getInstance().reportMainClient("cms_read_hardcode_result", params);
    }

    /**
     * Values are stored unconditionally, so null or empty arguments are reported as given, and
     * sc_ft comes from sendStat using the current time.
     */
    public void statRequest(String sdkOpt, String requestParams, String proxyBusiness) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("fact_opr", "fetch");
        params.put("fact_opr_type", sdkOpt);
        params.put("sum_info", requestParams);
        params.put("proxy_business", proxyBusiness);
        getInstance().reportMainClient("cms_request", params);
    }

    /**
     * Shares the "cms_request" event id with statRequest and is told apart from it by fact_opr
     * "cms_receive". firstDrawTime is subtracted from costTime, so costTime is treated as a point
     * in time on the first-draw clock, not as a duration.
     */
    public void statReceiveResult(String sdkResult, long costTime, String proxyBusiness) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("fact_opr", "cms_receive");
        params.put("opr_result", sdkResult);
        params.put("proxy_business", proxyBusiness);
        if (firstDrawTime > 0) {
            params.put("sc_ft", String.valueOf(costTime - firstDrawTime));
        }
        getInstance().reportMainClient("cms_request", params);
    }

    public void statCopyDownload(String dataId, CMSDataItem item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromItem(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_copy_dl", statParams);
        }
    }

    public void statStartDownload(String dataId, CMSDataItem item, HashMap<String, String> extraParams) {
        if (StringUtils2.isNotEmpty(dataId) && item != null) {
            CmsTrackBuilder builder = CmsTrackBuilder.fromItem(dataId, item);
            HashMap<String, String> statParams = buildParams(builder, extraParams);
            getInstance().reportMainClient("cms_start_dl", statParams);
        }
    }

}
