/*
 * Loading, success and error states of a subtitle load, each carrying its display text. The texts
 * are resolved through ResourceUtil once, when the enum initializes, and stay fixed afterwards.
 */
package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public enum VideoSubtitleLoadStatus {
    LOADING(ResourceUtil.getString(R.string.video_subtitle_load_ing)),
    SUCCESS(ResourceUtil.getString(R.string.video_subtitle_load_success)),
    ERROR(ResourceUtil.getString(R.string.video_subtitle_load_error));
    
    private final String title;

    VideoSubtitleLoadStatus(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }
}
