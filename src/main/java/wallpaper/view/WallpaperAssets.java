/*
 * Lists twenty background file names in index order, so entry i is "cs_bg_i.png" for i from 0 to
 * 19. The blank lines only group the entries in fours.
 */
package wallpaper.view;

public class WallpaperAssets {

    public static final String[] backgroundNames ={
            "cs_bg_0.png",
            "cs_bg_1.png",
            "cs_bg_2.png",
            "cs_bg_3.png",

            "cs_bg_4.png",
            "cs_bg_5.png",
            "cs_bg_6.png",
            "cs_bg_7.png",

            "cs_bg_8.png",
            "cs_bg_9.png",
            "cs_bg_10.png",
            "cs_bg_11.png",

            "cs_bg_12.png",
            "cs_bg_13.png",
            "cs_bg_14.png",
            "cs_bg_15.png",

            "cs_bg_16.png",
            "cs_bg_17.png",
            "cs_bg_18.png",
            "cs_bg_19.png"
    };
}
