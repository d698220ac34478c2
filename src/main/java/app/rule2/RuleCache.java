package app.rule2;

import android.util.LruCache;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.Iterator;

public class RuleCache {

    /**
     * At most 30 modes are kept; the least recently used mode's rules are evicted first, so match
     * may return null for a mode that was put earlier.
     */
    private final static LruCache<Integer, HashMap<String, String>> cache = new LruCache<>(30);

    public static void put(int mode, HashMap<String, String> func) {
        cache.put(mode, func);
    }

    // Keys are "*" for any host, "*suffix" for a host suffix, or an exact host.
    public static String match(int mode, String url) {
        String func = null;
        HashMap<String, String> urlRules = cache.get(mode);
        if (urlRules != null && !urlRules.isEmpty()) {
            url = UrlUtils.getHost(url);
            // An exact host key takes precedence; otherwise HashMap order is unspecified, so when
            // several wildcard or suffix keys match, which value wins is arbitrary.
            if (urlRules.containsKey(url)) {
                func = urlRules.get(url);
            } else {
                for (String key : urlRules.keySet()) {
                    if (key.equals("*")) {
                        func = urlRules.get(key);
                        break;
                    }
                    if (key.startsWith("*") && url.endsWith(key.substring(1))) {
                        func = urlRules.get(key);
                        break;
                    }
                }
            }
        }
        // A matched key with an empty or null value counts as no match.
        return StringUtils2.isNotEmpty(func) ? func : null;
    }
}
