package com.veltatix.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bundled or downloaded cover images into views and reads text files from the app's assets.
 */
public final class AssetImageLoader {

    private static final String ASSET_URI_PREFIX = "file:///android_asset/";

    private AssetImageLoader() {
    }

    /**
     * Shows the image at path: an absolute file path or a URI is loaded as is, any other path is
     * taken as relative to the assets folder.
     */
    public static void load(Context context, String path, ImageView imageView) {
        if (context == null || imageView == null || TextUtils.isEmpty(path)) {
            return;
        }
        String model = path;
        if (!path.startsWith("/") && !path.contains("://")) {
            model = ASSET_URI_PREFIX + path;
        }
        Glide.with(context).load(model).into(imageView);
    }

    /** Reads an asset file as text in the given charset (UTF-8 when null); null when it cannot be read. */
    public static String readAsString(String assetPath, String charset) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String readAsset(String assetPath, String charset) {
        return readAsString(assetPath, charset);
    }

    public static String readAssetString(String assetPath, String charset) {
        return readAsString(assetPath, charset);
    }

    public static String readString(String assetPath, String charset) {
        return readAsString(assetPath, charset);
    }
}
