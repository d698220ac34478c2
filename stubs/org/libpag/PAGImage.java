// Stand-in for the PAG animation engine (libpag, not taken from a registry here): an image source with its size
// (from the bitmap or file bounds, or the texture size given).
package org.libpag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PAGImage {
    private final int width;
    private final int height;
    private int scaleMode;

    private PAGImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PAGImage FromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 ? new PAGImage(options.outWidth, options.outHeight) : null;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new PAGImage(bitmap.getWidth(), bitmap.getHeight());
    }

    public static PAGImage FromTexture(int textureId, int textureTarget, int width, int height) {
        return new PAGImage(width, height);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }
}
