/*
 * Turns content extraction and feedback actions on a web page into stat events. Each method copies
 * its arguments into a fresh string map under fixed keys and hands it, with the matching StatKeys2
 * event, to StatAgent. Clicks go through onClick, shows through onExposure, and the check and
 * performance events through onEventById with the same id.
 */
package app.webview.extract;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

public class StatReporter {
    /**
     * The enable flag is sent as "1" or "0" under extract_content_button_enable.
     */
    public static void statExtractContentButtonShow(boolean extractContentButtonEnable, String title, String url) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("extract_content_button_enable", extractContentButtonEnable ? "1" : "0");
        statMap.put("title", title);
        // An empty or null url gives an empty host instead of calling getHost.
        statMap.put("host", TextUtils.isEmpty(url) ? "" : URLUtil.getHost(url));
        StatAgent.onEventById(19999, StatKeys2.extractContentCheckStat, statMap);
    }

    /**
     * Null arguments go into the map as null values, since HashMap allows them.
     */
    public static void statExtractContentClick(String title, String url, String enterFrom, String buttonName) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("title", title);
        statMap.put("enter_from", enterFrom);
        statMap.put("button_name", buttonName);
        StatAgent.onClick(StatKeys2.extractContentClickStat, statMap);
    }

    /**
     * Same keys as the click event plus host, derived with the same empty-url check.
     */
    public static void statFeedbackClick(String enterFrom, String title, String url) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("enter_from", enterFrom);
        statMap.put("title", title);
        statMap.put("host", TextUtils.isEmpty(url) ? "" : URLUtil.getHost(url));
        StatAgent.onClick(StatKeys2.feedbackClickStat, statMap);
    }

    /**
     * The feedback case type and description are sent as given, next to the page fields.
     */
    public static void statFeedbackSubmit(String enterFrom, String title, String url, String caseType, String caseDescription) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("enter_from", enterFrom);
        statMap.put("case_type", caseType);
        statMap.put("case_description", caseDescription);
        statMap.put("title", title);
        statMap.put("host", TextUtils.isEmpty(url) ? "" : URLUtil.getHost(url));
        StatAgent.onClick(StatKeys2.feedbackSubmitStat, statMap);
    }

    /**
     * cost_time is the decimal text of costTime, e.g. 1250 gives "1250".
     */
    public static void statReadModelPerformance(String url, String pos, long costTime, String enterFrom, String title) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("pos", pos);
        statMap.put("cost_time", String.valueOf(costTime));
        // Unlike the other methods, host is taken without the empty-url check.
        statMap.put("host", URLUtil.getHost(url));
        statMap.put("enter_from", enterFrom);
        statMap.put("title", title);
        StatAgent.onEventById(19999, StatKeys2.readModelPerformanceStat, statMap);
    }

    /**
     * Exposure event with the same three keys as statExtractContentShow.
     */
    public static void statExtractContentFirstNotice(String title, String url, String enterFrom) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("title", title);
        statMap.put("enter_from", enterFrom);
        StatAgent.onExposure(StatKeys2.extractContentFirstNoticeStat, statMap);
    }

    /**
     * Same key set as statExtractContentClick but logged under the setup click event.
     */
    public static void statExtractContentSetupClick(String title, String url, String enterFrom, String buttonName) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("title", title);
        statMap.put("enter_from", enterFrom);
        statMap.put("button_name", buttonName);
        StatAgent.onClick(StatKeys2.extractContentSetupClickStat, statMap);
    }

    /**
     * Exposure for the extracted content itself.
     */
    public static void statExtractContentShow(String title, String url, String enterFrom) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("url", url);
        statMap.put("title", title);
        statMap.put("enter_from", enterFrom);
        StatAgent.onExposure(StatKeys2.extractContentShowStat, statMap);
    }
}
