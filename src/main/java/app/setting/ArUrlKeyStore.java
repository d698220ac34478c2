/*
 * Adds keys to a list kept in shared preferences as one string joined by "&". Keys already present
 * are skipped, so the stored order is the order in which keys were first seen.
 */
package app.setting;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import app.prefs2.SharedPrefs;

public class ArUrlKeyStore {
    public static void addArUrlKeys(Context context, List<String> keys) {
        // A null or empty list returns without reading or writing storage.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        String storedKeysStr = SharedPrefs.getStringIn(context, "h5_simple_kv", "web_ar_url_key_list", "");
        LinkedList<String> keyList = new LinkedList<>();
        if (!TextUtils.isEmpty(storedKeysStr)) {
            // Example: stored "a&b&" and new keys [b, c, c] give "a&b&c&". Empty pieces from the
            // trailing "&" are dropped on read, and the contains check also removes repeats within
            // the new keys.
            String[] parts = storedKeysStr.split("&");
            for (String key : parts) {
                if (!TextUtils.isEmpty(key)) {
                    keyList.add(key);
                }
            }
        }
        for (String key : keys) {
            if (!keyList.contains(key)) {
                keyList.add(key);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String key : keyList) {
            builder.append(key).append("&");
        }
        SharedPrefs.putStringIn(context, "h5_simple_kv", "web_ar_url_key_list", builder.toString());
    }
}
