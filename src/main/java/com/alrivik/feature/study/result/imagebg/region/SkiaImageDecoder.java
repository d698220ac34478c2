package com.alrivik.feature.study.result.imagebg.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Loads the whole image of a URI with {@link BitmapFactory} in the given bitmap config.
 */
public class SkiaImageDecoder implements UriBitmapLoader {

    private final Bitmap.Config bitmapConfig;

    public SkiaImageDecoder() {
        this(null);
    }

    public SkiaImageDecoder(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig != null ? bitmapConfig : Bitmap.Config.RGB_565;
    }

    @NonNull
    @Override
    public Bitmap load(Context context, @NonNull Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        Bitmap bitmap;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        }
        if (bitmap == null) {
            throw new RuntimeException("Skia image decoder returned null bitmap - image format may not be supported");
        }
        return bitmap;
    }
}
