package wallpaper;

/**
 * The kind of custom wallpaper set by the user; 0 until one is known.
 */
public final class WallpaperConfig {

    public static int sWallpaperType;

    private WallpaperConfig() {
    }
}
