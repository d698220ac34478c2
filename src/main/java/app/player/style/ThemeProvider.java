/*
 * Supplies the player seek-bar style, choosing between two styles built once in the static block
 * by the user's membership state. Both styles use the same thumb and indicator images, and only
 * the video style gets a progress color.
 */
package app.player.style;

import com.alrivik.feature.clouddrive.member.MemberModel;

import org.jetbrains.annotations.NotNull;

import player.ui.PlayerSeekBarStyle;

public final class ThemeProvider {
    @NotNull
    public static final ThemeProvider instance = new ThemeProvider();
    @NotNull
    private static final PlayerSeekBarStyle videoStyle = new PlayerSeekBarStyle();
    @NotNull
    private static final PlayerSeekBarStyle cinemaStyle;
    static {
        videoStyle.setThumbImage("intelligent_video_player_seekbar_thumb.png");
        videoStyle.setIndicatorImage("intelligent_cinema_enlager_indicator.png");
        videoStyle.setProgressColor("#FFFFFAE0");
        videoStyle.setBufferColor("");

        // The cinema style copies its images from videoStyle, so videoStyle must be set up first.
        cinemaStyle = new PlayerSeekBarStyle();
        cinemaStyle.setThumbImage(videoStyle.getThumbImage());
        cinemaStyle.setIndicatorImage(videoStyle.getIndicatorImage());
        cinemaStyle.setProgressColor("");
        cinemaStyle.setBufferColor("");
    }

    @NotNull
    public final PlayerSeekBarStyle getStyle() {
        // SVIP or ZVIP members get videoStyle, all others cinemaStyle; the same shared objects are
        // returned each call, so changes a caller makes reach every caller.
        return MemberModel.getInstance().isSvipOrZVip() ? videoStyle : cinemaStyle;
    }

    private ThemeProvider() {
    }
}
