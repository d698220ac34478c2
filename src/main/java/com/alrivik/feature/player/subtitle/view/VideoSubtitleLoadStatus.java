/*
 * Three subtitle load states, each with a display title that is read from string resources once,
 * when the enum class is first initialized, and then kept for the life of the process.
 */
package com.alrivik.feature.player.subtitle.view;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public enum VideoSubtitleLoadStatus {

    LOADING(ResourceUtil.getString(R.string.video_subtitle_load_ing)),
    SUCCESS(ResourceUtil.getString(R.string.video_subtitle_load_success)),
    ERROR(ResourceUtil.getString(R.string.video_subtitle_load_error));

    private final String title;

    VideoSubtitleLoadStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
