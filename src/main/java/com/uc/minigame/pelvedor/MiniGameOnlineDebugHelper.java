/*
 * Downloads JavaScript files named in a debug URL's query and serves them to later lookups by
 * name. register subscribes to the "plwminigame" config key and hands each value to a
 * ThreadManager task. That task parses the query into name/URL pairs, fetches each .js URL
 * synchronously and stores the body in the shared static map. findScript reads that map, so a
 * script is visible only after its fetch finishes, and entries are added or replaced but never
 * removed.
 */
package com.uc.minigame.pelvedor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.uc.application.pelvedor.loader.PLWHttpLoader;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import renrebex.ConfigChangeListener;
import renrebex.PlwResConfigManager;

public class MiniGameOnlineDebugHelper {

    // Guarded by synchronizing on the map itself.
    private static HashMap<String, String> scripts = new HashMap<>();

    static void handleDebugUrl(String url) {
        loadScriptsFromQuery(url);
    }

    private static void loadScriptsFromQuery(String query) {
        Uri uri = Uri.parse(query);
        if (uri == null) return;

        HashMap<String, String> queryMap = new HashMap<>();
        String queryString = uri.getQuery();
        if (!TextUtils.isEmpty(queryString)) {
            String[] pairs = queryString.split("&");
            if (pairs != null) {
                for (String pair : pairs) {
                    if (TextUtils.isEmpty(pair)) {
                        continue;
                    }
                    // A pair splits into exactly two parts only when it holds one '=', so "a=b=c"
                    // or a bare "a" is dropped, including a URL with its own query string. For
                    // duplicate keys the last one wins.
                    String[] kv = pair.split("=");
                    if (kv != null && kv.length == 2) {
                        String key = kv[0];
                        String value = kv[1];
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            queryMap.put(key, value);
                        }
                    }
                }
            }
        }

        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            String name = entry.getKey();
            String url = entry.getValue();

            if (!URLUtil.isNetworkUrl(url) || !url.endsWith(".js")) {
                continue;
            }

            // Blocks until the response arrives, which is why register runs this on a
            // ThreadManager task. A failed or unfinished fetch keeps any earlier script stored
            // under that name.
            PLWHttpLoader.ResResponse res = PLWHttpLoader.fetchSync(url);
            if (res == null || !res.isDataFinish()) {
                continue;
            }
            synchronized (scripts) {
                scripts.put(name, res.data);
            }
        }
    }

    public static String findScript(String url) {
        if (TextUtils.isEmpty(url)) return null;
        synchronized (scripts) {
        for (Map.Entry<String, String> entry : scripts.entrySet()) {
            String name = entry.getKey();
            String data = entry.getValue();
            if (url.contains(name)) {
                return data;
            }
        }
        }
        return null;
    }

    public static void register() {
        PlwResConfigManager.registerListener("plwminigame", new ConfigChangeListener() {
            @Override
            public void onConfigChanged(String value) {
                // Script download runs off the calling thread
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        MiniGameOnlineDebugHelper.handleDebugUrl(value);
                    }
                });
            }
        });
    }

}
