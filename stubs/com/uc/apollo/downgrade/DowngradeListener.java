// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.downgrade;

public interface DowngradeListener {
    /** One video that was open when the media service went away: its page and its media url. */
    class VideoInfo {
        public String pageUrl;
        public String videoUrl;

        public VideoInfo(String pageUrl, String videoUrl) {
            this.pageUrl = pageUrl;
            this.videoUrl = videoUrl;
        }
    }

    default void onServiceDisconnected(java.util.List<VideoInfo> videoInfoList, boolean crashDowngrade) { }
}
