/*
 * Provides cache helpers: a per-network lifetime read from slot config, and the key that selects
 * which cache pool a request uses.
 */
package com.elravo.sdk.business.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtils {

    /**
     * Returns milliseconds, or -1 when the slot key is empty, cacheExpireTime isn't 13, the config
     * is missing or not valid JSON, or the network's entry is not positive. For example, config
     * {"7":30} with adnId 7 gives 30000.
     */
    public static long getExpireTime(String slotKey, int adnId, int cacheExpireTime) {
        if(TextUtils.isEmpty(slotKey)) {
            return -1L;
        } else {
            if(cacheExpireTime == 13) {
                String config = AdServiceManager.getAdContext().getSdkConfig().getSlotConfig(slotKey, "cache_live_expire_time", (String)null);
                if(!TextUtils.isEmpty(config)) {
                    try {
                        JSONObject json = new JSONObject(config);
                        long ttl = json.optLong(String.valueOf(adnId), -1L);
                        if(ttl > 0L) {
                            return ttl * 1000L;
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            return -1L;
        }
    }

    @NonNull
    public static String getCachePoolKey(@NonNull AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        // A non-empty customCachePoolSlotKey overrides the slot key, so requests with the same
        // custom key resolve to the same pool.
        return !TextUtils.isEmpty(adRequest.getRequestInfo().customCachePoolSlotKey) ? adRequest.getRequestInfo().customCachePoolSlotKey : slotKey;
    }
}
