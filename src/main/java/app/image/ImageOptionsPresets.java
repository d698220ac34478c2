package app.image;

public class ImageOptionsPresets {
    /**
     * Shared mutable instances: calling a setter on a preset changes it for every user.
     */
    public static final ImageOptions MEMORY_ONLY = ImageOptions.newBuilder()
            .setMemoryCacheEnabled(true)
            .setDiskCacheEnabled(false);

    /** Memory and disk cache both on, as a new ImageOptions starts. */
    public static final ImageOptions DEFAULT = ImageOptions.newBuilder();

    public static final ImageOptions DISK_ONLY = ImageOptions.newBuilder()
            .setMemoryCacheEnabled(false)
            .setDiskCacheEnabled(true);

}
