/*
 * Counters pages that block or undo going back. Each scheduleBackOptimization call adds one back
 * request to a burst and restarts a delay. When the delay ends, BackRunnable compares the real
 * history index with the expected one and, if the page has not moved back far enough, asks it by
 * script to step back the difference. The same call opens a short window in which
 * shouldInterceptJump returns true. onUrlLoaded counts loads toward a jump limit and timestamps
 * loads of forbidden hosts, which getInjectJs turns into a time-limited script. CDParamsService
 * supplies every threshold, and a blacklisted host turns the logic off.
 */
package com.alrivik.feature.webwindow.blockmalicious;

import com.uc.webview.export.WebBackForwardList;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.util5.StringUtils2;

import urlutil.UrlUtils;

public class WebOptimizeBackActionHandler {

    /**
     * Set for a short window after each schedule. While it is true, shouldInterceptJump intercepts
     * whatever backCount is.
     */
    private boolean overrideActive = false;
    /**
     * Counts onUrlLoaded calls since the last reset. Reaching web_max_auto_jump_count makes jumps
     * intercepted.
     */
    private int backCount = 0;
    /**
     * A load of one of these hosts stamps lastInjectTime, and a jump targeting one gets no script.
     */
    private Set<String> forbidHosts = new HashSet<>();
    /**
     * Time of the last load of a forbidden host. It stays 0 until the first such load, and while
     * it is 0 getInjectJs returns null.
     */
    private long lastInjectTime;
    /**
     * History index when the current burst began. -1 means no burst is pending.
     */
    private int lastIndex = -1;
    private int pendingBackCount = 0;
    /**
     * The %s receives the remaining milliseconds. window.backOptSwitch reads true until the timer
     * fires, and it is non-configurable so the page cannot redefine it. Any error, such as the
     * property already existing, is swallowed.
     */
    private String injectJsTemplate =
        "try {\n" +
        "  (function () {\n" +
        "    var flag = true\n" +
        "    setTimeout(() => {\n" +
        "      flag = false\n" +
        "    }, %s)\n" +
        "\n" +
        "    Object.defineProperty(window, 'backOptSwitch', {\n" +
        "      get: () => flag,\n" +
        "      configurable: false\n" +
        "    })\n" +
        "  })()\n" +
        "} catch (error) {\n" +
        "}";

    /**
     * Posted after web_forbid_should_override_time to close the override window.
     */
    private Runnable resetOverrideRunnable = new Runnable() {
        @Override
        public void run() {
            overrideActive = false;
        }
    };

    /**
     * A single reused instance. Each schedule overwrites webView, so the latest view is the one
     * checked.
     */
    private class BackRunnable implements Runnable {
        public WebViewWrapper webView;

        @Override
        public void run() {
            // Every exit path calls resetState so the next burst starts fresh.
            if (webView == null || webView.isDestroyed()) {
                resetState();
                return;
            }

            if (!isOptimizeEnabled()) {
                resetState();
                return;
            }

            if (isUrlBlacklisted(webView.getUrl())) {
                resetState();
                return;
            }

            WebBackForwardList navigationHistory = webView.copyBackForwardList();
            if (navigationHistory == null) {
                resetState();
                return;
            }

            int currentIndex = navigationHistory.getCurrentIndex();
            // Example: lastIndex 6 and pendingBackCount 2 give an expected index of 4. If the page
            // is still at 6, backSteps is -2 and two steps back are requested. At index 4 or lower
            // nothing is sent. The max() keeps the expected index from going below 0.
            int expectedIndex = Math.max(0, lastIndex - pendingBackCount);

            if (expectedIndex < currentIndex) {
                int backSteps = expectedIndex - currentIndex;
                // Prefers history.xgoback and otherwise calls window.ucgoback if it exists,
                // passing the negative step count.
                String backJs = String.format("javascript:history.xgoback ? history.xgoback(%d) : (window.ucgoback && window.ucgoback(%d))", backSteps, backSteps);
                webView.sendCallback(backJs);

                // Reports the rollback with the steps taken, the starting index, the burst size
                // and the host.
                String host = UrlUtils.getHost(webView.getUrl());
                int lastIdx = lastIndex;
                int backThrottleCount = pendingBackCount;

                HashMap<String, String> stats = new HashMap<>();
                stats.put("ev_ct", "web_opt");
                stats.put("count", String.valueOf(backSteps));
                stats.put("lastindex", String.valueOf(lastIdx));
                stats.put("backcount", String.valueOf(backThrottleCount));
                stats.put("host", host);
                StatAgent.onEvent(null, 19999, "back_rollback", null, null, null, stats);
            }

            resetState();
        }
    }

    private BackRunnable backRunnable = new BackRunnable();

    /**
     * Ends only the burst. overrideActive and backCount are left alone.
     */
    private void resetState() {
        pendingBackCount = 0;
        lastIndex = -1;
    }

    /**
     * Remote switch that defaults to enabled. Any value other than 1 disables the feature.
     */
    private boolean isOptimizeEnabled() {
        CDParamsService cdService = CDParamsService.getInstance();
        int enabledFlag = cdService.getInt("enable_web_back_optimize", 1);
        return (enabledFlag == 1);
    }

