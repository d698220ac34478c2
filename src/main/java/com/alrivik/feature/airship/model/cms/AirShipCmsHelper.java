/*
 * Reads the airship_config CMS entry and exposes its fields, with fallbacks for when no entry is
 * loaded. Every public getter calls getCmsData again, so each read sees the current CMS state and
 * nothing is cached between calls.
 */
package com.alrivik.feature.airship.model.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.HashMap;
import java.util.Map;

public class AirShipCmsHelper {
    public static boolean isAirShipEnabled() {
        AirShipCmsData cmsData = getCmsData();
        // With no config the airship counts as enabled; only a loaded entry with airship_switch
        // false turns it off.
        return cmsData == null || cmsData.airship_switch;
    }

    public static boolean isUfoButtonEnabled() {
        AirShipCmsData cmsData = getCmsData();
        return cmsData == null || cmsData.ufo_btn_switch;
    }

    public static String getBlackList() {
        AirShipCmsData cmsData = getCmsData();
        // Gives "" only when no entry is loaded; a loaded entry returns its field as is, which may
        // be null.
        return cmsData == null ? "" : cmsData.airship_black_list;
    }

    private static AirShipCmsData getCmsData() {
        CMSData cmsData = CMSService.getInstance().getDataConfig("airship_config", AirShipCmsData.class);
        // Only the first entry of the list is used; a null config, a null list or an empty list
        // all give null, which the getters treat as "use defaults".
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().size() == 0) {
            return null;
        }
        return (AirShipCmsData) cmsData.getBizDataList().get(0);
    }

    public static int getMarginTop() {
        AirShipCmsData cmsData = getCmsData();
        // The fallback of 15 applies only when no entry exists; a loaded entry without this key
        // keeps the int default 0.
        return cmsData == null ? 15 : cmsData.airship_margin_top;
    }

    public static Map<String, String> getPageMapping() {
        Map<String, String> map = new HashMap<>();
        AirShipCmsData cmsData = getCmsData();
        if (cmsData != null && cmsData.page_mapping != null) {
            for (AirShipCmsData.Route route : cmsData.page_mapping) {
                // A later route with the same id overwrites an earlier one, and a null id becomes
                // the HashMap's null key.
                map.put(route.id, route.uri);
            }
        }
        return map;
    }

    public static Map<String, String> getRouterMapping() {
        Map<String, String> map = new HashMap<>();
        AirShipCmsData cmsData = getCmsData();
        if (cmsData != null && cmsData.router_mapping != null) {
            for (AirShipCmsData.Route route : cmsData.router_mapping) {
                map.put(route.id, route.uri);
            }
        }
        return map;
    }

    public static int getSlideUpDuration() {
        AirShipCmsData cmsData = getCmsData();
        return cmsData == null ? 300 : cmsData.airship_slide_up_duration;
    }
}
