/*
 * Keeps one flag that is true only after the last qk-forbid-videocache meta value seen was exactly
 * "true"; reset clears it.
 */
package com.alrivik.feature.webwindow.nezha.plugin.meta;

public class ForbidVideoCacheListener implements MetaListener {
    private boolean forbidVideoCache = false;

    @Override
    public void onMetaChanged(String key, String value) {
        if ("qk-forbid-videocache".equals(key)) {
            // The match is exact and case-sensitive, so "TRUE", "1" or null all clear the flag.
            if ("true".equals(value)) {
                forbidVideoCache = true;
            } else {
                forbidVideoCache = false;
            }
        }
    }

    public boolean isForbidVideoCache() {
        return forbidVideoCache;
    }

    @Override
    public void reset() {
        forbidVideoCache = false;
    }
}
