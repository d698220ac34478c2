/*
 * Two states of the subtitle footer row, each with its text. The titles are fetched once through
 * ResourceUtil when the enum initializes and are never refreshed.
 */
package com.alrivik.feature.video.player.view.subtitle;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public enum VideoSubtitlePullStatus {
    NORMAL(ResourceUtil.getString(R.string.video_subtitle_external_tips)),
    LOADING(ResourceUtil.getString(R.string.video_subtitle_pull_loading));
    
    private final String title;

    VideoSubtitlePullStatus(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }
}
