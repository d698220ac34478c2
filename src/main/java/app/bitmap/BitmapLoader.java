package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.cache.ImageCacheLoader;
import com.alrivik.brivanix.cache.ImageSource;

/**
 * Loads the image behind a brivanix cache id as a bitmap (the same cache read as
 * BrivaNixImageJsApi's cached-bitmap load). Null when the id is empty or the cache holds no usable
 * image, so callers can fall back to the image url.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** forceRgb565 decodes in RGB_565 (half the memory, no alpha) instead of ARGB_8888. */
    public static Bitmap load(String cacheId, boolean forceRgb565) {
        CacheRequest request = CacheRequest.ofSource(cacheId, CacheRequest.OutputType.JPEG_DATA);
        if (request == null) {
            return null;
        }
        ImageSource source = ImageCacheLoader.load(request);
        if (source == null || !source.isValid() || source.data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = forceRgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(source.data, 0, source.data.length, options);
    }
}
