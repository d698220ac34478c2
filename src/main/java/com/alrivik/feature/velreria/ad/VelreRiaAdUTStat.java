/*
 * Builds parameter maps for ad events and sends them to StatAgent under the page name Page_minipg.
 * addCommonParams merges fixed keys, a slot style, the shared sAdStatInfo map and an SDK name.
 * statAD then picks the event from actionType and, for requests and loads, from the "result"
 * value. updateStatInfo replaces the shared map, so its content reaches every later event.
 */
package com.alrivik.feature.velreria.ad;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.StatEvent;

public class VelreRiaAdUTStat {

    private static final String TAG = "VelreRiaAdUTStat";

    private static final String UT_PAGE_NAME = "Page_minipg";

    /**
     * Shared by every event; only updateStatInfo changes it.
     */
    private static final Map<String, String> sAdStatInfo = new HashMap<>();

    public static Map<String, String> addCommonParams(@NonNull Map<String, String> inputParams) {
        // Copies the input so the caller's map is not changed; a null input throws in the HashMap
        // constructor.
        Map<String, String> params = new HashMap<>(inputParams);
        params.put("ev_ct", "minipg");
        params.put("apptype", "alipay");
        params.put("sdk_adtype", "sdk_pd");
        // distinguish ad slot
        String slotUid = inputParams.get("placement_id");
        // Placement ids other than the banner and feed codes get no sdk_adstyle key.
        if (VelreRiaConstDef.AD_CODE_MINIFRAME_BANNER.equals(slotUid)) {
            params.put("sdk_adstyle", "banner");
        } else if (VelreRiaConstDef.AD_CODE_MINIFRAME_FEED.equals(slotUid)) {
            params.put("sdk_adstyle", "feed");
        }
        // add common stat info to all ad stat info
        params.putAll(sAdStatInfo);
        // Values other than "2" and "3", including null, leave sdk_name unset.
        String sdkType = inputParams.get("sdk_type");
        // distinguish ad ssp
        if ("2".equals(sdkType)) {
            // tencent
            params.put("sdk_name", "tencent");
        } else if ("3".equals(sdkType)) {
            // pangolin
            params.put("sdk_name", "pangolin");
        }

        return params;
    }

    public static void statAD(String actionType, String arg2, String arg3, Map<String, String> inputParams) {
        // first add common stat param
        Map<String, String> params = addCommonParams(inputParams);

        // Logged for every call, even when no event is sent below.
        ULog.i(TAG, "statAD() called with: actionType = [" + actionType + "], arg2 = [" + arg2 + "], arg3 = [" + arg3 + "], params = [" + params + "]");

        if ("braravel_show_ad".equals(actionType)) {
            StatAgent.statExposure(StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_display", null), params);
        } else if ("braravel_click_ad".equals(actionType)) {
            StatAgent.statClick(StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_click", null), params);
        } else if ("braravel_request_ad".equals(actionType)) {
            // 广告请求上报，分为开始、成功和失败三个事件
            String result = inputParams.get("result");
            // Example: result "success" adds response_result "1" and sends ads_sdk_response. A
            // missing or unknown result sends nothing.
            if ("start".equals(result)) {
                StatAgent.statCustom(9003, StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_request", null), params);
            } else if ("success".equals(result)) {
                params.put("response_result", "1");
                StatAgent.statCustom(9003, StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_response", null), params);
            } else if ("error".equals(result)) {
                params.put("response_result", "0");
                StatAgent.statCustom(9003, StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_response", null), params);
            }
        } else if ("braravel_load_ad".equals(actionType)) {
            // 广告加载上报，分为开始，成功和失败三个事件
            String result = inputParams.get("result");
            if ("start".equals(result)) {
                StatAgent.statCustom(9003, StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_start_dl", null), params);
            } else if ("success".equals(result)) {
                // Replaces the merged "result" value with "succ" or "fail" before sending
                // ads_sdk_dl_result.
                params.put("result", "succ");
                StatAgent.statCustom(9003, StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_dl_result", null), params);
            } else if ("error".equals(result)) {
                params.put("result", "fail");
                StatAgent.statCustom(9003, StatEvent.create(VelreRiaAdUTStat.UT_PAGE_NAME, "ads_sdk_dl_result", null), params);
            }
        }
    }

    public static void updateStatInfo(Map<String, String> statInfo) {
        // Cleared first, so passing null leaves no shared entries.
        sAdStatInfo.clear();
        if (statInfo != null) {
            sAdStatInfo.putAll(statInfo);
        }
    }
}
