// Stand-in for the maker's theme/resource framework (not served by any registry): the app's resources, the theme and an asset loader.
package com.uc.framework.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    /** Loads bitmaps from the app's assets. */
    public static class AssetLoader {
        private final Context mContext;

        AssetLoader(Context context) {
            mContext = context;
        }

        /** The asset scaled to width x height (when both are positive), or null when it cannot be read. */
        public Bitmap loadBitmap(String path, int width, int height, BitmapFactory.Options options, boolean fromTheme, boolean recycleSource) {
            if (mContext == null || path == null) {
                return null;
            }
            try (InputStream in = mContext.getAssets().open(path)) {
                Bitmap b = BitmapFactory.decodeStream(in, null, options);
                if (b != null && width > 0 && height > 0 && (b.getWidth() != width || b.getHeight() != height)) {
                    Bitmap scaled = Bitmap.createScaledBitmap(b, width, height, true);
                    if (recycleSource && scaled != b) {
                        b.recycle();
                    }
                    b = scaled;
                }
                return b;
            } catch (IOException e) {
                return null;
            }
        }
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        Theme t = ThemeManager.getInstance().getCurrentTheme();
        return t == null ? null : t.getContext();
    }

    public Resources getResources() {
        Context c = getContext();
        return c == null ? Resources.getSystem() : c.getResources();
    }

    public DownloadManagerProvider getTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public DownloadManagerProvider getCurrentTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    public AssetLoader getAssetLoader() {
        return new AssetLoader(getContext());
    }
}
