/*
 * Builds statistics maps describing an ad, such as its link, target package and whether a market
 * link exists, and sends them as events. Download and app-start events extend the base map with
 * their own flags before sending through the channel event helper.
 */
package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;

/**
 * The data statistics for pulling up the host application.
 *
 */
public class AdHostStatHelper {
    /**
     * A null ad gives an empty map. us_mk_dl is "true" only when a market link is present.
     */
    public static HashMap<String, String> createStatInfo(AdvertInfo adInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        if(null != adInfo){
            map.put("dp_lk",adInfo.UCLink);
            map.put("tgt_pkg",adInfo.getTargetPkgName());
            map.put("us_mk_dl",String.valueOf(!StringUtils.isEmpty(adInfo.marketLink)));
        }
        return map;
    }

    /**
     * Example: market opened gives dl_mk_suc "true" and dl_ht_ap_suc "false".
     */
    public static void statDownload(AdvertInfo adInfo, boolean marketSuccess, boolean advertUrlSuccess) {
        HashMap<String, String> properties = createStatInfo(adInfo);
        properties.put("dl_mk_suc", String.valueOf(marketSuccess));
        properties.put("dl_ht_ap_suc", String.valueOf(advertUrlSuccess));
        ChannelContextManager.getEventHelper().onEvent("c_st_dl",properties);

    }

    public static void statHostStartApp(AdvertInfo adInfo, int invokeType) {
        HashMap<String, String> properties = createStatInfo(adInfo);
        properties.put("ivk_tp", String.valueOf(invokeType));
        ChannelContextManager.getEventHelper().onEvent("c_st_ap",properties);
    }
}
