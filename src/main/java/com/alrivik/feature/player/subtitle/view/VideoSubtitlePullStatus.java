/*
 * Two pull states whose display titles are read from string resources once, at enum
 * initialization, and reused after that.
 */
package com.alrivik.feature.player.subtitle.view;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public enum VideoSubtitlePullStatus {

    NORMAL(ResourceUtil.getString(R.string.video_subtitle_external_tips)),
    LOADING(ResourceUtil.getString(R.string.video_subtitle_pull_loading));

    private final String title;

    VideoSubtitlePullStatus(String status) {
        this.title = status;
    }

    public String getTitle() {
        return title;
    }
}
