/*
 * Stores an option into a map. Two specific keys accumulate values instead of replacing them, and
 * a null map is ignored.
 */
package com.uc.apollo.media.impl;

import android.text.TextUtils;

import java.util.Map;

public class OptionUtils {
    public static void saveOptionKeyValue(Map<String, String> save, String key, String val) {
        if (save == null) {
            return;
        }
        // Only a differing value is appended to a non-empty stored one: "a" then "b" stores "a&b",
        // while "a" then "a" stays "a".
        if ("rw.instance.add_stat".equals(key) || "rw.instance.apollo_str".equals(key)) {
            String oldVal = save.get(key);
            if (TextUtils.isEmpty(oldVal)) {
                //null, do nothing
            } else if (oldVal.equals(val)) {
                //same with old. do nothing
            } else {
                val = oldVal + "&" + val;
            }
        } 
        save.put(key, val);
    }
}
