/*
 * Requests JavaScript code-cache generation for a manifest's ahead-of-time script list. generate
 * builds a URL-to-coverage map on a background task and hands it to generateCodeCache. If the
 * render process is ready, generateCodeCache calls the web view's generator; otherwise it merges
 * the map into a pending buffer. notifyRenderProcessReady flushes that buffer, and both methods
 * synchronize on this instance so buffering and flushing cannot interleave.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.webview.U4CoreConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Js AOT
 */
public class JsAot {

    private static final class Holder {
        private static final JsAot instance = new JsAot();
    }

    public static JsAot getInstance() {
        return Holder.instance;
    }

    /**
     * Scripts waiting for the render process, keyed by URL; null when nothing is waiting.
     */
    private volatile Map<String, String> pendingCodeCache = null;

    private JsAot() {

    }

    /**
     * The manifest must be non-null. A manifest with an empty name or no AOT scripts posts
     * nothing. Scripts with empty URLs are skipped, and a missing coverage is sent as an empty
     * string.
     */
    public void generate(final Manifest manifest) {
        if (TextUtils.isEmpty(manifest.name) || manifest.aotJsList == null || manifest.aotJsList.isEmpty()) {
            manifest.toString();
            return;
        }

        TaskRunner.postTask(() -> {
            Map<String, String> codeCache = new HashMap<>();
            for (Manifest.AotJs aotJs : manifest.aotJsList) {
                if (TextUtils.isEmpty(aotJs.url)) {
                    continue;
                }
                codeCache.put(aotJs.url, aotJs.coverage == null ? "" : aotJs.coverage);
            }

            generateCodeCache(manifest.url, codeCache);
        });
    }

    private synchronized void generateCodeCache(String pageUrl, Map<String, String> codeCache) {
        if (codeCache.isEmpty()) {
            return;
        }

        if (!U4CoreConfig.isRenderProcessReady()) {
            if (pendingCodeCache == null) {
                pendingCodeCache = new ConcurrentHashMap<>();
            }
            // Later batches merge into the buffer, and a URL that is already waiting takes the
            // newer coverage.
            pendingCodeCache.putAll(codeCache);
        } else {
            TimeUtil.Time startTime = new TimeUtil.Time();
            com.uc.webview.export.extension.JsAot.generateCodeCache(codeCache,
                    new JsAotStatCallback(this, codeCache, startTime));
        }
    }

    public synchronized void notifyRenderProcessReady() {
        if (pendingCodeCache != null && !pendingCodeCache.isEmpty()) {
            pendingCodeCache.size();
            // The pending batch is generated with no page URL. Resetting the field to null
            // afterwards makes the next early batch start a fresh buffer.
            generateCodeCache(null, pendingCodeCache);
            pendingCodeCache = null;
        }
    }

}
