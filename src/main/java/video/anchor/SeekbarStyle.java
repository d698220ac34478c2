/*
 * Holds seekbar image names and ARGB hex colours. The thumb image is chosen from the
 * intelligent-cinema flag when the object is created, so each instance reflects the flag at that
 * moment.
 */
package video.anchor;

import app.video.VideoUtil;

public class SeekbarStyle {

    public String name;
    public String thumbImage = VideoUtil.isIntelligentCinemaEnabled() ?
            "intelligent_video_player_seekbar_thumb.png" : "video_player_seekbar_thumb.png";
    public String indicatorImage = "intelligent_cinema_enlager_indicator.png";
    public String thumbColor = "#FFFFFFFF";
    public String indicatorColor = "#FFFFFFFF";
    public String trackColor = "#33FFFFFF";
}
