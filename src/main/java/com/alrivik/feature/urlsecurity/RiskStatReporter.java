/*
 * Sends analytics events for the URL safety warnings. Each public method builds a string map of
 * risk type, host and full URL and passes it to StatAgent with one of the prebuilt StatEvent
 * constants. Display events go through trackSimpleEventWithMap and click events through
 * trackEventWithMap. The methods keep no state beyond the immutable constants created at class
 * load, so they can be called in any order. UrlSecurityDialog passes String.valueOf(subResult) as
 * the risk type, so a subResult of 3 arrives as "3".
 */
package com.alrivik.feature.urlsecurity;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class RiskStatReporter {
    public static final int NO_RISK = 0;
    /**
     * Each event is on page Page_external_web with an SPM built from alert, safe_prompt and either
     * display or click, and safe_alert as the last argument. The display or click part matches the
     * StatAgent call that reports it.
     */
    private static final StatEvent banRiskDisplay = StatEvent.create("Page_external_web", "ban_risk_display", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "display"), "safe_alert");
    private static final StatEvent customRedirectDisplay = StatEvent.create("Page_external_web", "custom_redirect_display", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "display"), "safe_alert");
    private static final StatEvent dialogCloseClick = StatEvent.create("Page_external_web", "dialog_close_click", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent dialogContinueClick = StatEvent.create("Page_external_web", "dialog_continue_click", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent dialogRiskDisplay = StatEvent.create("Page_external_web", "dialog_risk_display", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "display"), "safe_alert");
    /**
     * Unlike the others, this event uses scam_prompt and scam_alert.
     */
    private static final StatEvent scamWebsiteWarn = StatEvent.create("Page_external_web", "scam_website_warn", SpmUtils.withPrefixAndTwoParts("alert", "scam_prompt", "display"), "scam_alert");
    private static final StatEvent strongCloseClick = StatEvent.create("Page_external_web", "strong_close_click", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent strongContinueClick = StatEvent.create("Page_external_web", "strong_continue_click", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent strongRiskDisplay = StatEvent.create("Page_external_web", "strong_risk_display", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "display"), "safe_alert");
    private static final StatEvent strongTipsClick = StatEvent.create("Page_external_web", "strong_tips_click", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent weakCloseClick = StatEvent.create("Page_external_web", "weak_close_click", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "click"), "safe_alert");
    private static final StatEvent weakRiskDisplay = StatEvent.create("Page_external_web", "weak_risk_display", SpmUtils.withPrefixAndTwoParts("alert", "safe_prompt", "display"), "safe_alert");

    /**
     * Reports a display, so it uses trackSimpleEventWithMap. Every risk-typed method below shares
     * the keys risk_type, host and url, and host is derived from the same url by
     * URLUtil.extractHost.
     */
    public static void reportWeakRiskDisplay(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackSimpleEventWithMap(weakRiskDisplay, arg);
    }

    /**
     * Click events differ from display events only in going through trackEventWithMap.
     */
    public static void reportWeakCloseClick(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackEventWithMap(weakCloseClick, arg);
    }

    /**
     * UrlSecurityDialog.show reports this when displayType is not 7.
     */
    public static void reportStrongRiskDisplay(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackSimpleEventWithMap(strongRiskDisplay, arg);
    }

    /**
     * Called from the dialog's close button when displayType is not 7.
     */
    public static void reportStrongCloseClick(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackEventWithMap(strongCloseClick, arg);
    }

    /**
     * Called from the dialog's continue button when displayType is not 7, after the host has been
     * recorded with UrlScanManager.
     */
    public static void reportStrongContinueClick(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackEventWithMap(strongContinueClick, arg);
    }

    /**
     * The dialog picks this over the strong variant when displayType is 7.
     */
    public static void reportDialogRiskDisplay(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackSimpleEventWithMap(dialogRiskDisplay, arg);
    }

    /**
     * Close counterpart used for displayType 7.
     */
    public static void reportDialogCloseClick(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackEventWithMap(dialogCloseClick, arg);
    }

    /**
     * Continue counterpart used for displayType 7.
     */
    public static void reportDialogContinueClick(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackEventWithMap(dialogContinueClick, arg);
    }

    /**
     * Sent from UrlSecurityDialog.onTipClick, which only gets here when tips config data exists.
     */
    public static void reportStrongTipsClick(String url, String riskType) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("risk_type", riskType);
        arg.put("host", URLUtil.extractHost(url));
        arg.put("url", url);
        StatAgent.trackEventWithMap(strongTipsClick, arg);
    }

    /**
     * Display event for the ban case, with the same three keys as the other risk reports.
     */
    public static void reportBanRisk(String url, String riskType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("risk_type", riskType);
        param.put("host", URLUtil.extractHost(url));
        param.put("url", url);
        StatAgent.trackSimpleEventWithMap(banRiskDisplay, param);
    }

    /**
     * Adds a fourth key, redirect_url. Host is still taken from the original url, not from the
     * redirect target.
     */
    public static void reportCustomRedirect(String url, String redirectUrl, String riskType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("risk_type", riskType);
        param.put("host", URLUtil.extractHost(url));
        param.put("url", url);
        param.put("redirect_url", redirectUrl);
        StatAgent.trackSimpleEventWithMap(customRedirectDisplay, param);
    }

    /**
     * Takes no risk type, so the map holds only host and url.
     */
    public static void reportScamWebsiteWarn(String url) {
        HashMap<String, String> param = new HashMap<>();
        param.put("host", URLUtil.extractHost(url));
        param.put("url", url);
        StatAgent.trackSimpleEventWithMap(scamWebsiteWarn, param);
    }
}
