/*
 * Collects ad-block hit counts for one page. Counters track blocked URLs, blocked alerts, hidden
 * elements and third-party blocks, and per-domain maps link each rule key to the style id of its
 * first hit and a hit count. The record methods skip invalid keys, increment their counter and add
 * the hit to the domain's map. toJson, getTotal and describeRules read the results, and reset
 * clears the three main counters and all maps.
 */
package com.uc.nezha.plugin.adblock;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class WebADStatistics {
    private int blockUrlCount;
    private int blockAlertCount;
    private int elemHideCount;
    private int thirdPartyCount;
    private ConcurrentHashMap<String, RuleIdMap> ruleMaps = new ConcurrentHashMap<>();

    public WebADStatistics() {
    }

    /**
     * Static and synchronized, so it locks on the class and serialises map creation across all
     * instances. Read-style callers such as describeRules also leave an empty map behind for an
     * unknown domain.
     */
    @NonNull
    private synchronized static RuleIdMap getOrCreateMap(@NonNull ConcurrentHashMap<String, RuleIdMap> map, String domain) {
        RuleIdMap old = map.get(domain);
        if (old == null) {
            old = new RuleIdMap();
            map.put(domain, old);
        }
        return old;
    }

    public void reset() {
        elemHideCount = 0;
        blockUrlCount = 0;
        blockAlertCount = 0;
        ruleMaps.clear();
    }

    /**
     * phase is always "t3", and simclick and simstorage are always written as 0.
     */
    public String toJson() {
        return "{"
                + "\"phase\":\"t3\","
                + "\"blockurl\":" + blockUrlCount + ","
                + "\"elemhide\":" + elemHideCount + ","
                + "\"simclick\":" + "0" + ","
                + "\"simstorage\":" + "0" + ","
                + "\"blockalert\":" + blockAlertCount
                + "}";
    }

    public int getBlockUrlCount() {
        return blockUrlCount;
    }

    public int getThirdPartyCount() {
        return thirdPartyCount;
    }

    /**
     * Sum of blocked URLs, alerts and element hides; thirdPartyCount is not included.
     */
    public int getTotal() {
        return blockUrlCount + blockAlertCount + elemHideCount + 0;
    }

    public RuleIdMap getRuleMap(String domain) {
        return getOrCreateMap(ruleMaps, domain);
    }

    /**
     * Appends each key's toString followed by '$', so two keys give "k1$k2$" and an empty map
     * gives "". The order follows ConcurrentHashMap iteration.
     */
    public String describeRules(String domain) {
        RuleIdMap ruleMap = getOrCreateMap(ruleMaps, domain);
        StringBuilder builder = new StringBuilder();
        Set<ADBlockFilter.FilterKey> ruleKeys = ruleMap.keySet();
        for (ADBlockFilter.FilterKey key : ruleKeys) {
            builder.append(key.toString());
            builder.append("$");
        }
        return builder.toString();
    }

    public void recordAlert(String domain, ADBlockFilter.FilterKey key) {
        if (key.isValid()) {
            blockAlertCount++;
            record(domain, key, 5);
        }
    }

    /**
     * A block flagged isInjsTag gets style id 4 and any other block 3; alerts use 5 and element
     * hides 0.
     */
    public void recordBlock(String domain, ADBlockFilter.FilterKey key,
                            boolean thirdParty, boolean isInjsTag) {
        if (key.isValid()) {
            blockUrlCount++;
            if (thirdParty)
                thirdPartyCount++;
            int styleId = isInjsTag ? 4 : 3;
            record(domain, key, styleId);
        }
    }

    public void recordElemHide(String domain, ADBlockFilter.FilterKey key) {
        if (key.isValid()) {
            elemHideCount++;
            record(domain, key, 0);
        }
    }

    /**
     * The style id is kept from the first hit. Later hits only add to the count. The first entry
     * is added with putIfAbsent, so concurrent first hits are all counted.
     */
    public void record(String domain, ADBlockFilter.FilterKey key, int styleId) {
        RuleIdMap ruleMap = getOrCreateMap(ruleMaps, domain);
        StatEntry entry = ruleMap.get(key);
        if (entry != null) {
            entry.second.addAndGet(1);
        } else {
            entry = new StatEntry(styleId, new AtomicInteger(1));
            StatEntry prev = ruleMap.putIfAbsent(key, entry);
            if (prev != null) {
                prev.second.addAndGet(1);
            }
        }
    }

    /**
     * Maps each rule key to an entry whose first value is the style id and whose second is the
     * atomic hit count.
     */
    static class RuleIdMap extends ConcurrentHashMap<ADBlockFilter.FilterKey, StatEntry> {
    }

    static class StatEntry extends Pair<Integer, AtomicInteger> {
        public StatEntry(Integer first, AtomicInteger second) {
            super(first, second);
        }
    }
}
