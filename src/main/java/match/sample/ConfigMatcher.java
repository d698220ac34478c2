/*
 * Builds a per-app sampling rule table from a JSON config and looks up the sampling setting for an
 * event's parameters. The constructor picks up to four rule sets from the version map and merges
 * them into Rule objects keyed by their key array. It stores these sorted by key, and match asks
 * each Rule in that order to build a mode key from the parameters, returning the first
 * SampleSetting found. create builds the matcher from the environment and can swap in one that
 * gives every event a zero sample count.
 */
package match.sample;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.match.MatcherHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    JSON:
    {
        "hit": {
            "vmap": [ // the version map
                { "name": "trial", "config": [ Rule ] }, // global rule set for trial versions
                { "name": "release", "config": [ Rule ] }, // global rule set for release versions
                { "name": "{appId}", "config": [ Rule ] }, // version rule set for all versions shares the same {appId}
                { "name": "{appId}-{version}", "config": [ Rule ] }, // version rule set for the specified App
                { "name": "common", "config": [ Rule ] }, // common rule set
            ]
        }
    }

    Rule: {
            "key": [ "{eventId}", "{eventTag}", "{paramName}" ], // rule key
            "sample": { "{modeId}": 500 }, // key-sample_count map for each mode
            "interval": { "{modeId}": 3 }, // key-sample_interval map for each mode, in seconds
        }
 */
public class ConfigMatcher {
    /**
     * Starts empty, so a config without hit or vmap, or the protected constructor, leaves a
     * matcher whose match returns null.
     */
    private Rule[] mRules = new Rule[0];

    /**
     *
     * @param appId the app id
     * @param appVer the app version
     * @param release whether the release rule set is used instead of the trial one
     * @param config the sampling config
     * @throws JSONException if the config cannot be read
     */
    public ConfigMatcher(String appId, String appVer, boolean release, JSONObject config) throws JSONException {
        // get the hit data
        JSONObject hitObj = config.optJSONObject("hit");
        if (hitObj == null)
            return;

        hitObj.optInt("vid", 0);

        // get the vmap
        JSONArray vmapArray = hitObj.optJSONArray("vmap");
        if (vmapArray == null)
            return;

        String appVerKey = appId + "-" + appVer;
        String appKey = appId;
        // Only one of the release or trial sets is used, chosen by the flag, and it fills the
        // trialConfig slot.
        String versionKey = release ? "release" : "trial"; // trial|release
        JSONArray versionConfig = null, appConfig = null, trialConfig = null, commonConfig = null;

        int vmapCount = vmapArray.length();
        for (int i = 0; i < vmapCount; ++i) {
            JSONObject vmapEntry = vmapArray.optJSONObject(i);
            if (vmapEntry == null) continue;

            String name = vmapEntry.optString("name");
            if (name == null) continue;

            JSONArray cfgArray = vmapEntry.optJSONArray("config");
            if (cfgArray == null) continue;

            // The app-version name is tested before the bare appId. A later vmap entry with the
            // same name replaces an earlier one, and names other than the four keys are ignored.
            if (name.equals(appVerKey)) {
                versionConfig = cfgArray;
            } else if (name.equals(appKey)) {
                appConfig = cfgArray;
            } else if (name.equals(versionKey)) {
                trialConfig = cfgArray;
            } else if (name.equals("common")) {
                commonConfig = cfgArray;
            }
        }

        // Rules are keyed by the JSON text of the key array, so a key listed in several rule sets
        // updates one Rule instead of creating duplicates.
        Map<String, Rule> rules = new HashMap<>();

        // later rule sets override the settings of earlier ones
        JSONArray[] array = new JSONArray[] {
            commonConfig,
            trialConfig,
            appConfig,
            versionConfig,
        };

        // Merge order is common, then trial or release, then appId, then appId-version. Each
        // mode's sampleCount and intervalMs are overwritten field by field, so a later set that
        // gives only an interval keeps the earlier sample count.
        for (int a = 0; a < array.length; ++a) {
            JSONArray cfgArray = array[a];
            if (cfgArray == null) continue;

            final int count = cfgArray.length();
            for (int i = 0; i < count; ++i) {
                JSONObject eventData = cfgArray.optJSONObject(i);
                JSONArray keyArray = eventData.optJSONArray("key");
                if (keyArray == null) continue;
                String keyString = keyArray.toString();
                Rule rule = rules.get(keyString);
                if (rule == null) {
                    // keyNames is built only for the first occurrence of a key; later sets reuse
                    // that Rule and its parsed patterns.
                    String[] keyNames = new String[keyArray.length()];
                    for (int j = 0; j < keyNames.length; ++j) {
                        keyNames[j] = keyArray.optString(j, "");
                    }
                    rule = new Rule(keyString, keyNames);
                    rules.put(keyString, rule);
                }
                JSONObject sample = eventData.optJSONObject("sample");
                if (sample != null) {
                    Iterator<String> modeKeys = sample.keys();
                    while (modeKeys.hasNext()) {
                        String modeKey = modeKeys.next();
                        // -1 doubles as the marker for an absent or non-numeric value, so an
                        // explicit -1 in the config is skipped and any earlier value stays in
                        // place.
                        int val = sample.optInt(modeKey, -1);
                        if (val != -1) {
                            SampleSetting setting = Rule.settingFor(rule, modeKey);
                            setting.sampleCount = val;
                        }
                    }
                }

                JSONObject interval = eventData.optJSONObject("interval");
                if (interval != null) {
                    Iterator<String> modeKeys = interval.keys();
                    while (modeKeys.hasNext()) {
                        String modeKey = modeKeys.next();
                        int val = interval.optInt(modeKey, -1);
                        if (val != -1) {
                            SampleSetting setting = Rule.settingFor(rule, modeKey);
                            // Config intervals are given in seconds, so 3 becomes 3000 ms.
                            setting.intervalMs = val * 1000;
                        }
                    }
                }
            }
        }

        Collection<Rule> values = rules.values();
        Rule[] sortedRules = values.toArray(new Rule[values.size()]);
        // Sorting by key string fixes the order in which match tries rules. When several rules fit
        // the same params, the rule with the lexically smallest key wins.
        Arrays.sort(sortedRules, Rule.comparator());

        mRules = sortedRules;
    }

