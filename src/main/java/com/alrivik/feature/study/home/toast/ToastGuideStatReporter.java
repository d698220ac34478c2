/*
 * Sends query guide bar stat events for tab-based guides, as either a click or an exposure. Both
 * public methods start from a fresh map built by createCommonParams. They add the source tab, the
 * entry and a query name taken from the target tab, then pass the map to StatAgent.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import fps.DevicePerformance;

public class ToastGuideStatReporter {

    public static void reportQueryGuideClick(NorsaNixID fromTab, String entry, NorsaNixID queryTab, Object data) {
        Map<String, String> params = createCommonParams();
        params.put("tab_type", fromTab.getTab());
        params.put("sub_tab", fromTab.getSubTab());
        params.put("entry", entry);

        // The study topic tab is reported as paiti; any other tab is reported by its sub-tab
        // string.
        if (NorsaNixID.STUDY_TOPIC == queryTab) {
            params.put("query_name", "paiti");
        } else {
            params.put("query_name", queryTab.getSubTab());
        }
        // licence_name is added only when the target is the license photo tab and data is a
        // LicenseType; otherwise the key is left out.
        if (queryTab == NorsaNixID.LICENSE_PHOTO && data instanceof LicenseType) {
            params.put("licence_name", ((LicenseType) data).getName());
        }


        StatAgent.onEvent(StatEvent.create("page_visual_camera", "query_guide_bar_click", SpmUtils.buildSpm("visual", "camera", "query_guide_bar", "click"), "visual"), params);
    }

    public static void reportQueryGuideShow(NorsaNixID fromTab, String entry, NorsaNixID queryTab, Object data) {
        Map<String, String> params = createCommonParams();
        params.put("tab_type", fromTab.getTab());
        params.put("sub_tab", fromTab.getSubTab());
        params.put("entry", entry);

        if (NorsaNixID.STUDY_TOPIC == queryTab) {
            params.put("query_name", "paiti");
        } else {
            params.put("query_name", queryTab.getSubTab());
        }
        // data must be a non-null LicenseType whenever queryTab is LICENSE_PHOTO, because it is
        // cast and read with no type check.
        if (queryTab == NorsaNixID.LICENSE_PHOTO) {
            params.put("licence_name", ((LicenseType) data).getName());
        }

        StatAgent.onExposure(StatEvent.create("page_visual_camera", "query_guide_bar_show", SpmUtils.buildSpm("visual", "camera", "query_guide_bar", "show"), "visual"), params);
    }

    /**
     * Builds a new map on each call. Member stat params are added last, so any key they share with
     * the fixed entries replaces those entries.
     */
    private static Map<String, String> createCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        params.put("dev_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        Map<String, String> memberStatParams = CameraMemberHelper.getMemberStatParams();
        params.putAll(memberStatParams);
        return params;
    }

}
