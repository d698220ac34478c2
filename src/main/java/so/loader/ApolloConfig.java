/*
 * Exposes use-so and forbid-so rules by device and Android SDK level, a rollback list of so names,
 * and memory and check-rate limits. A single instance reads CMS parameters once, when first
 * requested, into a ConfigData subclass, and after that the getters only read that object. The
 * JSON parser for apollo_upgrade_command2 is tried first. If that parameter is empty or not valid
 * JSON, a fresh legacy parser reads the key-value string under apollo_upgrade_command instead.
 * When neither yields values, the ConfigData defaults stay in force.
 */
package so.loader;

import android.os.Build;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;
import codec3.Md5Util;

public class ApolloConfig {
    public static final int DEFAULT_MODE = 0;
    private static final String APOLLO_ROLLBACK_PARAM_KEY_FAKE = "apollo_upgrade_command";
    private static final String APOLLO_ROLLBACK_PARAM_KEY = "apollo_upgrade_command2";
    private static final String PARAM_KEY_VALUE_DIVIDER = ":";
    private static final String PARAM_ITEM_DIVIDER = "\\|\\|";
    private static final String PARAM_LIST_DIVIDER = ",";
    private static final String PARAM_KEY_MIN_MEM = "mem";
    private static final String PARAM_KEY_CHECK_MAX_COUNT_PER_DAY = "checkLimitDay";
    private static final String PARAM_KEY_CHECK_MAX_COUNT_TOTAL = "checkLimitTotal";
    private static final String PARAM_KEY_CHECK_INTERVAL_SEC = "checkInterval";
    private static final String PARAM_KEY_DEVICE1 = "device1";
    private static final String PARAM_KEY_DEVICE2 = "device2";
    private static final String PARAM_KEY_ROM1 = "rom1";
    private static final String PARAM_KEY_ROM2 = "rom2";
    private static final String PARAM_KEY_SO_DENY_LIST = "soDenyList";
    private static final String PARAM_KEY_FIXED_CHECK_CYCLE_DAY = "cy";
    private static final boolean RELEASE_FLAG = ReleaseConfig.isDevRelease();
    private ConfigData config;

    /**
     * config points at the JSON parser first so that a successful load is kept. On failure it is
     * replaced by a new legacy object, which discards any fields the JSON parser set before it
     * failed. The legacy loader's boolean result is ignored.
     */
    private ApolloConfig() {
        PelreToParser pelreTo = new PelreToParser();
        config = pelreTo;
        if (!pelreTo.loadFromCms()) {
            LegacyConfigParser legacyConfig = new LegacyConfigParser();
            config = legacyConfig;
            legacyConfig.loadLegacyConfig();
        }
    }

    public static ApolloConfig getInstance() {
        return ConfigHolder.getInstance();
    }

    public int getMaxCheckCountPerDay() {
        return config.maxCheckCountPerDay;
    }

    public int getMaxCheckCountTotal() {
        return config.maxCheckCountTotal;
    }

    public String getRollbackSerial() {
        return config.rollbackSerial;
    }

    // the fixed check cycle in days, converted to seconds
    public long getCheckCycleSeconds() {
        // With the default of 3 this is 259200 seconds.
        return config.fixedCheckCycleDay * 24 * 60 * 60L;
    }

    public int getCheckIntervalSeconds() {
        return config.checkIntervalSeconds;
    }

    public int getMinMemoryMB() {
        return config.minMemoryMB;
    }

    public boolean isForbidSoRomListed() {
        return config.forbidSoRomListed;
    }

    /**
     * False for a blank name or an empty list; otherwise an exact, case-sensitive match against
     * the configured names.
     */
    public boolean isRollbackSo(String soName) {
        ConfigData data = config;
        return !StringUtils2.isBlank(soName) && !data.rollbackSoList.isEmpty() && data.rollbackSoList.contains(soName);
    }

