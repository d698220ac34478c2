/*
 * Maps string keys to strings in one static table that is filled while the class loads. Once
 * loading is done, lookup only reads the table, and it falls back to the entry stored under the
 * empty key when a key is blank or unknown.
 */
package app.i18n;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class LocaleStrings {
    private static final Map<String, String> table = new HashMap<>();

    static {
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
        putEntry("", "");
    }

    // Keeps the first value registered for a key.
    private static void putEntry(String key, String value) {
        if (!table.containsKey(key)) {
            table.put(key, value);
        }
    }

    public static String lookup(String key) {
        // Blank keys skip the table search and go straight to the fallback, and unknown keys reach
        // it too. If no entry exists under the empty key either, HashMap.get returns null.
        // Example: lookup("  ") fails isNotBlank and returns table.get("").
        return (StringUtils2.isNotBlank(key) ? table.containsKey(key) ? table.get(key) : table.get("") : table.get(""));
    }
}
