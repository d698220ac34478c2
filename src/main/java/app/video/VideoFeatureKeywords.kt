/*
 * Supplies the default player-state keys used when the CMS key list is blank.
 */
package app.video

class VideoFeatureKeywords : () -> Set<String> {
    /**
     * Builds a new set on each call; PlayerStateManager's lazy calls it only once.
     */
    override fun invoke(): Set<String> {
        return setOf(
            "video_ai_resolution",
            "video_audio_effect",
            "video_cache",
            "videodown",
            "videoloading",
            "videotransfer",
            "video_sniff",
            "video_sniff_strong",
            "videobanner",
            "video_error",
            "video_projection",
            "video_speed_up",
            "kkvideo_history",
            "kkvideo_kadun_weak",
            "rewardAutoTrigger",
            "video_web_raw_resolution",
            "video_web_ai_resolution"
        )
    }
}
