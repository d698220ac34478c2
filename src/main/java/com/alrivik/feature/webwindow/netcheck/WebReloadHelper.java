/*
 * Keeps static URL lists and a URL-to-status-code map in one place, so separate parts of the web
 * window can record which retry mode or check applies to a page. Keys vary by caller:
 * ErrorPageReloadController removes entries by the web view's hashCode string, while UNetCheckTask
 * looks up hosts. The add and remove methods other than the diagnosis pair ignore null or empty
 * keys after logging an error. Lists are ArrayLists, so an add appends duplicates and each remove
 * drops one occurrence.
 */
package com.alrivik.feature.webwindow.netcheck;

import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebReloadHelper {
    private static final String TAG = "WebReloadHelper";
    public static final int defaultValue = 0;
    private static final List<String> dnsChangeList = new ArrayList<>();
    private static final List<String> closeFreeFlowList = new ArrayList<>();
    private static final List<String> connectDirectList = new ArrayList<>();
    private static final List<String> diagnosisList = new ArrayList<>();
    private static final List<String> operatorForbiddenList = new ArrayList<>();
    private static final HashMap<String, Integer> mainFrameStatusCodes = new HashMap<>();


    public static boolean isCloseFreeFlow(String currentUrl) {
        return closeFreeFlowList.contains(currentUrl);
    }

    /**
     * 通过DNS解析重试的url列表
     */
    public static boolean isInDNSChangeList(String currentUrl) {
        return dnsChangeList.contains(currentUrl);
    }

    /**
     * 是否直连
     */
    public static boolean isInConnectDirectList(String currentUrl) {
        return connectDirectList.contains(currentUrl);
    }

    /**
     * A URL added twice needs two removals before isInConnectDirectList returns false.
     */
    public static void addToConnectDirectList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "addToConnectDirectId");
            return;
        }
        connectDirectList.add(currentUrl);
    }

    public static void removeFromConnectDirectList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "removeFromConnectDirectList");
            return;
        }
        connectDirectList.remove(currentUrl);
    }

    /**
     * This adder has no empty check, so null or empty URLs are stored too.
     */
    public static void addToDiagnosisList(String url) {
        diagnosisList.add(url);
    }

    /**
     * The return value tells the caller whether an occurrence was actually present and removed.
     */
    public static boolean removeFromDiagnosisList(String url) {
        return diagnosisList.remove(url);
    }

    /**
     * A later put for the same URL replaces the earlier code, whereas the lists keep duplicates.
     */
    public static void putMainFrameStatusCode(String currentUrl, int currentStatusCode) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "addToMainFrameResponseStatusCodeMap");
            return;
        }
        mainFrameStatusCodes.put(currentUrl, currentStatusCode);
    }

    /**
     * Reads and removes in one step. For example, put("a", 404) followed by pop("a") returns 404,
     * and a second pop("a") returns -1. An empty or unknown URL also returns -1.
     */
    public static int popMainFrameStatusCode(String url) {
        if (!TextUtils.isEmpty(url) && mainFrameStatusCodes.containsKey(url)) {
            Integer statusCode = mainFrameStatusCodes.remove(url);
            if (statusCode != null) {
                return statusCode;
            }
        }
        return -1;
    }

    public static void addToOperatorForbiddenList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "addToOperatorForbiddenList");
            return;
        }
        operatorForbiddenList.add(currentUrl);
    }

    /**
     * UNetCheckTask calls this with a host from UrlUtils.getHost, so stored entries match only if
     * they are hosts. Empty keys return false.
     */
    public static boolean isOperatorForbidden(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "removeFromOperatorForbiddenList");
            return false;
        }
        return operatorForbiddenList.contains(currentUrl);
    }

    public static void removeFromOperatorForbiddenList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "removeFromOperatorForbiddenList");
            return;
        }
        operatorForbiddenList.remove(currentUrl);
    }

    public static void removeFromCloseFreeFlowList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "removeFromCloseFreeFlowList");
            return;
        }
        closeFreeFlowList.remove(currentUrl);
    }

    public static void removeFromDNSChangeList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "removeFromDNSChangeList");
            return;
        }
        dnsChangeList.remove(currentUrl);
    }

    /**
     * Drops every stored code at once, so later pops return -1 until new codes are put.
     */
    public static void clearMainFrameStatusCodes() {
        mainFrameStatusCodes.clear();
    }

    public static void addToDNSChangeList(String currentUrl) {
        if (TextUtils.isEmpty(currentUrl)) {
            Log.e(TAG, "addToDNSChangeList");
            return;
        }
        dnsChangeList.add(currentUrl);
    }

    /**
     * Passes "1" as the default argument. Any returned value other than exactly "1", including
     * null, disables diagnosis.
     */
    public static boolean isErrorPageDiagnosisEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_qk_error_page_diagnosis_enable", "1"));
    }
}