    /**
     * The all-devices flag is checked first, then the list. Spaces are removed from the device
     * name before lookup, so "Pixel 6" matches an entry "Pixel6". A blank device, or a missing or
     * empty list, gives false even when outside is set.
     */
    public boolean isForbidSoDevice(String device) {
        ConfigData data = config;
        if (data.forbidSoAllDevices) {
            return true;
        }
        if (!StringUtils2.isBlank(device) && data.forbidSoDeviceList != null && !data.forbidSoDeviceList.isEmpty()) {
            // With outside true and the list [A], device B gives true and device A gives false;
            // with outside false the result is plain membership.
            boolean contains = data.forbidSoDeviceList.contains(device.replace(" ", ""));
            // "outside" inverts the meaning of the list
            return data.forbidSoOutsideFlag != contains;
        }
        return false;
    }

    /**
     * Same rules as isForbidSoDevice, applied to the use-so fields.
     */
    public boolean isUseSoDevice(String device) {
        ConfigData data = config;
        if (data.useSoAllDevices) {
            return true;
        }
        if (!StringUtils2.isBlank(device) && data.useSoDeviceList != null && !data.useSoDeviceList.isEmpty()) {
            boolean contains = data.useSoDeviceList.contains(device.replace(" ", ""));
            // "outside" inverts the meaning of the list
            return data.useSoOutsideFlag != contains;
        }
        return false;
    }

    public boolean isUseSoRomListed() {
        return config.useSoRomListed;
    }

    /**
     * Class initialization builds INSTANCE once, on the first getInstance call, so CMS is read a
     * single time and later CMS changes are not picked up.
     */
    private static class ConfigHolder {
        private static ApolloConfig INSTANCE = new ApolloConfig();

        static ApolloConfig getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Shared fields holding the defaults that both parsers fall back to. The device lists stay
     * null until a parser sets them. The rollback list starts empty, and both parsers only replace
     * it with non-null lists, so isRollbackSo's isEmpty call never sees null.
     */
    private static abstract class ConfigData {
        protected boolean useSoOutsideFlag = false;
        protected boolean useSoAllDevices = false;
        protected List<String> useSoDeviceList = null;
        protected boolean forbidSoOutsideFlag = false;
        protected boolean forbidSoAllDevices = false;
        protected List<String> forbidSoDeviceList = null;
        protected List<String> rollbackSoList = new ArrayList<String>();
        protected String rollbackSerial = null;
        protected int minMemoryMB = 512;
        protected int fixedCheckCycleDay = 3;
        protected int maxCheckCountPerDay = 5;
        protected int maxCheckCountTotal = 20;
        protected int checkIntervalSeconds = 300;
        protected boolean useSoRomListed = false;
        protected boolean forbidSoRomListed = false;

        private ConfigData() {
        }
    }

