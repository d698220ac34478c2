/*
 * Holds the config keys the episode code reads: switches for the JS SDK, sniffer and VPS sources,
 * the episode cache size, and the next-episode preload and autoplay flags.
 */
package app.video.episodes;

/** 分集管理常量。 */
public final class EpisodeConstants {
    private EpisodeConstants() {}

    static final String CONFIG_ENABLE_JS_SDK = "video_episode_js_enable";
    static final String CONFIG_ENABLE_SNIFFER = "video_episode_sniff_enable";
    static final String CONFIG_ENABLE_VPS = "video_episode_vps_enable";
    static final String CONFIG_EPISODE_MAX_CACHE_COUNT = "video_episode_max_cache_count";
    static final String CONFIG_WEB_VIDEO_PRELOAD_NEXT_ENABLE = "web_video_episodes_preload_next_enable";
    static final String CONFIG_WEB_VIDEO_AUTOPLAY_NEXT_ENABLE = "web_video_episodes_autoplay_next_enable";

}