    /**
     * Always returns false, whatever rules were loaded.
     */
    public boolean isEnabled() {
        return false;
    }

    @Nullable
    public SampleSetting match(Map<String, String> params) {

        Rule[] rules = mRules;
        // Reads the field once into a local and returns the first non-null setting; null means no
        // rule matched.
        for (Rule rule : rules) {
            SampleSetting setting = rule.match(params);
            if (setting != null)
                return setting;
        }
        return null;
    }

    protected ConfigMatcher() {

    }

    public static class Rule {
        private String key;
        private Map<String, SampleSetting> settings = new HashMap<>();
        private String[] keyNames;
        private KeyPattern[] patterns;

        /**
         * Rewrites entries of the passed keyNames array in place. A pattern entry such as
         * url[/|0,2] is replaced by its bare name url, and its parsed form is kept at the same
         * index in patterns, which stays null when no entry is a pattern.
         */
        public Rule(String key, String[] keyNames) {
            this.key = key;
            this.keyNames = keyNames;

            int i = -1;

            // a key ending with ']' is a pattern of the form name[separator|indices]
            for (String spec : keyNames) {
                i++;
                char last = spec.charAt(spec.length() - 1);
                if (last != ']') continue;

                if (patterns == null) {
                    patterns = new KeyPattern[this.keyNames.length];
                }
                KeyPattern pattern = new KeyPattern(spec);
                this.keyNames[i] = pattern.getName();
                patterns[i] = pattern;
            }
        }

        /**
         * Gets or creates the setting for a mode key, so sample and interval entries for the same
         * mode, from any rule set, end up on one SampleSetting.
         */
        static SampleSetting settingFor(Rule rule, String modeKey) {
            SampleSetting setting = rule.settings.get(modeKey);
            if (setting == null) {
                setting = new SampleSetting(modeKey);
                rule.settings.put(modeKey, setting);
            }
            return setting;
        }

        public static Comparator<Rule> comparator() {
            return keyOrder;
        }

        private static Comparator<Rule> keyOrder = new Comparator<Rule>() {
            @Override
            public int compare(Rule lhs, Rule rhs) {
                return lhs.key.compareTo(rhs.key);
            }
        };

