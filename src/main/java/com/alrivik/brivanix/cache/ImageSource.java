/*
 * Carries the result of an image load: raw bytes with dimensions, a file path, or a nonzero error
 * code. isValid() holds only when the code is 0 and either bytes or a path is present.
 */
package com.alrivik.brivanix.cache;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageSource {
    public static ImageSource ofError(int code) {
        ImageSource ret = new ImageSource();
        ret.code = code;
        return ret;
    }

    public static ImageSource ofData(byte[] bytes, int width, int height) {
        if (bytes == null || bytes.length == 0) {
            // Empty input becomes an invalid error result rather than null, so callers can always
            // call isValid().
            return ImageSource.ofError(920);
        }
        ImageSource ret = new ImageSource();
        ret.data = bytes;
        ret.width = width;
        ret.height = height;
        return ret;
    }

    public static ImageSource ofBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return ImageSource.ofError(921);
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height from the header without allocating a
        // bitmap; for undecodable bytes, BitmapFactory reports -1 for both.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        ImageSource ret = new ImageSource();
        ret.data = data;
        ret.width = options.outWidth;
        ret.height = options.outHeight;
        return ret;
    }

    public boolean isValid() {
        return code == 0 && (data != null || !TextUtils.isEmpty(path));
    }

    public byte[] data;
    public int width;
    public int height;
    public String path;
    public boolean fromDisk;
    public int code;
}
