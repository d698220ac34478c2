/*
 * Lets a debug config channel supply mini program scripts downloaded from the network.
 * registerDebugChannel subscribes to the "miniprogram" config, and each query it receives is
 * handed to ThreadManager.post. There loadScriptsFromQuery parses key=url pairs, synchronously
 * downloads each network URL ending in .js, and stores the body under its key in a static map.
 * findScriptByKey later returns a stored script whose key occurs anywhere in a requested URL.
 * Entries are only added or overwritten, never removed.
 */
package com.uc.miniprogram.pelvedor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.uc.application.pelvedor.loader.PLWHttpLoader;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import renrebex.PlwResConfigManager;
import renrebex.StringCallback;

public class MiniProgramOnlineDebugHelper {

    /**
     * Filled by the task posted from registerDebugChannel and read by findScriptByKey; as a static
     * field it keeps its entries for the life of the process.
     */
    private static HashMap<String, String> loadedScripts = new HashMap<>();

    // Parses "key=url&..." pairs and downloads every network .js url under its key.
    static void loadScriptsFromQuery(String query) {
        Uri uri = Uri.parse(query);
        if (uri == null) {
            return;
        }
        Map<String, String> scriptUrlMap = new HashMap<>();
        String queryString = uri.getQuery();
        if (!TextUtils.isEmpty(queryString)) {
            String[] parts = queryString.split("&");
            if (parts != null) {
                for (String part : parts) {
                    if (TextUtils.isEmpty(part)) {
                        continue;
                    }
                    // A pair must split into exactly two parts, so "a=b=c" and "a=" are skipped
                    // here, while "=b" passes this check but is dropped next for its empty key.
                    String[] parts2 = part.split("=");
                    if (parts2 == null || parts2.length != 2) {
                        continue;
                    }
                    String key = parts2[0];
                    String value = parts2[1];
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // A repeated key keeps the last URL given for it.
                        scriptUrlMap.put(key, value);
                    }
                }
            }
        }

        Set<Map.Entry<String, String>> entries = scriptUrlMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String url = entry.getValue();

            // Only http or https URLs ending in .js are fetched; any other value is ignored.
            if (URLUtil.isNetworkUrl(url) && url.endsWith(".js")) {
                PLWHttpLoader.ResResponse response = PLWHttpLoader.fetchSync(url);
                // A fetch that does not finish leaves any script already stored under that key in
                // place.
                if (response.isDataFinish()) {
                    loadedScripts.put(key, response.data);
                }
            }
        }
    }

    public static String findScriptByKey(String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return null;
        }
        Set<Map.Entry<String, String>> entries = loadedScripts.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Matching is by substring and follows HashMap iteration order, so with keys "app" and
            // "app.js" either one may win for a URL that contains both.
            if (inputUrl.contains(key)) {
                return value;
            }
        }
        return null;
    }

    public static void registerDebugChannel() {
        PlwResConfigManager.registerListener("miniprogram", new StringCallback() {
            @Override
            public void onReceive(final String query) {
                // fetchSync blocks, so the whole parse-and-download step runs in the posted task
                // rather than inside onReceive.
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        loadScriptsFromQuery(query);
                    }
                });
            }
        });
    }

}