    private static class LegacyConfigParser
    extends ConfigData {
        private LegacyConfigParser() {
        }

        /**
         * Returns defaultValue for a missing, blank, non-numeric or non-positive value: "0" and
         * "abc" both give the default, while " 42 " gives 42.
         */
        private int getIntParam(Map<String, String> params, String key, int defaultValue) {
            String value = params.get(key);
            int result = defaultValue;
            if (StringUtils2.isNotBlank(value)) {
                value = value.trim();
                try {
                    result = Integer.parseInt(value);
                }
                catch (Exception e) {
                    return defaultValue;
                }
            }
            return result > 0 ? result : defaultValue;
        }

        /**
         * Reads a comma list of at least three non-decreasing integers and tests
         * Build.VERSION.SDK_INT against it: true if below the first, equal to any middle value, or
         * above the last. The outer values are exclusive bounds and never match themselves. For
         * "19,21,28", SDK 18, 21 and 29 match while 19, 20 and 28 do not.
         */
        private boolean matchesRomRange(String listString) {
            // An open end is filled with the int extreme, so ",21,23," becomes MIN,21,23,MAX and
            // matches only SDK 21 or 23.
            if (listString.startsWith(PARAM_LIST_DIVIDER)) {
                listString = String.valueOf(Integer.MIN_VALUE) + listString;
            }
            if (listString.endsWith(PARAM_LIST_DIVIDER)) {
                listString = listString + String.valueOf(Integer.MAX_VALUE);
            }
            String[] sdks = StringUtils2.splitIgnoringSpaces(listString, PARAM_LIST_DIVIDER);
            if (sdks.length < 3) {
                return false;
            }
            int length = sdks.length;
            int[] sdkNums = new int[length];
            for (int i = 0; i < length; ++i) {
                try {
                    int num = Integer.parseInt(sdks[i].trim());
                    sdkNums[i] = num;
                    // A value smaller than its predecessor, or any non-integer, rejects the whole
                    // list.
                    if (i <= 0 || num >= sdkNums[i - 1]) continue;
                    return false;
                }
                catch (NumberFormatException e) {
                    return false;
                }
            }
            int target = Build.VERSION.SDK_INT;
            if (target < sdkNums[0]) {
                return true;
            }
            for (int i = 1; i < length - 1; ++i) {
                if (target != sdkNums[i]) continue;
                return true;
            }
            return target > sdkNums[length - 1];
        }

        /**
         * Drops one leading "!" (the outside marker) and splits the rest on commas.
         */
        private List<String> parseDeviceList(String listString) {
            if (listString.startsWith("!")) {
                listString = listString.substring(1);
            }
            return Arrays.asList(StringUtils2.splitIgnoringSpaces(listString, PARAM_LIST_DIVIDER));
        }

        public boolean loadLegacyConfig() {
            // The legacy format is items separated by "||", each of the form "key:value", for
            // example "mem:1024||device1:!A,B||cy:7". Items that do not split into exactly a key
            // and a value are skipped.
            String realParams = CMSService.getInstance().getParamConfig(APOLLO_ROLLBACK_PARAM_KEY_FAKE, "");
            Map<String, String> params = null;
            if (!StringUtils2.isBlank(realParams)) {
                params = new HashMap<String, String>();
                String[] paramKV = StringUtils2.splitIgnoringSpaces(realParams, PARAM_ITEM_DIVIDER);
                for (String kv : paramKV) {
                    if (StringUtils2.isBlank(kv)) continue;
                    String[] keyValue = StringUtils2.splitIgnoringSpaces(kv, PARAM_KEY_VALUE_DIVIDER);
                    if (keyValue.length != 2) continue;
                    params.put(keyValue[0], keyValue[1]);
                }
            }
            // With no usable pairs, the defaults stay and false is returned.
            if (!(params == null || params.isEmpty())) {
                String deviceConfig;
                deviceConfig = params.get(PARAM_KEY_DEVICE1);
                if (StringUtils2.isNotBlank(deviceConfig)) {
                    // A "!" prefix sets the outside flag, and a value of exactly "*" selects all
                    // devices without building a list.
                    this.useSoOutsideFlag = deviceConfig.startsWith("!");
                    this.useSoAllDevices = deviceConfig.length() == 1 && deviceConfig.startsWith("*");
                    if (!this.useSoAllDevices) {
                        this.useSoDeviceList = this.parseDeviceList(deviceConfig);
                    }
                }
                if (StringUtils2.isNotBlank(deviceConfig = params.get(PARAM_KEY_DEVICE2))) {
                    this.forbidSoOutsideFlag = deviceConfig.startsWith("!");
                    this.forbidSoAllDevices = deviceConfig.length() == 1 && deviceConfig.startsWith("*");
                    if (!this.forbidSoAllDevices) {
                        this.forbidSoDeviceList = this.parseDeviceList(deviceConfig);
                    }
                }
                // The rom1 and rom2 values are SDK ranges checked against this device right away,
                // and only the boolean result is kept.
                this.useSoRomListed = StringUtils2.isNotBlank(deviceConfig = params.get(PARAM_KEY_ROM1)) ? this.matchesRomRange(deviceConfig) : false;
                this.forbidSoRomListed = StringUtils2.isNotBlank(deviceConfig = params.get(PARAM_KEY_ROM2)) ? this.matchesRomRange(deviceConfig) : false;
                deviceConfig = params.get(PARAM_KEY_SO_DENY_LIST);
                if (!StringUtils2.isBlank(deviceConfig)) {
                    // The raw deny-list string also serves as the rollback serial, while its
                    // parsed entries form the rollback list.
                    this.rollbackSerial = deviceConfig;
                    this.rollbackSoList = this.parseDeviceList(deviceConfig);
                }
                this.minMemoryMB = this.getIntParam(params, PARAM_KEY_MIN_MEM, 512);
                this.fixedCheckCycleDay = this.getIntParam(params, PARAM_KEY_FIXED_CHECK_CYCLE_DAY, 3);
                this.maxCheckCountPerDay = this.getIntParam(params, PARAM_KEY_CHECK_MAX_COUNT_PER_DAY, 5);
                this.maxCheckCountTotal = this.getIntParam(params, PARAM_KEY_CHECK_MAX_COUNT_TOTAL, 20);
                this.checkIntervalSeconds = this.getIntParam(params, PARAM_KEY_CHECK_INTERVAL_SEC, 300);
                return true;
            }
            return false;
        }
    }

