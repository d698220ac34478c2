/*
 * A timed signal driven by per-host URL rules, where each rule has an exact URL or URL prefix, a
 * bandwidth of 2 or 3, and a cap on the number of triggers. addRule fills the host map. findRule
 * picks the first matching rule for a URL's host. executeSignal checks the rule's cap, triggers
 * through the base class, and then counts the use.
 */
package com.alrivik.feature.bandwidth.signallamp.concurrency.tasks;

import android.text.TextUtils;

import app.log4.Logger2;

import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalWebPageTask extends BandwidthSignalTask {
    /**
     * Keys are hosts from URLUtil.getHost; the order within each list decides which rule wins.
     */
    private Map<String, List<WebPageRule>> rulesByHost;

    public ExternalWebPageTask() {
        super("ExternalWebPage");
        rulesByHost = new HashMap<>();
    }

    private class WebPageRule {
        String pattern;
        boolean exactMatch;
        int bandwidth;
        int maxTimes;
        /**
         * Counts successful triggers. The shown code only ever increments it.
         */
        int usedTimes = 0;
    }

    @Override
    public boolean usesTimer() {
        return true;
    }

    @Override
    public int getBandwidth(String src) {
        WebPageRule rule = findRule(src);
        if (rule == null) {
            // -1 is the value the base class treats as "no signal for this URL".
            return -1;
        }
        return rule.bandwidth;
    }

    @Override
    public boolean executeSignal(String src, String eventId) {
        WebPageRule rule = findRule(src);
        if (rule == null) {
            return false;
        }
        // For example, with maxTimes 2 the third trigger is logged and refused. A maxTimes of 0 or
        // less refuses every trigger.
        if (rule.usedTimes >= rule.maxTimes) {
            Logger2.logFormat("signallamp.bst " + getName() + " onSignalExecute entry:" + eventId + " bw:" + rule.bandwidth + " bwTimes:" + rule.maxTimes + " useTimes:" + rule.usedTimes);
            return false;
        }
        // The use is counted only when the base class accepts the trigger.
        boolean executed = super.executeSignal(src, eventId);
        if (executed) {
            rule.usedTimes++;
        }
        return executed;
    }

    private WebPageRule findRule(String src) {
        String host = URLUtil.getHost(src);
        // An empty src, or one with no host, matches no rule.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(host)) {
            return null;
        }
        List<WebPageRule> rules = rulesByHost.get(host);
        if (rules == null || rules.size() == 0) {
            return null;
        }
        try {
            // The first match in list order wins. Exact rules compare the raw src, and the others
            // compare the normalized URL as a prefix.
            for (WebPageRule rule : rules) {
                // An exact-match rule matches only by the exact comparison.
                if (rule.exactMatch && src.equals(rule.pattern)) {
                    return rule;
                }
                String path = URLUtil.normalizeUrl(src);
                if (!rule.exactMatch && path.startsWith(rule.pattern)) {
                    return rule;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public boolean hasRemainingQuota(String src) {
        WebPageRule rule = findRule(src);
        if (rule == null) {
            return false;
        }
        return rule.usedTimes < rule.maxTimes;
    }

    public boolean hasRule(String src) {
        return findRule(src) != null;
    }

    public boolean addRule(String pattern, int bw, int maxTimes, boolean exactMatch) {
        String host = URLUtil.getHost(pattern);
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(host)) {
            return false;
        }
        // Only bandwidth 2 or 3 is accepted; for example, 1 or 4 returns false.
        if (bw < 2 || bw > 3) {
            return false;
        }
        List<WebPageRule> rules = rulesByHost.get(host);
        if (rules == null) {
            rules = new ArrayList<>();
        }
        WebPageRule rule = null;
        // A rule with the same pattern string is reused and its fields overwritten, but its
        // usedTimes is kept.
        for (WebPageRule i : rules) {
            if (pattern.equals(i.pattern)) {
                rule = i;
                break;
            }
        }
        if (rule == null) {
            rule = new WebPageRule();
        }
        rule.pattern = pattern;
        rule.bandwidth = bw;
        rule.maxTimes = maxTimes;
        rule.exactMatch = exactMatch;
        rules.add(rule);
        // This put is what stores a newly created list for a host seen for the first time.
        rulesByHost.put(host, rules);
        return true;
    }
}
