/*
 * Holds the ut_realtime configuration in a lazily created singleton: a time limit, a sample rate
 * and one rule per event id, each parsed from JSON. onConfigChanged resets everything to defaults
 * and rebuilds it from the pushed map. getRuleValue finds the rule for an event's id and evaluates
 * it against the event's page and arg1 fields. isSampled places the device in a bucket derived
 * from its utdid and compares that bucket with the sample rate.
 */
package com.alibaba.analytics.core.config;

import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.model.LogField;
import com.ut.device.UTDevice;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RealtimeConfigListener extends BaseConfigListener2 {

    private static RealtimeConfigListener instance;

    /**
     * Keyed by event id; every non-empty config key other than time and sample that parses becomes
     * a rule.
     */
    private Map<String, Rule> rules;
    /**
     * Defaults to 10; only values from 3 to 20 inclusive are accepted.
     */
    private int timeLimit;
    /**
     * Compared against a bucket in the range 0 to 9999, so 0 samples no device unless all-sampling
     * is on.
     */
    private int sampleRate;
    /**
     * -1 means not yet computed; once set, it is not recomputed, and it is not reset by a new
     * config push.
     */
    private int bucket;

    private RealtimeConfigListener() {
        this.rules = new HashMap<String, Rule>();

        this.timeLimit = 10;
        this.sampleRate = 0;
        this.bucket = -1;
    }

    // 安全将string转化为int, 无效的情况均返回0
    static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Lazy creation is synchronized, so concurrent first calls share a single instance.
     */
    public static synchronized RealtimeConfigListener getInstance() {
        if (instance == null) {
            instance = new RealtimeConfigListener();
        }
        return instance;
    }

    @Override
    public String[] getNamespaces() {
        return new String[] {"ut_realtime"};
    }

    @Override
    public void onConfigStarted(String namespace) {
    }

    @Override
    public synchronized void onConfigChanged(String namespace, Map<String, String> content) {
        // A key missing from this push reverts to its default, because the rules and both limits
        // are reset before the loop.
        rules.clear();
        timeLimit = 10;
        sampleRate = 0;

        for (String key : content.keySet()) {
            String value = content.get(key);

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            if (key.equals("time")) {
                int time = parseIntSafe(value);
                // Unparsable or out-of-range times keep the default, e.g. 25 or abc leave 10 while
                // 5 is taken.
                if (time >= 3 &&
                        time <= 20) {
                    timeLimit = time;
                }
            } else if (key.equals("sample")) {
                int rate = parseIntSafe(value);
                // E.g. 500 samples buckets 0 to 499, which is 500 of the 10000 buckets.
                if (rate >= 0 && rate <= 10000) {
                    sampleRate = rate;
                }
            } else {
                // A value that is not valid JSON gives null, so that key gets no rule.
                Rule rule = Rule.parse(value);
                if (rule != null) {
                    rules.put(key, rule);
                }
            }
        }
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * Returns 0 when the event has no id, has no rule for its id, or has neither a non-empty page
     * nor a non-empty arg1; otherwise it returns what the rule evaluates to.
     */
    public synchronized int getRuleValue(Map<String, String> event) {
        String eventid = "";
        if (event.containsKey(LogField.EVENTID.toString())) {
            eventid = event.get(LogField.EVENTID.toString());
        }

        String page = null;
        if (event.containsKey(LogField.PAGE.toString())) {
            page = event.get(LogField.PAGE.toString());
        }

        String arg1 = null;
        if (event.containsKey(LogField.ARG1.toString())) {
            arg1 = event.get(LogField.ARG1.toString());
        }

        if (!TextUtils.isEmpty(eventid) && rules.containsKey(eventid)) {
            Rule rule = rules.get(eventid);
            if (rule != null && (!TextUtils.isEmpty(page) || !TextUtils.isEmpty(arg1))) {
                return rule.evaluate(page, arg1);
            }
        }

        return 0;
    }

    public boolean isSampled() {
        Variables var = Variables.INSTANCE;
        // Open, local and beta modes never sample, and they take precedence over all-sampling.
        if (var.isOpen() || var.isLocal() || var.isBeta()) {
            return false;
        }

        if (var.isAllSampled()) {
            return true;
        }

        if (bucket == -1) {
            // 有可能不可用, 这里需要处理下
            String utdid = UTDevice.getUtdid(var.getContext());
            // A null utdid or the all-f value returns false without storing a bucket, so the next
            // call tries again.
            if (utdid != null && !utdid.equals("ffffffffffffffffffffffff")) {
                int h = 0;
                int len = utdid.length();
                if (len > 0) {
                    char[] val = utdid.toCharArray();

                    // Computes the same value as String.hashCode, e.g. "ab" gives 31*97+98 = 3105.
                    for (int i = 0; i < len; i++) {
                        h = 31*h + val[i];
                    }
                }
                bucket = Math.abs(h);
            } else {
                return false;
            }
        }

        // E.g. bucket 123456 gives 3456, which is sampled only when sampleRate is above 3456.
        return (bucket % 10000) < sampleRate;
    }

    /**
     * Maps page and arg1 patterns for one event id to integer results, and falls back to
     * defaultValue when nothing matches.
     */
    private static class Rule {
        private Map<String, String> pageRules;
        private Map<String, String> argRules;
        private int defaultValue;

        private Rule() {
            this.pageRules = new HashMap<String, String>();
            this.argRules = new HashMap<String, String>();
            this.defaultValue = 0;
        }

        // 尝试匹配一个规则
        private String matchRule(Map<String, String> rules, String value) {
            do {
                if (value == null) break;

                for (Iterator<String> ite = rules.keySet().iterator(); ite.hasNext(); ) {
                    String k = ite.next();
                    if (k.startsWith("%") && k.endsWith("%")) {
                        // contains
                        if (value.contains(k.substring(1, k.length()-1))) {
                            return rules.get(k);
                        }
                    } else {
                        if (value.equals(k)) {
                            return rules.get(k);
                        }
                    }
                }
            } while (false);

            return null;
        }

        /**
         * Expects JSON such as {"tp":"1","pg":{"%home%":"2"}}, where tp is the default and pg and
         * arg1 map patterns to values. Any parse failure returns null, and a pg or arg1 that is
         * not an object leaves an empty map.
         */
        public static Rule parse(String config) {
            do {
                try {
                    Rule rule = new Rule();
                    JSONObject root = new JSONObject(config);

                    if (root.has("tp")) {
                        String tp = root.optString("tp");
                        rule.defaultValue = parseIntSafe(tp);
                    }

                    if (root.has("pg")) {
                        Map<String, String> pgRules = new HashMap<String, String>();
                        JSONObject pg = root.optJSONObject("pg");
                        if (pg != null) {
                            Iterator<String> ite = pg.keys();
                            while (ite.hasNext()) {
                                String k = ite.next();
                                String v = pg.optString(k);
                                pgRules.put(k, v);
                            }
                        }
                        rule.pageRules = pgRules;
                    }

                    if (root.has("arg1")) {
                        Map<String, String> a1Rules = new HashMap<String, String>();
                        JSONObject arg = root.optJSONObject("arg1");
                        if (arg != null) {
                            Iterator<String> ite = arg.keys();
                            while (ite.hasNext()) {
                                String k = ite.next();
                                String v = arg.optString(k);
                                a1Rules.put(k, v);
                            }
                        }
                        rule.argRules = a1Rules;
                    }

                    return rule;
                } catch (Exception e) {
                }
            } while(false);

            return null;
        }

        /**
         * Page patterns are tried before arg1 patterns. A matched value that is not an integer
         * returns 0 and does not fall through. With the example rule, page index_home returns 2,
         * and any other page returns the default 1.
         */
        public int evaluate(String page, String arg1) {
            String result;

            if (!StringUtils2.isEmpty(page)) {
                result = matchRule(pageRules, page);
                if (result != null) {
                    return parseIntSafe(result);
                }
            }

            if (!StringUtils2.isEmpty(arg1)) {
                result = matchRule(argRules, arg1);
                if (result != null) {
                    return parseIntSafe(result);
                }
            }

            return defaultValue;
        }
    }
}