    private static class PelreToParser
    extends ConfigData {
        private PelreToParser() {
        }

        /**
         * Collects the non-empty strings from an array; a missing or non-array key gives an empty
         * list, not null.
         */
        private List<String> parseStringList(JSONObject jobject, String key) throws JSONException {
            ArrayList<String> result = new ArrayList<String>();
            JSONArray jarray = jobject.optJSONArray(key);
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); ++i) {
                    String item = jarray.optString(i);
                    if (TextUtils.isEmpty(item)) continue;
                    result.add(item);
                }
            }
            return result;
        }

        /**
         * Keeps only non-negative ints. Entries that optInt cannot read as a number default to -1
         * and are dropped.
         */
        private List<Integer> parseIntList(JSONObject jobject, String key) throws JSONException {
            ArrayList<Integer> result = new ArrayList<Integer>();
            JSONArray jarray = jobject.optJSONArray(key);
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); ++i) {
                    int item = jarray.optInt(i, -1);
                    if (item < 0) continue;
                    result.add(item);
                }
            }
            return result;
        }

        /**
         * Only the JSONObject constructor can throw here, because the opt calls return defaults
         * instead. Malformed text therefore returns false, while a valid object that lacks some
         * fields still returns true with defaults for those fields.
         */
        public boolean loadFromCms() {
            String jsonText = CMSService.getInstance().getParamConfig(ApolloConfig.APOLLO_ROLLBACK_PARAM_KEY, "");
            if (TextUtils.isEmpty(jsonText)) {
                return false;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(jsonText);
                JSONObject uSoJson = json.optJSONObject("useSoDevice");
                if (uSoJson != null) {
                    this.useSoAllDevices = uSoJson.optBoolean("all", false);
                    this.useSoOutsideFlag = uSoJson.optBoolean("outside", false);
                    this.useSoDeviceList = this.parseStringList(uSoJson, "deviceList");
                }
                if ((uSoJson = json.optJSONObject("forbidSoDevice")) != null) {
                    this.forbidSoAllDevices = uSoJson.optBoolean("all", false);
                    this.forbidSoOutsideFlag = uSoJson.optBoolean("outside", false);
                    this.forbidSoDeviceList = this.parseStringList(uSoJson, "deviceList");
                }
                // Unlike the legacy ranges, these lists match only an exact SDK_INT value.
                this.useSoRomListed = this.parseIntList(json, "useSoRomList").contains(Build.VERSION.SDK_INT);
                this.forbidSoRomListed = this.parseIntList(json, "forbidSoRomList").contains(Build.VERSION.SDK_INT);
                uSoJson = json.optJSONObject("rollbackSo");
                if (uSoJson != null) {
                    this.rollbackSoList = this.parseStringList(uSoJson, "rollbackSoList");
                    StringBuilder sb = new StringBuilder();
                    for (String so : this.rollbackSoList) {
                        sb.append(so);
                    }
                    // Without an explicit serial, the Md5Util.stringMd5 digest of the names joined
                    // with no separator is used, so ["a.so","b.so"] hashes "a.sob.so".
                    this.rollbackSerial = uSoJson.optString("rollbackSerial", Md5Util.stringMd5(sb.toString()));
                }
                // These values are taken as given, including zero or negative ones, unlike
                // getIntParam.
                this.minMemoryMB = json.optInt("minMemoryMB", 512);
                this.fixedCheckCycleDay = json.optInt("fixedCheckCycleDay", 3);
                this.checkIntervalSeconds = json.optInt("minCheckIntervalSeconds", 300);
                this.maxCheckCountPerDay = json.optInt("maxCheckCountOneDay", 5);
                this.maxCheckCountTotal = json.optInt("maxCheckCountTotal", 20);
            }
            catch (JSONException e) {
                return false;
            }
            return true;
        }
    }

}
