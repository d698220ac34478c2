/*
 * Passes stats commit events to the IStatsListener given at construction, calling
 * onBeforeWpkCommit with the same name and map; with a null listener the event is dropped.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.WpkUtils;

import java.util.Map;

public final class WpkStatsAdapter implements org.chromium.base.wpkbridge.MellaZoPhotoViewerHelper {
    public volatile WpkUtils.IStatsListener statsListener;

    public WpkStatsAdapter(WpkUtils.IStatsListener cls) {
        this.statsListener = cls;
    }

    public final void onStatsCommit(String str, Map map) {
        if (this.statsListener != null) {
            this.statsListener.onBeforeWpkCommit(str, map);
        }
    }
}
