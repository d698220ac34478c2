package homeworkflow;

import android.graphics.BitmapFactory;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import io.reactivex.functions.Function;

/**
 * Decodes a launch image path into a cached bitmap item, the way the homework tab caches a tips
 * sample (ten-minute lifetime). A file that does not decode gives an item without a bitmap, which
 * the tab reports as a failed capture.
 */
public final class BitmapMapper implements Function<String, CacheItem> {

    @Override
    public CacheItem apply(String path) {
        CacheItem.BitmapCache item = new CacheItem.BitmapCache(600000L);
        item.setBitmap(BitmapFactory.decodeFile(path));
        if (item.getBitmap() != null) {
            CacheManager.getInstance().getCacher().add(item);
        }
        return item;
    }
}
