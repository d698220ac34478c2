package com.elravo.sdk.business.ad;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.struct.AdStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One ad as the SDK holds it: a store of values under numeric keys (the adns fill it with put) and
 * of string extras (putString). The typed getters read the keys the adns write: 105 price,
 * 115 placement id, 116 session id, 117 adn id, 1047 priority, 1049 ad id, 1083 floor price.
 */
public class AdProduct {

    private static final int KEY_PRICE = 105;
    private static final int KEY_PLACEMENT_ID = 115;
    private static final int KEY_SESSION_ID = 116;
    private static final int KEY_ADN_ID = 117;
    private static final int KEY_PRIORITY = 1047;
    private static final int KEY_AD_ID = 1049;
    private static final int KEY_FLOOR_PRICE = 1083;
    /** 526 is-video flag (NativeAdnAdapter), 1110 ad struct (AdStructCache). */
    private static final int KEY_IS_VIDEO = 526;
    private static final int KEY_AD_STRUCT = 1110;
    /** Keys no caller in the tree writes yet (GUESS, past the highest key in use). */
    private static final int KEY_ASSET_ID = 1160;
    private static final int KEY_BID_RESULT_TYPE = 1161;
    private static final int KEY_VIBRATE_DURATION = 1162;
    private static final int KEY_TITLE = 1163;
    private static final int KEY_DESCRIPTION = 1164;
    private static final int KEY_DSP_ID = 1165;
    private static final int KEY_RERANK_PRIORITY = 1166;
    private static final int KEY_BID_PRIORITY = 1167;
    private static final int KEY_ACCOUNT_ID = 1168;
    private static final int KEY_AD_SOURCE_TYPE = 1169;
    private static final int KEY_CREATE_TYPE = 1170;
    private static final int KEY_INSURANCE_CACHE_COUNT = 1171;
    private static final int KEY_AD_DOWNLOAD_TYPE = 1172;
    private static final int KEY_TEMPLATE_ID = 1173;
    private static final int KEY_MULTI_MERGE_TEMPLATE = 1174;
    private static final int KEY_HC_DSP = 1175;
    private static final int KEY_IND1 = 1176;
    /** 1152 splash sensitivity, as SplashNativeAdn writes it (a String). */
    private static final int KEY_SPL_SENS = 1152;

    private final Map<Integer, Object> values = new ConcurrentHashMap<>();
    private final Map<String, String> stringValues = new ConcurrentHashMap<>();

    /** The adn config entry the ad was loaded for; null for a product made without one. */
    private final AdnInfo adnInfo;

    public AdProduct() {
        this(null);
    }

    public AdProduct(AdnInfo adnInfo) {
        this.adnInfo = adnInfo;
    }

    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    /** Stores value under key; a null value removes the key. */
    public void put(int key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The value under key, or defaultValue when the key is unset or holds another type. */
    @SuppressWarnings("unchecked")
    public <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            if (defaultValue instanceof Integer && value instanceof Number) {
                return (T) Integer.valueOf(((Number) value).intValue());
            }
            if (defaultValue instanceof Long && value instanceof Number) {
                return (T) Long.valueOf(((Number) value).longValue());
            }
            if (defaultValue instanceof Double && value instanceof Number) {
                return (T) Double.valueOf(((Number) value).doubleValue());
            }
            if (defaultValue instanceof String) {
                return (T) String.valueOf(value);
            }
            return defaultValue;
        }
        return (T) value;
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            stringValues.remove(key);
        } else {
            stringValues.put(key, value);
        }
    }

    public String getString(String key) {
        return key == null ? null : stringValues.get(key);
    }

    public Map<String, String> getStrings() {
        return new HashMap<>(stringValues);
    }

    private double getDouble(int key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0d;
            }
        }
        return 0d;
    }

    private String getText(int key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public double getPrice() {
        return getDouble(KEY_PRICE);
    }

    public double getPriceFloor() {
        return getDouble(KEY_FLOOR_PRICE);
    }

    public double getPriority() {
        return getDouble(KEY_PRIORITY);
    }

    public String getAdId() {
        return getText(KEY_AD_ID);
    }

    public String getPlacementId() {
        return getText(KEY_PLACEMENT_ID);
    }

    public String getSessionId() {
        return getText(KEY_SESSION_ID);
    }

    public String getAdnId() {
        return getText(KEY_ADN_ID);
    }

    public String getAssetId() {
        return getText(KEY_ASSET_ID);
    }

    public String getTitle() {
        return getText(KEY_TITLE);
    }

    public String getDescription() {
        return getText(KEY_DESCRIPTION);
    }

    public String getDspId() {
        return getText(KEY_DSP_ID);
    }

    public double getRerankPriority() {
        return getDouble(KEY_RERANK_PRIORITY);
    }

    public double getBidPriority() {
        return getDouble(KEY_BID_PRIORITY);
    }

    public String getAccountId() {
        return getText(KEY_ACCOUNT_ID);
    }

    public int getAdSourceType() {
        return get(KEY_AD_SOURCE_TYPE, 0);
    }

    /** The splash sensitivity as a number; -1 when unset or not a number. */
    public int getSplSens() {
        Object value = values.get(KEY_SPL_SENS);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** The creative type the adn reports; 0 when unset. */
    public int getCreateType() {
        return get(KEY_CREATE_TYPE, 0);
    }

    /** How many times the ad was served from the insurance cache. */
    public int getInsuranceCacheCount() {
        return get(KEY_INSURANCE_CACHE_COUNT, 0);
    }

    /** Whether the ad leads to an app download. */
    public boolean isAdDownloadType() {
        return get(KEY_AD_DOWNLOAD_TYPE, Boolean.FALSE);
    }

    public int getTemplateId() {
        return get(KEY_TEMPLATE_ID, 0);
    }

    /** The merged multi-ad template the ad is shown in; null when shown alone. */
    public Object getMultiMergeTemplate() {
        return values.get(KEY_MULTI_MERGE_TEMPLATE);
    }

    public String getHcDsp() {
        return getText(KEY_HC_DSP);
    }

    /** First-level industry the adn gave with the ad; 0 when unset. */
    public int getInd1() {
        return get(KEY_IND1, 0);
    }

    public boolean isVideo() {
        return get(KEY_IS_VIDEO, Boolean.FALSE);
    }

    public int getVibrateDuration() {
        return get(KEY_VIBRATE_DURATION, 0);
    }

    public int getBidResultType() {
        return get(KEY_BID_RESULT_TYPE, 0);
    }

    /** The ad's struct, set by AdStructCache; null when none was found. */
    public AdStruct getAdStruct() {
        Object struct = values.get(KEY_AD_STRUCT);
        return struct instanceof AdStruct ? (AdStruct) struct : null;
    }
}
