/*
 * Sends tracking events for the tool panel: a more-button click, the display of tool items and a
 * tool click. Each event carries the page URL, whether the panel was expanded and a first-time
 * flag kept in preferences. The more-click flag and the display flag use separate keys, and
 * statToolClick reads the display flag without changing it.
 */
package com.alrivik.feature.floatview.web;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.floatview.web.bean.PanelMenuItem;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import collection.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public class WebToolStats {

    private static final StatEvent moreClickEvent = StatEvent.create(
            "Page_external_web",
            "web_sniffer_more_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_sniffer", "more"),
            "web_sniffer"
    );

    private static final StatEvent toolDisplayEvent = StatEvent.create(
            "Page_external_web",
            "web_sniffer_tool_display",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_sniffer", "tool"),
            "web_sniffer"
    );

    private static final StatEvent toolClickEvent = StatEvent.create(
            "Page_external_web",
            "web_sniffer_tool_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "web_sniffer", "tool"),
            "web_sniffer"
    );

    public static void statMoreClick(String pageUrl) {
        // The flag defaults to true and is cleared on the first call, so only that call reports
        // is_first as "1" until the preference is reset.
        boolean isFirstClick = PrefsUtil.getBoolean("0A3809880433021C", true);
        if (isFirstClick) {
            PrefsUtil.putBoolean("0A3809880433021C", false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("trigger_url", pageUrl);
        params.put("is_first", isFirstClick ? "1" : "0");
        StatAgent.trackEventWithMap(moreClickEvent, params);
    }

    public static void statToolClick(String webUrl,
                                     WebToolFloatPanel.ItemView item,
                                     boolean isExpanded) {

        HashMap<String, String> params = new HashMap<>();
        params.put("trigger_url", webUrl);
        params.put("location", isExpanded ? "more" : "default");
        params.put("tool_name", item.getText());
        // Reads the flag that statToolListDisplay writes, but never clears it.
        boolean isFirst = PrefsUtil.getBoolean("D86B31E2A84FA9DD", true);
        params.put("is_first", isFirst ? "1" : "0");

        StatAgent.trackEventWithMap(toolClickEvent, params);
    }

    private static void statToolDisplay(String webUrl,
                                        PanelMenuItem menuItem,
                                        boolean isFirst,
                                        boolean isExpanded) {

        HashMap<String, String> params = new HashMap<>();
        params.put("trigger_url", webUrl);
        params.put("location", isExpanded ? "more" : "default");
        // Prefers the item's own label and falls back to its string resource, matching ItemView's
        // label choice.
        String toolName = StringUtils2.isNotBlank(menuItem.getLabel())
                ? menuItem.getLabel()
                : ResourceUtil.getString(menuItem.getLabelId());
        params.put("tool_name", toolName);
        params.put("is_first", isFirst ? "1" : "0");

        StatAgent.trackSimpleEventWithMap(toolDisplayEvent, params);
    }

    public static void statToolListDisplay(String webUrl,
                                           List<PanelMenuItem> items,
                                           boolean isExpanded) {
        // An empty list returns before the first-show flag is touched.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // One flag read covers the whole call, so all items reported together share the same
        // is_first value.
        boolean isFirstShow = PrefsUtil.getBoolean("D86B31E2A84FA9DD", true);
        if (isFirstShow) {
            PrefsUtil.putBoolean("D86B31E2A84FA9DD", false);
        }
        // Expanded reports every item under location "more"; collapsed reports only the first
        // item, the one that is visible.
        if (isExpanded) {
            for (PanelMenuItem item : items) {
                statToolDisplay(webUrl, item, isFirstShow, isExpanded);
            }
        } else {
            statToolDisplay(webUrl, items.get(0), isFirstShow, isExpanded);
        }
    }
}
