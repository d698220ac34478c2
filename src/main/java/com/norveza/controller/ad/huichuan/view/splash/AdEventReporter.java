/*
 * Builds the fields of one splash-ad event as a map: fixed sdk and sub-type markers, the ad id,
 * the request id from the ad's extData under "sid", the user agent from the view's adSdkInfo, and
 * the caller's pair.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import stats2.StatsProvider;

class AdEventReporter implements EventReporter {

    final HCBaseSplashView view;

    AdEventReporter(HCBaseSplashView view) {
        this.view = view;
    }

    @Override
    public void report(@NonNull String key, @NonNull String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_type", "1");
        map.put("cid", view.ad.ad_id);
        map.put("reqid", view.ad.extData.get("sid"));
        map.put("sdk_adtype", view.adSdkInfo.getUserAgent());
        map.put("sub_type", "4");
        // Put last, so a caller key equal to one of the fixed field names replaces that field's
        // value.
        map.put(key, value);
        map.toString();

        if (StatsProvider.getInstance() != null) {
            StatsProvider.getInstance();
        }
    }
}