        @Nullable
        public SampleSetting match(Map<String, String> params) {
            if (params == null)
                return null;

            StringBuilder builder;
            if (patterns == null) {
                // Each key adds a backtick plus its parameter value, and a missing parameter adds
                // the text null. For keys eventId and tag with values 19999 and click, the mode
                // key becomes 19999`click.
                int cap = Math.max(16, keyNames.length * 8);
                builder = new StringBuilder(cap);
                for (int i = 0; i < keyNames.length; ++i) {
                    String key = keyNames[i];
                    String val = params.get(key);
                    builder.append(S_SEPARATOR).append(val);
                }
            } else {
                int cap = Math.max(16, keyNames.length * 16);
                builder = new StringBuilder(cap);
                for (int i = 0; i < keyNames.length; ++i) {
                    String name = keyNames[i];
                    KeyPattern pattern = patterns[i];
                    if (pattern == null) {
                        String val = params.get(name);
                        builder.append(S_SEPARATOR).append(val);
                        continue;
                    }

                    // Unlike a plain key, a pattern whose parameter is missing adds nothing at all
                    // to the mode key.
                    String val = params.get(pattern.getName());
                    if (val == null) continue;

                    // The separator is escaped, so a single-character separator is taken literally
                    // in the regex; an index past the token count leaves the rule unmatched.
                    String[] tokens = val.split("\\" + pattern.getSeparator());
                    int[] indices = pattern.getIndices();
                    // For example, the value a/b/c with pattern [/|0,2] splits into a, b and c,
                    // and appends `a`c.
                    for (int si : indices) {
                        if (si >= tokens.length) return null;
                        builder.append(S_SEPARATOR).append(tokens[si]);
                    }
                }
            }

            // Drops the leading backtick. An empty builder gives a null key, which finds no
            // setting because the keys in settings come from config object keys.
            String modeKey = builder.length() == 0 ? null : builder.substring(1);
            SampleSetting setting = settings.get(modeKey);
            return setting;
        }

        @NonNull
        @Override
        public String toString() {
            return key;
        }

        /**
         * Parses a spec of the form name[separator|i,j,...] lazily: each part is worked out on
         * first request and then cached. The separator runs from '[' to the first '|', and a
         * non-numeric index makes getIndices throw NumberFormatException.
         */
        private static class KeyPattern {
            private String spec;
            private String name;
            private String separator;
            private int[] indices;

            public KeyPattern(String spec) {
                this.spec = spec;
            }

            public String getName() {
                if (name == null) {
                    name = spec.substring(0, spec.indexOf('['));
                }
                return name;
            }

            public String getSeparator() {
                if (separator == null) {
                    separator = spec.substring(spec.indexOf('[') + 1, spec.indexOf('|'));
                }
                return separator;
            }

            public int[] getIndices() {
                if (indices == null) {
                    String indexStrings = spec.substring(spec.indexOf('|') + 1, spec.indexOf(']'));
                    String[] indexTokens = indexStrings.split(",");
                    indices = new int[indexTokens.length];
                    for (int i = 0; i < indexTokens.length; ++i) {
                        indices[i] = Integer.valueOf(indexTokens[i]);
                    }
                }
                return indices;
            }
        }
    }

    /**
     * sampleCount and intervalMs use -1 to mean not configured. resolveInterval substitutes the
     * caller's default only in that case, while getSampleCount returns -1 unchanged.
     */
    public static class SampleSetting {
        private String key;
        protected int sampleCount = -1;
        protected int intervalMs = -1;

        public SampleSetting(String key) {
            this.key = key;
        }

        public int resolveInterval(int defaultValue) {
            return intervalMs == -1 ? defaultValue : intervalMs;
        }

        public String getKey() {
            return key;
        }

        public int getSampleCount() {
            return sampleCount;
        }

        @NonNull
        @Override
        public String toString() {
            return "sample = " + sampleCount + ", interval = " + intervalMs;
        }
    }

    /**
     * Joins parameter values when building a mode key, so mode keys in the sample and interval
     * objects must put it between values.
     */
    private static final String S_SEPARATOR = "`";

    @Nullable
    public static ConfigMatcher create(DorreRixEnv env) {
        String appId = env.getAppId();
        String appVer = env.getAppVersion();
        boolean release = env.isRelease();
        // Both the app id and the app version are required; without them no matcher is built.
        if (appId == null || appVer == null)
            return null;

        try {
            ConfigMatcher matcher = MatcherHelper.buildMatchResult(env, appId, appVer, release);
            String vids = String.valueOf(env.getRuntimeStates().getVid());
            // When the runtime vid equals this value, the built matcher is replaced by one that
            // ignores all rules. It returns the same setting for every call, with key *, sample
            // count 0 and the caller's default interval.
            if ("999999".equals(vids)) {
                matcher = new ConfigMatcher() {
                    private SampleSetting fallback = new ZeroSampleSetting("*");

                    @Override
                    public SampleSetting match(Map<String, String> params) {
                        return fallback;
                    }

                    class ZeroSampleSetting extends SampleSetting {
                        public ZeroSampleSetting(String key) {
                            super(key);
                            sampleCount = 0;
                        }

                        @Override
                        public int resolveInterval(int defValue) {
                            return defValue;
                        }

                        @Override
                        public int getSampleCount() {
                            return 0;
                        }
                    }
                };
            }
            return matcher;
        } catch (Throwable ex) {
            Log.e("Matcher", "", ex);
        }
        return null;
    }
}
