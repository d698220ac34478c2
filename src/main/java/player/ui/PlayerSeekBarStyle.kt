/*
 * Holds seek bar image names and colors; the thumb image is picked once at construction from
 * VideoUtil.isIntelligentCinemaEnabled, while the indicator and colors start fixed.
 */
package player.ui

import app.video.VideoUtil

class PlayerSeekBarStyle {

    var thumbImage: String
    var indicatorImage: String = "intelligent_cinema_enlager_indicator.png"

    var progressColor = "#FFFFFFFF"

    var bufferColor = "#FFFFFFFF"

    init {
        thumbImage = if (VideoUtil.isIntelligentCinemaEnabled()) {
            "intelligent_video_player_seekbar_thumb.png"
        } else {
            "video_player_seekbar_thumb.png"
        }
    }
}
