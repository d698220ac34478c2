package statdef;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the video settings page: each switch or choice changed there, on
 * "page_video_setting" with spm "a2s0k.video_setting.setting.<event>".
 */
public final class VideoSettingStatDef {
    private static final String PAGE = "page_video_setting";

    public static final StatEvent LONG_PRESS_SPEED = event("long_press_speed");
    public static final StatEvent MINI_PULL_TO_LITTLE_WIN = event("mini_pull_to_little_win");
    public static final StatEvent MOBILE_AUTO_PLAY = event("mobile_auto_play");
    public static final StatEvent WIFI_AUTO_PLAY = event("wifi_auto_play");
    public static final StatEvent PLAY_STYLE_CHANGE = event("play_style_change");

    private static StatEvent event(String name) {
        return StatEvent.create(PAGE, name, SpmUtils.withPrefixAndTwoParts("video_setting", "setting", name), "video");
    }

    private VideoSettingStatDef() {
    }
}
