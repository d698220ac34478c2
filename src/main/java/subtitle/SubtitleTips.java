/*
 * Holds the bubble tip text, read from resources once when the class loads.
 */
package subtitle;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class SubtitleTips {
    public static final String bubbleTips = ResourceUtil.getString(R.string.video_subtitle_bubble_tips);
}
