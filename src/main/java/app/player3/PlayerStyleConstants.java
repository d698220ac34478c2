/*
 * Asset file names and #AARRGGBB color strings for the video seek bar. ThemeManager builds its
 * default style from the DEFAULT values and its cinema style from the NEW colors.
 */
package app.player3;

public final class PlayerStyleConstants {

    public static final String SEEKBAR_THUMB_DRAWABLE = "intelligent_video_player_seekbar_thumb.png";
    public static final String SEEKBAR_INDICATOR_READ_DRAWABLE = "intelligent_cinema_enlager_indicator.png";
    public static final String SEEKBAR_THUMB_COLOR_DEFAULT = "#FFFFFAE0";
    public static final String SEEKBAR_INDICATOR_COLOR_DEFAULT = "#FFFFD585";
    public static final String SEEKBAR_TRACK_COLOR_DEFAULT = "#4DFFEAB2";

    public static final String SEEKBAR_THUMB_COLOR_NEW = "#FF0D53FF";
    public static final String SEEKBAR_INDICATOR_COLOR_NEW = "#FF0D53FF";

}
