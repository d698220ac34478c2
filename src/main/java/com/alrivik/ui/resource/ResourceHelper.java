package com.alrivik.ui.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Short name for the resource helpers in {@link ResourceUtil} (strings, drawables, wallpaper state), plus the
 * listener the resource initializer tells when the app's resources are set up.
 */
public final class ResourceHelper {

    /** Told about the app's resources; every callback is optional. */
    public interface ResourceListener {
        /** Resources are ready for the given context. */
        default void onResourcesReady(Context context) {
        }
    }

    private ResourceHelper() {
    }

    /** Sets the app's resources up for a host (activity) context. */
    public static void init(Context context) {
        ResourceInitializer.init(context);
    }

    public static String getString(int id) {
        return ResourceUtil.getString(id);
    }

    public static Drawable getDrawable(int id) {
        return ResourceUtil.getDrawable(id);
    }

    public static boolean hasCustomWallpaper() {
        return ResourceUtil.hasCustomWallpaper();
    }
}