    /**
     * Only the host is passed on, so the substring check ignores the path and query.
     */
    private boolean isUrlBlacklisted(String url) {
        String host = UrlUtils.getHost(url);
        WebOptimizeBackActionBlackListManager blackListManager =
            WebOptimizeBackActionBlackListManager.InstanceHolder.getInstance();
        return blackListManager.isBlacklisted(host);
    }

    /**
     * Intercepts when the feature is enabled, the page is not blacklisted, and either the override
     * window is open or backCount has reached the limit. With the default limit of 5, the fifth
     * load without a reset triggers interception. Each interception is reported.
     */
    public boolean shouldInterceptJump(String pageUrl, String targetUrl) {
        if (!isOptimizeEnabled()) {
            return false;
        }

        if (isUrlBlacklisted(pageUrl)) {
            return false;
        }

        CDParamsService cdService = CDParamsService.getInstance();
        // Keeps the limit at least 1, so a config value of 0 cannot make a fresh count of 0
        // intercept.
        long maxJumpCount = Math.max(1, cdService.getInt("web_max_auto_jump_count", 5));
        boolean shouldIntercept = overrideActive || (backCount >= maxJumpCount);

        if (shouldIntercept) {
            String pageHost = UrlUtils.getHost(pageUrl);
            String targetHost = UrlUtils.getHost(targetUrl);

            HashMap<String, String> stats = new HashMap<>();
            stats.put("ev_ct", "web_opt");
            stats.put("forwardurl", targetHost);
            stats.put("host", pageHost);
            StatAgent.onEvent(null, 19999, "back_intercept_jump", null, null, null, stats);
        }

        return shouldIntercept;
    }

    /**
     * Returns a script only when the target host is non-empty and not forbidden, a forbidden host
     * has loaded, and the window has not expired. Example: a 5000 ms window with the load 1200 ms
     * ago gives a 3800 ms timer.
     */
    public String getInjectJs(String pageUrl, String targetUrl) {
        String targetHost = UrlUtils.getHost(targetUrl);

        if (StringUtils2.isEmpty(targetHost) ||
            forbidHosts.contains(targetHost) ||
            lastInjectTime <= 0) {
            return null;
        }

        CDParamsService cdService = CDParamsService.getInstance();
        int maxDuration = cdService.getInt("web_max_forbid_js_duration", 5000);
        long currentTime = System.currentTimeMillis();
        long timeSinceInject = currentTime - lastInjectTime;

        // A maxDuration of zero or less means no limit, and the remaining time becomes
        // Integer.MAX_VALUE.
        if (timeSinceInject > maxDuration && maxDuration > 0) {
            return null;
        }

        String pageHost = UrlUtils.getHost(pageUrl);
        long remainingDuration = maxDuration > 0 ? maxDuration - timeSinceInject : Integer.MAX_VALUE;

        HashMap<String, String> stats = new HashMap<>();
        stats.put("ev_ct", "web_opt");
        stats.put("duration", String.valueOf(remainingDuration));
        stats.put("host", pageHost);
        stats.put("forwardurl", targetHost);
        StatAgent.onEvent(null, 19999, "bak_injectjs", null, null, null, stats);

        return String.format(injectJsTemplate, remainingDuration);
    }

    /**
     * Rapid calls collapse into one BackRunnable run that covers the whole burst. lastIndex is
     * captured only on the first call of a burst.
     */
    public void scheduleBackOptimization(WebViewWrapper webView) {
        if (webView == null || webView.isDestroyed()) {
            resetState();
            return;
        }

        CDParamsService cdService = CDParamsService.getInstance();
        int delayTime = cdService.getInt("web_back_optimization_delay_time", 500);

        // A delay of zero or less skips rollback and clears any burst, but the override window
        // below still opens.
        if (delayTime > 0) {
            WebBackForwardList history = webView.copyBackForwardList();
            if (history == null) {
                resetState();
                return;
            }

            if (lastIndex == -1) {
                lastIndex = history.getCurrentIndex();
            }

            pendingBackCount++;
            backRunnable.webView = webView;
            // Removing before posting leaves only the latest timer live.
            webView.removeCallbacks(backRunnable);
            webView.postDelayed(backRunnable, delayTime);
        } else {
            resetState();
        }

        int overrideDuration = cdService.getInt("web_forbid_should_override_time", 500);
        // Re-posting restarts the window from the latest call.
        if (overrideDuration > 0) {
            overrideActive = true;
            webView.removeCallbacks(resetOverrideRunnable);
            webView.postDelayed(resetOverrideRunnable, overrideDuration);
        }
    }

    /**
     * Restarts the jump count that shouldInterceptJump compares against its limit.
     */
    public void resetBackCount() {
        backCount = 0;
    }

    /**
     * Each load counts toward the jump limit. A load on a forbidden host restarts the injection
     * window.
     */
    public void onUrlLoaded(String url) {
        backCount++;

        String host = UrlUtils.getHost(url);
        if (StringUtils2.isNotEmpty(host) && forbidHosts.contains(host)) {
            lastInjectTime = System.currentTimeMillis();
        }
    }

    public void clearBackCount() {
        backCount = 0;
    }

    /**
     * Stores only the host of url. An empty host is ignored, and the set drops duplicates.
     */
    public void addForbidHost(String url) {
        String host = UrlUtils.getHost(url);
        if (StringUtils2.isEmpty(host)) {
            return;
        }
        forbidHosts.add(host);
    }
}
