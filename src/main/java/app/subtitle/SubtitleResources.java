/*
 * Holds the bubble tip text, read once from string resources when the class loads;
 * SubtitleConfigReader uses it as its default.
 */
package app.subtitle;

import com.bririlin.browser.R;

import com.alrivik.ui.resource.ResourceUtil;

public class SubtitleResources {
    public static final String BUBBLE_TIPS_TEXT = ResourceUtil.getString(R.string.video_subtitle_bubble_tips);
}
