/*
 * Loads values kept in one WaPreferences store and prunes or reschedules them in the same pass.
 * Each entry is decoded from the format produced by encodeEntry; entries with a zero expiry, or
 * with flag "1" and a passed expiry, are returned, and returned flag "1" entries get a new expiry
 * on the next local day at their stored hour. Flag "0" entries are deleted, and the enabled switch
 * is kept separately.
 */
package app.stat.wa;

import android.content.SharedPreferences;
import android.util.Log;

import com.uc.base.wa.config.WaPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import logging.ErrorRecorder;

public class WaStatus {
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // Stored entries have the form "expireTime:hours:flag`value"
    private static String encodeEntry(String entryValue, String expiryStamp, int offsetHours, String entryFlag) {
        // Example: value "v", stamp "100", 3 hours and flag "1" give "100:3:1`v".
        return expiryStamp + ":" + String.valueOf(offsetHours) + ":" + entryFlag + "`" + entryValue;
    }

    public static HashMap<String, String> loadAndPrune() {
        boolean include;
        // Calendar field 15 is ZONE_OFFSET, the local zone's raw offset in milliseconds; stored
        // expiries are local, so it is subtracted before comparing with the current UTC time.
        long rawOffset = (long) Calendar.getInstance().get(15);
        HashMap<String, String> hashMap = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences preferences = WaPreferences.get("ffc1d42b1ca5e3db2657d00b91997f6a").getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        try {
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                String storedEntry = (String) entry.getValue();
                int indexOf = storedEntry.indexOf(":");
                int indexOf2 = storedEntry.indexOf(":", indexOf + 1);
                int indexOf3 = storedEntry.indexOf("`");
                long longValue = Long.valueOf(storedEntry.substring(0, indexOf)).longValue();
                Integer valueOf = Integer.valueOf(storedEntry.substring(indexOf + 1, indexOf2));
                String substring = storedEntry.substring(indexOf2 + 1, indexOf3);
                // A zero expiry always returns the value; with a nonzero expiry, any flag other
                // than "1" holds the value back.
                if (0 == longValue) {
                    include = true;
                } else if (!"1".equals(substring)) {
                    include = false;
                } else {
                    long expiryUtc = longValue - rawOffset;
                    if (currentTimeMillis > expiryUtc) {
                        include = true;
                    } else {
                        // expiry lies more than two days ahead: take the value and reschedule
                        if (currentTimeMillis < expiryUtc - 172800000) {
                            String substring2 = storedEntry.substring(indexOf3 + 1);
                            hashMap.put(key, substring2);
                            edit.putString(key, encodeEntry(substring2, String.valueOf((((rawOffset + currentTimeMillis) + 86400000) / 86400000) * 86400000 + (((long) valueOf.intValue()) * 3600000)), valueOf, String.valueOf(substring)));
                        }
                        include = false;
                    }
                }
                if (include) {
                    String substring3 = storedEntry.substring(indexOf3 + 1);
                    hashMap.put(key, substring3);
                    if ("1".equals(substring)) {
                        // New expiry is the next local midnight plus the stored hours: with
                        // rawOffset 0, now 129600000 and 3 hours, (129600000+86400000)/86400000 is
                        // 2, giving 172800000+10800000 = 183600000.
                        edit.putString(key, encodeEntry(substring3, String.valueOf((((rawOffset + currentTimeMillis) + 86400000) / 86400000) * 86400000 + (((long) valueOf.intValue()) * 3600000)), valueOf, String.valueOf(substring)));
                    }
                }
                // Flag "0" entries are deleted after this pass even when their value was returned.
                if ("0".equals(substring)) {
                    edit.remove(key);
                }
            }
        } catch (Exception e) {
            // A malformed entry (missing separator, non-numeric part or non-String value) ends the
            // loop here; values collected so far are still returned.
            Log.e("gzm_wa_WaStatus", "", e);
            ErrorRecorder.getInstance().record(e.toString());
        } finally {
            // Edits made before any failure are committed synchronously.
            edit.commit();
        }
        return hashMap;
    }
}
